package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the buyer is ordering in this session.
 */
public class Cart {
	private final List<CartItem> items = new ArrayList<CartItem>();

	public List<CartItem> getItems() {
		return items;
	}
}
