/*
 * Fills a spinner adapter with 100 strings, from 0 up to MAX_QUANTITY of 99, shown with the
 * platform's stock spinner and drop-down layouts.
 */
package print.io;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Quantities for a spinner, as text: position n holds quantity n.
 */
public class QuantityAdapter extends ArrayAdapter<String> {
	private static final int MAX_QUANTITY = 99;

	public QuantityAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int quantity = 0; quantity <= MAX_QUANTITY; quantity++) {
			add(Integer.toString(quantity));
		}
	}
}
