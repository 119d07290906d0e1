/*
 * Keeps the cart's line items in one list that callers change through getItems, and stores the
 * last shipment price set on it. The item total is computed fresh on each call.
 */
package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.response.ShipmentPriceResponse;

/**
 * The items the buyer is ordering in this session.
 */
public class Cart {
	private final List<CartItem> items = new ArrayList<CartItem>();

	private ShipmentPriceResponse shipmentPrice;

	public List<CartItem> getItems() {
		return items;
	}

	/** The items' prices times their quantities; the cart has no discounts of its own. */
	public double getTotalWithDiscount() {
		// Example: items at 9.99 times 2 and 5.00 times 1 sum to 24.98. An empty cart gives 0.
		double total = 0;
		for (CartItem item : items) {
			total += item.getPrice() * item.getQuantity();
		}
		return total;
	}

	/** The cart as last priced for a shipping address. */
	public ShipmentPriceResponse getShipmentPrice() {
		return shipmentPrice;
	}

	public void setShipmentPrice(ShipmentPriceResponse shipmentPrice) {
		this.shipmentPrice = shipmentPrice;
	}
}
