package com.calmenia.checkoutsdk;

/**
 * Global constants
 */
public class Constants {

  public interface SDKProperties {
    String DEFAULT_CURRENCY = "USD";
    int AUTOCOMPLETE_THRESHOLD = 3;
  }

  /**
   * Intent extra keys carry the package name as a prefix so they cannot clash with other extras.
   */
  public interface Extras {
    String AMOUNT = "com.calmenia.checkoutsdk.extra.amount";
    String CURRENCY = "com.calmenia.checkoutsdk.extra.currency";
  }

  public static final String SHARED_PREFERENCES = "com.calmenia.checkoutsdk.prefs";

  /**
   * Preference holding a base URL (scheme, host and port) that API requests are sent to instead.
   */
  public static final String API_BASE_URL_OVERRIDE = "api_base_url_override";

}
