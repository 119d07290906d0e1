/*
 * Keeps the first countries answer in a static field: later calls get it at once, while the first
 * fetches on a background thread and stores and delivers on the main thread.
 */
package print.io;

import android.content.Context;

import print.io.beans.response.CountriesResponse;

/**
 * Loads the countries print.io ships to, once per process; later calls get the same answer.
 */
public class CountriesLoader {
	private static CountriesResponse countries;

	public static void loadCountries(final Context context, final ResponseCallback<CountriesResponse> callback) {
		if (countries != null) {
			callback.onResponse(countries);
			return;
		}
		Utils.execute(new Runnable() {
			@Override
			public void run() {
				final CountriesResponse response = PIOApiClient.call(context, "countries", null, CountriesResponse.class);
				// On a null answer the callback is never called and nothing is stored, so the next
				// call tries again.
				if (response != null) {
					Utils.post(new Runnable() {
						@Override
						public void run() {
							countries = response;
							callback.onResponse(response);
						}
					});
				}
			}
		});
	}
}
