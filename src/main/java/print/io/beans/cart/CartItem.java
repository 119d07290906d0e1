/*
 * Pairs a product, one of its variants and its customization with a quantity. The unit price is
 * read from the variant on each call, so it follows the variant rather than being stored here.
 */
package print.io.beans.cart;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

/**
 * A line of the cart: a customized product variant, its unit price and the quantity.
 */
public class CartItem implements Cloneable {
	private final Product product;
	private final ProductVariant productVariant;
	private final CustomizeProduct customizeProduct;
	/** For coasters, how the set is made (1: one photo on all, 4: one photo each). */
	private final int productType;
	private int quantity;

	public CartItem(Product product, ProductVariant productVariant, CustomizeProduct customizeProduct, int productType,
			int quantity) {
		this.product = product;
		this.productVariant = productVariant;
		this.customizeProduct = customizeProduct;
		this.productType = productType;
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public int getProductId() {
		// Throws NullPointerException when the item was built without a product; the name and
		// image getters do the same.
		return product.getId();
	}

	public String getProductName() {
		return product.getName();
	}

	public String getProductImage() {
		return product.getGridImage();
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public CustomizeProduct getCustomizeProduct() {
		return customizeProduct;
	}

	public int getProductType() {
		return productType;
	}

	public double getPrice() {
		return productVariant.getPrice();
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Not expected to be reached, because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
