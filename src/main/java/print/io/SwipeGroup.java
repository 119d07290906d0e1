/*
 * Tracks the open row of one list: a new active row closes the previous one, and setting null
 * closes it and leaves none.
 */
package print.io;

import print.io.view.swipe.SwipeItemView;

/**
 * The rows of one list: at most one of them is open, the one last touched.
 */
public class SwipeGroup {
	private SwipeItemView<?, ?> activeItem;

	public void setActiveItem(SwipeItemView<?, ?> item) {
		if (activeItem != null && activeItem != item) {
			activeItem.close();
		}
		activeItem = item;
	}
}
