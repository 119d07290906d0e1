/*
 * Wraps the prediction list from an autocomplete response; the fragment treats a null list as no
 * suggestions.
 */
package com.calmenia.checkoutsdk.network.response;

import com.calmenia.checkoutsdk.network.model.GooglePlacesPrediction;

import java.util.List;

/**
 * Google places predictions response
 */
public class GooglePlacesPredictionsResponse {
    private List<GooglePlacesPrediction> predictions;

    public List<GooglePlacesPrediction> getPredictions() {
        return predictions;
    }
}
