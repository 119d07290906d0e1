/*
 * Subclasses react in onCountryChanged, with the asking screen in activity.
 */
package print.io;

import android.app.Activity;

/**
 * Told when the session's country has changed, on the screen that asked for the change.
 */
public abstract class CountryChangeCallback {
	protected final Activity activity;

	public CountryChangeCallback(Activity activity) {
		this.activity = activity;
	}

	public abstract void onCountryChanged();
}
