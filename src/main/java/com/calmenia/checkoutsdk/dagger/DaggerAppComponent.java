/*
 * Dagger component that wires the four modules into providers and uses them to inject
 * FragmentGeneric. The Builder collects the modules, requires AppModule and creates defaults for
 * the rest, then the constructor runs initialize. initialize creates providers in dependency
 * order: Context, APIClient, Places key and API, Braintree key and API, and last the members
 * injector. Providers wrapped in DoubleCheck create their value on the first get and return that
 * same value afterwards. The two key providers are not wrapped, so each get reads the resource
 * again.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.api.braintree.BraintreeApi;
import com.calmenia.checkoutsdk.network.client.APIClient;
import com.calmenia.checkoutsdk.ui.generic.FragmentGeneric;
import com.calmenia.checkoutsdk.ui.generic.FragmentGeneric_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<APIClient> provideAPIClientProvider;

  private Provider<String> provideGooglePlacesApiKeyProvider;

  private Provider<IGooglePlacesApi> provideGooglePlacesAPIProvider;

  private Provider<String> provideBraintreeTokenizationKeyProvider;

  private Provider<BraintreeApi> provideBraintreeApiProvider;

  private MembersInjector<FragmentGeneric> fragmentGenericMembersInjector;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each create call captures provider fields assigned on earlier lines. A
   * line that read a field not yet assigned would capture null and fail on the first get.
   */
  private void initialize(final Builder builder) {

    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideAPIClientProvider =
        DoubleCheck.provider(
            APIClientModule_ProvideAPIClientFactory.create(
                builder.aPIClientModule, provideContextProvider));

    // Left unwrapped, but in this graph its only consumer is the singleton Places API provider
    // below, so in practice the key is read once.
    this.provideGooglePlacesApiKeyProvider =
        GooglePlacesAPIModule_ProvideGooglePlacesApiKeyFactory.create(
            builder.googlePlacesAPIModule, provideContextProvider);

    this.provideGooglePlacesAPIProvider =
        DoubleCheck.provider(
            GooglePlacesAPIModule_ProvideGooglePlacesAPIFactory.create(
                builder.googlePlacesAPIModule,
                provideAPIClientProvider,
                provideGooglePlacesApiKeyProvider));

    this.provideBraintreeTokenizationKeyProvider =
        BraintreeApiModule_ProvideBraintreeTokenizationKeyFactory.create(
            builder.braintreeApiModule, provideContextProvider);

    this.provideBraintreeApiProvider =
        DoubleCheck.provider(
            BraintreeApiModule_ProvideBraintreeApiFactory.create(
                builder.braintreeApiModule, provideBraintreeTokenizationKeyProvider));

    // The injector receives the singleton providers, so every injected fragment shares the same
    // Places and Braintree instances.
    this.fragmentGenericMembersInjector =
        FragmentGeneric_MembersInjector.create(
            provideGooglePlacesAPIProvider, provideBraintreeApiProvider);
  }

  @Override
  public void inject(FragmentGeneric frag) {
    fragmentGenericMembersInjector.injectMembers(frag);
  }

  public static final class Builder {
    private AppModule appModule;

    private APIClientModule aPIClientModule;

    private GooglePlacesAPIModule googlePlacesAPIModule;

    private BraintreeApiModule braintreeApiModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule is the only module without a no-argument default here; without it, build throws
      // IllegalStateException.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (aPIClientModule == null) {
        this.aPIClientModule = new APIClientModule();
      }
      if (googlePlacesAPIModule == null) {
        this.googlePlacesAPIModule = new GooglePlacesAPIModule();
      }
      if (braintreeApiModule == null) {
        this.braintreeApiModule = new BraintreeApiModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected at once with NullPointerException rather than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder aPIClientModule(APIClientModule aPIClientModule) {
      this.aPIClientModule = Preconditions.checkNotNull(aPIClientModule);
      return this;
    }

    public Builder googlePlacesAPIModule(GooglePlacesAPIModule googlePlacesAPIModule) {
      this.googlePlacesAPIModule = Preconditions.checkNotNull(googlePlacesAPIModule);
      return this;
    }

    public Builder braintreeApiModule(BraintreeApiModule braintreeApiModule) {
      this.braintreeApiModule = Preconditions.checkNotNull(braintreeApiModule);
      return this;
    }
  }
}
