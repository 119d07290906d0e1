/*
 * Dagger module that reads the Places API key from string resources and builds one
 * IGooglePlacesApi from it and the shared APIClient. The @Named qualifier links the key to the API
 * provider.
 */
package com.calmenia.checkoutsdk.dagger;

import android.content.Context;

import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.api.impl.GooglePlacesApiImpl;
import com.calmenia.checkoutsdk.network.client.APIClient;
import com.quicksilversoftware.digitalmemo.R;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class GooglePlacesAPIModule {

  /**
   * Qualifier that keeps this String binding apart from the Braintree key binding.
   */
  private static final String GOOGLE_PLACES_API_KEY = "GOOGLE_PLACES_API_KEY";

  @Provides
  @Named(GOOGLE_PLACES_API_KEY)
  String provideGooglePlacesApiKey(Context context) {
    return context.getString(R.string.google_api_key);
  }

  @Provides
  @Singleton
  IGooglePlacesApi provideGooglePlacesAPI(APIClient apiClient, @Named(GOOGLE_PLACES_API_KEY) String apiKey) {
    return new GooglePlacesApiImpl(apiClient, apiKey);
  }

}
