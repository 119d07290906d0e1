/*
 * Wraps an order's JSON, keeping a private copy of it and a Payment parsed from its payment
 * object. toJson writes that Payment's current state back into a fresh copy, so changes made to
 * the Payment, such as clearing private data, appear in the output.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the print.io API takes it. Only the payment is modelled; the rest of the JSON is
 * kept as it came.
 */
public class Order {
	private final JSONObject json;
	private final Payment payment;

	public Order(JSONObject json) {
		try {
			// Round-tripping through a string makes a copy that the caller's object cannot change
			// afterwards. A null argument throws NullPointerException.
			this.json = new JSONObject(json.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		JSONObject paymentJson = this.json.optJSONObject("payment");
		// An order without a payment object gets a null payment, and toJson then returns the JSON
		// unchanged.
		payment = paymentJson == null ? null : new Payment(paymentJson);
	}

	public Payment getPayment() {
		return payment;
	}

	public JSONObject toJson() {
		try {
			JSONObject copy = new JSONObject(json.toString());
			if (payment != null) {
				copy.put("payment", payment.toJson());
			}
			return copy;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
