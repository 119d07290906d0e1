/*
 * Holds the list of products parsed from a response, empty by default.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;

public class ProductsResponse {
	private List<Product> products = new ArrayList<Product>();

	public List<Product> getProducts() {
		return products;
	}
}
