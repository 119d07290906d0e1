/*
 * Carries an error flag, a list of errors and the price amounts for a priced cart.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Error;

/**
 * The cart priced for a shipping address, or the errors that kept it from being priced.
 */
public class ShipmentPriceResponse {
	private boolean hadError;
	private List<Error> errors = new ArrayList<Error>();
	private String currencyCode;
	private double subtotal;
	private double shipping;
	private double total;

	public ShipmentPriceResponse(Error error) {
		// The only constructor shown builds an error response: it sets the flag, and the one error
		// given becomes the first entry in the list.
		hadError = true;
		errors.add(error);
	}

	public boolean isHadError() {
		return hadError;
	}

	public List<Error> getErrors() {
		return errors;
	}

	public double getTotal() {
		return total;
	}
}
