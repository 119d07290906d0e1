/*
 * Dagger module that reads the tokenization key from app string resources and builds a single
 * BraintreeApi from it. The shared @Named qualifier links the key provider to the API provider.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import com.calmenia.checkoutsdk.network.api.braintree.BraintreeApi;
import com.quicksilversoftware.digitalmemo.R;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class BraintreeApiModule {

  /**
   * Qualifier name that keeps this String binding apart from the other String binding in the
   * graph, the Places key.
   */
  private static final String BRAINTREE_TOKENIZATION_KEY = "BRAINTREE_TOKENIZATION_KEY";

  @Provides
  @Named(BRAINTREE_TOKENIZATION_KEY)
  String provideBraintreeTokenizationKey(Context context) {
    return context.getString(R.string.braintree_tokenization_key);
  }

  @Provides
  @Singleton
  BraintreeApi provideBraintreeApi(@Named(BRAINTREE_TOKENIZATION_KEY) String key) {
    return new BraintreeApi(key);
  }

}
