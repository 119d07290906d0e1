/*
 * Fills the fragment's two @Inject fields from Providers: injectMembers sets both in one call,
 * while each static helper sets one field. It writes the package-private fields directly, which
 * works because it shares the fragment's package.
 */
package com.calmenia.checkoutsdk.ui.generic;

import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.api.braintree.BraintreeApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentGeneric_MembersInjector implements MembersInjector<FragmentGeneric> {
  private final Provider<IGooglePlacesApi> googlePlacesAPIProvider;

  private final Provider<BraintreeApi> braintreeApiProvider;

  public FragmentGeneric_MembersInjector(
      Provider<IGooglePlacesApi> googlePlacesAPIProvider,
      Provider<BraintreeApi> braintreeApiProvider) {
    this.googlePlacesAPIProvider = googlePlacesAPIProvider;
    this.braintreeApiProvider = braintreeApiProvider;
  }

  public static MembersInjector<FragmentGeneric> create(
      Provider<IGooglePlacesApi> googlePlacesAPIProvider,
      Provider<BraintreeApi> braintreeApiProvider) {
    return new FragmentGeneric_MembersInjector(googlePlacesAPIProvider, braintreeApiProvider);
  }

  @Override
  public void injectMembers(FragmentGeneric instance) {
    // A null fragment fails fast with NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from the provider, so injecting twice asks the providers
    // again.
    instance.googlePlacesAPI = googlePlacesAPIProvider.get();
    instance.braintreeApi = braintreeApiProvider.get();
  }

  /**
   * Sets only the Places field and leaves braintreeApi as it was.
   */
  public static void injectGooglePlacesAPI(
      FragmentGeneric instance, Provider<IGooglePlacesApi> googlePlacesAPIProvider) {
    instance.googlePlacesAPI = googlePlacesAPIProvider.get();
  }

  public static void injectBraintreeApi(
      FragmentGeneric instance, Provider<BraintreeApi> braintreeApiProvider) {
    instance.braintreeApi = braintreeApiProvider.get();
  }
}
