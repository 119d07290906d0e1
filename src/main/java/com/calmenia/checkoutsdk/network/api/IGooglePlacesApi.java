package com.calmenia.checkoutsdk.network.api;

import com.calmenia.checkoutsdk.network.client.VolleyListener;
import com.calmenia.checkoutsdk.network.response.GooglePlacesDetailsResponse;
import com.calmenia.checkoutsdk.network.response.GooglePlacesPredictionsResponse;

/**
 * This interface provides methods for access to Google Places API
 */
public interface IGooglePlacesApi {

    /**
     * Gets predictions for query
     * @param query A query for predictions
     * @param listener A listener to notify on the results or on error
     */
    void getPredictions(String query, VolleyListener<GooglePlacesPredictionsResponse> listener);

    /**
     * Gets places detail for provided placeID
     * @param placeID ID of place for which we want to fetch details
     * @param listener A listener to notify on the results or on error
     */
    void getDetails(String placeID, VolleyListener<GooglePlacesDetailsResponse> listener);
}
