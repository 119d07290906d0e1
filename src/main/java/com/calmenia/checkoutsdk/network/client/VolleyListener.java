package com.calmenia.checkoutsdk.network.client;

import com.android.volley.VolleyError;

/**
 * Listener for request response and error
 * @param <T> Response class for type mapping
 */
public interface VolleyListener<T> {
    /**
     * Gets the parsed body on success; onErrorResponse is called on failure.
     */
    void onResponse(T response);
    void onErrorResponse(VolleyError error);
}
