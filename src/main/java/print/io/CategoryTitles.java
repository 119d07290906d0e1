/*
 * Maps category ids 1, 2 and 3 to their title strings.
 */
package print.io;

/**
 * The title shown for a product category.
 */
public class CategoryTitles {

	/** A string resource, or null for a category without a title. */
	public static Integer getTitleResource(int categoryId) {
		// Callers must check for null before unboxing the result.
		switch (categoryId) {
			case 1:
				return R.string.category_cases;
			case 2:
				return R.string.category_prints;
			case 3:
				return R.string.category_home;
			default:
				return null;
		}
	}
}
