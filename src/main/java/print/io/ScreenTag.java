/*
 * Wraps an array of screen classes, keeping the array given rather than a copy.
 */
package print.io;

/**
 * Names the screens a piece of state belongs to.
 */
public class ScreenTag {
	private final Class<?>[] screens;

	public ScreenTag(Class<?>[] screens) {
		this.screens = screens;
	}
}
