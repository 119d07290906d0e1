/*
 * Lets a list show one category's items or all of them again.
 */
package print.io;

/**
 * A list that can show only the items of one category, or all of them again.
 */
public interface CategoryFilterable {
	void filterByCategory(int categoryId);

	void resetFilter();
}
