/*
 * Holds a place's address components as parsed from a details response, and looks up city, state,
 * postal code and country by component type. Each of those getters passes a fixed type string to
 * getAddressComponentByType, which scans the components in list order.
 */
package com.calmenia.checkoutsdk.network.model;

import java.util.List;

/**
 * Place details model
 */
public class GooglePlacesDetail {
    /**
     * These type strings are matched case-insensitively against each component's types; "locality"
     * serves as the city and "administrative_area_level_1" as the state.
     */
    private static final String CITY = "locality";
    private static final String STATE = "administrative_area_level_1";
    private static final String POSTAL_CODE = "postal_code";
    private static final String COUNTRY = "country";

    /**
     * Address component class
     */
    public class AddressComponent {
        private String long_name;
        private String short_name;

        private List<String> types;

        public String getLongName() {
            return long_name;
        }
        public String getShortName() {
            return short_name;
        }
        public List<String> getTypes() {
            return types;
        }
    }

    private List<AddressComponent> address_components;

    public List<AddressComponent> getAddressComponents() {
        return address_components;
    }
    public String getCity() {
        return getAddressComponentByType(CITY);
    }
    public String getPostalCode() {
        return getAddressComponentByType(POSTAL_CODE);
    }
    public String getState() {
        return getAddressComponentByType(STATE);
    }
    public String getCountry() {
        return getAddressComponentByType(COUNTRY);
    }

    /**
     * Returns the long name of the first component with a matching type; for example, a component
     * with long_name "Austin" and types ["locality","political"] makes getCity return "Austin".
     * Returns null for a null type or when no component matches.
     */
    public String getAddressComponentByType(String addressComponentType) {
        if(addressComponentType != null) {
            for (AddressComponent component : address_components) {
                for (String type : component.getTypes()) {
                    if (type.equalsIgnoreCase(addressComponentType)) {
                        return component.getLongName();
                    }
                }
            }
        }
        return null;
    }
}
