/*
 * Narrows ActivityCustomizeProduct's grid to one column, so each photo cell is as wide as the
 * screen.
 */
package print.io;

/**
 * Customizes a set of prints, one photo each: here, it shows the photos one per row.
 */
public class ActivityCustomizeList extends ActivityCustomizeProduct {

	@Override
	public String getScreenTitle() {
		return "Customize List";
	}

	@Override
	protected int getColumnCount() {
		return 1;
	}
}
