/*
 * Supplies the product details pager with its page count, pages by position, empty pages and page
 * types.
 */
package print.io;

/**
 * Gives the pages of the product details pager.
 */
public interface PageProvider {
	int getCount();

	Page getPage(int position);

	/** A page with no choice made yet, for a page index of the pager itself. */
	Page createEmptyPage(int nativePageIndex);

	int getPageType(int nativePage);
}
