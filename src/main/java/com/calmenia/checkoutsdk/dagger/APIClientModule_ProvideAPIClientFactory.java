/*
 * Builds an APIClient by taking a Context from its provider and passing it to
 * APIClientModule.provideAPIClient on each get call. It caches nothing itself; DaggerAppComponent
 * gets a single instance by wrapping it in DoubleCheck.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import com.calmenia.checkoutsdk.network.client.APIClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIClientModule_ProvideAPIClientFactory implements Factory<APIClient> {
  private final APIClientModule module;

  private final Provider<Context> contextProvider;

  public APIClientModule_ProvideAPIClientFactory(
      APIClientModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public APIClient get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null to the graph.
    return Preconditions.checkNotNull(
        module.provideAPIClient(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<APIClient> create(
      APIClientModule module, Provider<Context> contextProvider) {
    return new APIClientModule_ProvideAPIClientFactory(module, contextProvider);
  }

  /** Proxies {@link APIClientModule#provideAPIClient(Context)}. */
  public static APIClient proxyProvideAPIClient(APIClientModule instance, Context context) {
    // Calls the module directly without a provider, so the caller supplies the Context itself.
    return instance.provideAPIClient(context);
  }
}
