/*
 * Builds an IGooglePlacesApi by taking an APIClient and an API key from their providers and
 * passing both to GooglePlacesAPIModule.provideGooglePlacesAPI on each get call. The APIClient
 * provider passed in by DaggerAppComponent is a singleton, so every Places API built here shares
 * one client. This factory caches nothing, and DoubleCheck around it makes the result a singleton.
 */
package com.calmenia.checkoutsdk.dagger;

import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.client.APIClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GooglePlacesAPIModule_ProvideGooglePlacesAPIFactory
    implements Factory<IGooglePlacesApi> {
  private final GooglePlacesAPIModule module;

  private final Provider<APIClient> apiClientProvider;

  private final Provider<String> apiKeyProvider;

  public GooglePlacesAPIModule_ProvideGooglePlacesAPIFactory(
      GooglePlacesAPIModule module,
      Provider<APIClient> apiClientProvider,
      Provider<String> apiKeyProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  @Override
  public IGooglePlacesApi get() {
    // Calls the client provider first, then the key provider; a null result from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideGooglePlacesAPI(apiClientProvider.get(), apiKeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IGooglePlacesApi> create(
      GooglePlacesAPIModule module,
      Provider<APIClient> apiClientProvider,
      Provider<String> apiKeyProvider) {
    return new GooglePlacesAPIModule_ProvideGooglePlacesAPIFactory(
        module, apiClientProvider, apiKeyProvider);
  }

  /** Proxies {@link GooglePlacesAPIModule#provideGooglePlacesAPI(APIClient, String)}. */
  public static IGooglePlacesApi proxyProvideGooglePlacesAPI(
      GooglePlacesAPIModule instance, APIClient apiClient, String apiKey) {
    // Skips both providers, so the caller passes the client and key directly.
    return instance.provideGooglePlacesAPI(apiClient, apiKey);
  }
}
