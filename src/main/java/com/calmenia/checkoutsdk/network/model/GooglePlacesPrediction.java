/*
 * One autocomplete suggestion: the text shown to the user and the place id later passed to a
 * details lookup.
 */
package com.calmenia.checkoutsdk.network.model;

/**
 * Place prediction model
 */
public class GooglePlacesPrediction {
    private String description;
    private String place_id;

    public String getDescription() {
        return description;
    }
    public String getPlaceId() {
        return place_id;
    }

    /**
     * ArrayAdapter rows display this description.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
