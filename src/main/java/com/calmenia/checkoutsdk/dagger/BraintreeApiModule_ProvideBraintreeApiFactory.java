/*
 * Builds a BraintreeApi by reading the tokenization key from its provider and passing it to
 * BraintreeApiModule.provideBraintreeApi on each get call. It holds no instance itself;
 * DaggerAppComponent wraps it in DoubleCheck, so the key is read and the API built once.
 */
package com.calmenia.checkoutsdk.dagger;

import com.calmenia.checkoutsdk.network.api.braintree.BraintreeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BraintreeApiModule_ProvideBraintreeApiFactory
    implements Factory<BraintreeApi> {
  private final BraintreeApiModule module;

  private final Provider<String> tokenizationKeyProvider;

  public BraintreeApiModule_ProvideBraintreeApiFactory(
      BraintreeApiModule module, Provider<String> tokenizationKeyProvider) {
    this.module = module;
    this.tokenizationKeyProvider = tokenizationKeyProvider;
  }

  @Override
  public BraintreeApi get() {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideBraintreeApi(tokenizationKeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BraintreeApi> create(
      BraintreeApiModule module, Provider<String> tokenizationKeyProvider) {
    return new BraintreeApiModule_ProvideBraintreeApiFactory(module, tokenizationKeyProvider);
  }

  /** Proxies {@link BraintreeApiModule#provideBraintreeApi(String)}. */
  public static BraintreeApi proxyProvideBraintreeApi(
      BraintreeApiModule instance, String tokenizationKey) {
    // Direct call to the module that skips the provider; the caller supplies the key string.
    return instance.provideBraintreeApi(tokenizationKey);
  }
}
