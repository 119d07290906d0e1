/*
 * Keeps the address list as one JSON array in private shared preferences; callers load it, edit
 * the returned list and save the whole list back.
 */
package print.io;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Address;

/**
 * The buyer's shipping addresses, kept on the device.
 */
public class AddressStorage {
	private static final Gson gson = new Gson();

	private static android.content.SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("pio_addresses", Context.MODE_PRIVATE);
	}

	public static List<Address> load(Context context) {
		// With nothing stored, the default "[]" gives an empty list.
		String json = preferences(context).getString("addresses", "[]");
		// Wrapped in an ArrayList because Arrays.asList is fixed-size, so callers can add to and
		// remove from the result.
		return new ArrayList<Address>(Arrays.asList(gson.fromJson(json, Address[].class)));
	}

	public static void save(Context context, List<Address> addresses) {
		preferences(context).edit().putString("addresses", gson.toJson(addresses)).apply();
	}
}
