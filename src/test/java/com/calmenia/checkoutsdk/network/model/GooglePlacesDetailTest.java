/*
 * Parses a Places detail response with Gson and checks that the address getters pick a component
 * by its type list.
 */
package com.calmenia.checkoutsdk.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class GooglePlacesDetailTest {

    @Test
    public void componentsAreFoundByTypeFirstMatchAndIgnoringCase() {
        GooglePlacesDetail detail = new Gson().fromJson("{\"address_components\":["
                + "{\"long_name\":\"Queens\",\"types\":[\"sublocality\",\"political\"]},"
                + "{\"long_name\":\"New York\",\"types\":[\"LOCALITY\"]},"
                + "{\"long_name\":\"Brooklyn\",\"types\":[\"locality\"]},"
                + "{\"long_name\":\"11201\",\"types\":[\"postal_code\"]}]}", GooglePlacesDetail.class);

        // "LOCALITY" matches despite its case and comes before "Brooklyn", so the first match
        // wins. "Queens" carries only sublocality types and is skipped.
        assertEquals("New York", detail.getCity());
        assertEquals("11201", detail.getPostalCode());
        // No component has the types the state and country getters look for, so they return null
        // rather than throwing.
        assertNull(detail.getState());
        assertNull(detail.getCountry());
        // A null type finds nothing instead of failing.
        assertNull(detail.getAddressComponentByType(null));
    }
}
