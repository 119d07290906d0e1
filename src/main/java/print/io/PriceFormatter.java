/*
 * Turns a price into display text; all three methods end in the first format, the Context one
 * after reading the currency from the saved config.
 */
package print.io;

import android.content.Context;

import java.util.Locale;

import print.io.beans.Currency;

/**
 * Prices as shown to the buyer: the currency's symbol and two decimals, such as "$34.99".
 */
public class PriceFormatter {

	public static String format(Currency currency, Number price) {
		// Locale.US keeps the point as decimal separator whatever the device language: 34.5
		// becomes 34.50, and 34.999 rounds to 35.00.
		return currency.getSymbol() + String.format(Locale.US, "%.2f", price.doubleValue());
	}

	public static String formatPrice(Currency currency, Double price) {
		return format(currency, price);
	}

	/** In the currency of the session's country. */
	public static String format(Context context, double price) {
		return format(PIO.getRestoredPIOConfig(context).getCountry().getCurrency(), price);
	}
}
