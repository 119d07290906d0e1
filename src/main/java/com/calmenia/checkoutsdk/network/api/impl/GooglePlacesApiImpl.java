/*
 * Builds Google Places web service URLs for autocomplete and for place details, wraps each one in
 * a GsonRequest typed to the matching response class, and queues it on the shared APIClient.
 * Results come back asynchronously, with the success and error callbacks forwarded unchanged to
 * the caller's VolleyListener. The API key given at construction is appended to every URL.
 */
package com.calmenia.checkoutsdk.network.api.impl;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.client.APIClient;
import com.calmenia.checkoutsdk.network.client.GsonRequest;
import com.calmenia.checkoutsdk.network.client.VolleyListener;
import com.calmenia.checkoutsdk.network.response.GooglePlacesDetailsResponse;
import com.calmenia.checkoutsdk.network.response.GooglePlacesPredictionsResponse;

import java.util.Locale;

/**
 * Implementation of google places API
 */
public class GooglePlacesApiImpl implements IGooglePlacesApi {

    /**
     * The first %s takes the endpoint name and the second takes the key; for example,
     * "autocomplete" and key k give .../place/autocomplete/json?key=k.
     */
    private static final String GOOGLE_PLACES_API_URL = "https://maps.googleapis.com/maps/api/place/%s/json?key=%s";

    private String apiKey;

    private APIClient apiClient;

    public GooglePlacesApiImpl(APIClient apiClient, String apiKey) {
        this.apiClient = apiClient;
        this.apiKey = apiKey;
    }

    @Override
    public void getPredictions(String query, final VolleyListener<GooglePlacesPredictionsResponse> listener) {
        // The query is percent-encoded with Uri.encode before it is appended, so "12 Main St"
        // becomes &input=12%20Main%20St.
        String urlforAutocompleter = String.format(Locale.US, GOOGLE_PLACES_API_URL, "autocomplete", apiKey) + "&input=" + Uri.encode(query);

        GsonRequest requestPredictions = new GsonRequest(urlforAutocompleter, GooglePlacesPredictionsResponse.class, null, new Response.Listener<GooglePlacesPredictionsResponse>() {
            @Override
            public void onResponse(GooglePlacesPredictionsResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });

        // Nothing is returned; the caller learns the outcome only through the listener.
        apiClient.addToRequestQueue(requestPredictions);
    }

    @Override
    public void getDetails(String placeID, final VolleyListener<GooglePlacesDetailsResponse> listener) {

        // Same URL scheme with the details endpoint; the place id from a prediction goes in the
        // placeid parameter.
        String urlforDetails = String.format(Locale.US, GOOGLE_PLACES_API_URL, "details", apiKey) + "&placeid=" + Uri.encode(placeID);

        GsonRequest requestDetails = new GsonRequest(urlforDetails, GooglePlacesDetailsResponse.class, null, new Response.Listener<GooglePlacesDetailsResponse>() {
            @Override
            public void onResponse(GooglePlacesDetailsResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });

        apiClient.addToRequestQueue(requestDetails);
    }
}
