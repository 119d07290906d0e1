/*
 * Builds one Volley request queue on the application context and lets callers enqueue requests on
 * it. An optional base-URL override is read once from the SDK's private preferences, when the
 * client is built, and rewrites every outgoing URL before it is sent.
 */
package com.calmenia.checkoutsdk.network.client;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.calmenia.checkoutsdk.Constants;

/**
 * Holds the Volley request queue that the SDK's API calls go through.
 */
public class APIClient {

  private final RequestQueue requestQueue;

  /**
   * When the SDK preferences hold a base URL under {@link Constants#API_BASE_URL_OVERRIDE}, requests
   * go to that host instead, with the same path and query.
   */
  public APIClient(Context context) {
    final String baseUrlOverride = context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getString(Constants.API_BASE_URL_OVERRIDE, null);
    HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
      @Override
      public String rewriteUrl(String originalUrl) {
        if (baseUrlOverride == null) {
          return originalUrl;
        }
        int pathStart = originalUrl.indexOf('/', originalUrl.indexOf("//") + 2);
        return baseUrlOverride + originalUrl.substring(pathStart);
      }
    });
    requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
  }

  public <T> void addToRequestQueue(Request<T> request) {
    requestQueue.add(request);
  }
}
