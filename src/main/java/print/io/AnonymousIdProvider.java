/*
 * Returns one random UUID per install, made and stored in private preferences on first request.
 */
package print.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept on the device; it tells installs apart in analytics and
 * crash reports without naming the user.
 */
public class AnonymousIdProvider {

	/**
	 * Synchronized so two first calls can't store different ids; apply updates the in-memory value
	 * at once, so later calls read it.
	 */
	public static synchronized String getAnonymousId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("pio_anonymous_id", Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("id", id).apply();
		}
		return id;
	}
}
