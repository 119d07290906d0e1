package print.io;

/**
 * A page of the product details pager.
 */
public interface Page {
}
