/*
 * Wraps the single GooglePlacesDetail carried in a details response's result field.
 */
package com.calmenia.checkoutsdk.network.response;

import com.calmenia.checkoutsdk.network.model.GooglePlacesDetail;

/**
 * Google places details response
 */
public class GooglePlacesDetailsResponse {
    private GooglePlacesDetail result;

    public GooglePlacesDetail getResult() {
        return result;
    }
}
