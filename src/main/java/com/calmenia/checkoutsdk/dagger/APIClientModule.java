/*
 * Dagger module supplying one APIClient per component, built from the Context the graph injects.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import com.calmenia.checkoutsdk.network.client.APIClient;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class APIClientModule {

  @Provides
  @Singleton
  APIClient provideAPIClient(Context context) {
    return new APIClient(context);
  }

}
