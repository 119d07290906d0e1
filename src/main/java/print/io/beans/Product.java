/*
 * Catalog product data with read-only getters and two static list queries; findById and
 * getProductsWithCategory search a product list in order, like the one ProductHelper keeps.
 */
package print.io.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the catalog, priced in the session's country.
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private PriceInfo priceInfo;
	private String gridImage;
	private String featuredImage;
	/**
	 * Starts as an empty list, so the category loop below sees no categories instead of a null.
	 */
	private List<ProductCategory> categories = new ArrayList<ProductCategory>();
	private boolean comingSoon;
	private boolean quantityLocked;

	public static class PriceInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The lowest price of the product's variants. */
		private double price;

		public double getPrice() {
			return price;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public String getGridImage() {
		return gridImage;
	}

	public String getFeaturedImage() {
		return featuredImage;
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}

	public boolean isComingSoon() {
		return comingSoon;
	}

	public boolean isQuantityLocked() {
		return quantityLocked;
	}

	public static Product findById(List<Product> products, int id) {
		if (products != null) {
			for (Product product : products) {
				// The first product with the id wins if ids repeat; a null list or no match gives
				// null.
				if (product.getId() == id) {
					return product;
				}
			}
		}
		return null;
	}

	/** The products in the category, in list order. */
	public static List<Product> getProductsWithCategory(List<Product> products, int categoryId) {
		List<Product> result = new ArrayList<Product>();
		for (Product product : products) {
			for (ProductCategory category : product.getCategories()) {
				if (category.getId() == categoryId) {
					result.add(product);
					// The break adds a product once even when it lists the category twice. For
					// category 5, a product with categories 3 and 5 is kept, and one with only 3
					// is not. The product list must not be null.
					break;
				}
			}
		}
		return result;
	}
}
