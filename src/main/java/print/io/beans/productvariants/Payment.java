/*
 * Payment fields read from JSON, which can be masked in place before the payment is written back
 * out.
 */
package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * How an order is paid. The card number, its security code and the payment nonce are private.
 */
public class Payment {
	private String method;
	private String cardNumber;
	private String cvv;
	private String nonce;

	public Payment(JSONObject json) {
		// A missing key falls back to null rather than an empty string.
		method = json.optString("method", null);
		cardNumber = json.optString("cardNumber", null);
		cvv = json.optString("cvv", null);
		nonce = json.optString("nonce", null);
	}

	/** Keeps only the card number's last four digits. */
	public void clearPrivateData() {
		if (cardNumber != null && cardNumber.length() > 4) {
			// A card number of "123456789" becomes "****6789". Numbers of four characters or fewer
			// are kept as they are.
			cardNumber = "****" + cardNumber.substring(cardNumber.length() - 4);
		}
		cvv = null;
		nonce = null;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// putOpt skips null values, so fields that were missing or cleared are left out of the
			// output.
			json.putOpt("method", method).putOpt("cardNumber", cardNumber).putOpt("cvv", cvv).putOpt("nonce", nonce);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
