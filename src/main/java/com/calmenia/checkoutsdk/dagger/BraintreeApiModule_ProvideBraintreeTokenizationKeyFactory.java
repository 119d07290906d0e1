/*
 * Dagger factory for the Braintree tokenization key string. Each get pulls a Context from the
 * given provider and passes it to the module's provideBraintreeTokenizationKey. A null key fails
 * at once with a NullPointerException. create builds the factory from a module and a context
 * provider. The context is fetched anew on every get, so whether the same Context is reused
 * depends on how that provider is scoped.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Reads the key from the context's resources on every get().
 */
public final class BraintreeApiModule_ProvideBraintreeTokenizationKeyFactory implements Factory<String> {
  private final BraintreeApiModule module;

  private final Provider<Context> contextProvider;

  public BraintreeApiModule_ProvideBraintreeTokenizationKeyFactory(
      BraintreeApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideBraintreeTokenizationKey(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BraintreeApiModule module, Provider<Context> contextProvider) {
    return new BraintreeApiModule_ProvideBraintreeTokenizationKeyFactory(module, contextProvider);
  }
}
