/*
 * Maps each product kind to its fixed catalog id, 1 to 19 in declaration order, and to the Screen
 * it is customized on. The ids are stored in the constants rather than taken from ordinal(), so
 * reordering the constants keeps them.
 */
package print.io.piopublic;

/**
 * The kinds of product the SDK has screens for, by their product id in the print.io catalog, with
 * the screen each is customized on.
 */
public enum ProductType {
	/**
	 * Prints, thick prints, professional prints and both magnet kinds share the list screen;
	 * minibooks, tinybooks and wall calendars share the photobook screen; the rest use the
	 * single-product screen.
	 */
	PHONE_CASES(1, Screen.CUSTOMIZE_PRODUCT),
	TABLET_CASES(2, Screen.CUSTOMIZE_PRODUCT),
	PRINTS(3, Screen.CUSTOMIZE_LIST_PRODUCT),
	THICK_PRINTS(4, Screen.CUSTOMIZE_LIST_PRODUCT),
	CANVAS_WRAPS(5, Screen.CUSTOMIZE_PRODUCT),
	METAL_MAGNETS(6, Screen.CUSTOMIZE_LIST_PRODUCT),
	MAGNETGRAM(7, Screen.CUSTOMIZE_LIST_PRODUCT),
	MINIBOOKS(8, Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT),
	TINYBOOKS(9, Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT),
	MOUSEPADS(10, Screen.CUSTOMIZE_PRODUCT),
	FLAT_CARDS(11, Screen.CUSTOMIZE_PRODUCT),
	WALL_CALENDARS(12, Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT),
	WOVEN_BLANKETS(13, Screen.CUSTOMIZE_PRODUCT),
	SHOWER_CURTAINS(14, Screen.CUSTOMIZE_PRODUCT),
	ACRYLIC_BLOCKS(15, Screen.CUSTOMIZE_PRODUCT),
	FLEECE_BLANKETS(16, Screen.CUSTOMIZE_PRODUCT),
	THROW_PILLOWS(17, Screen.CUSTOMIZE_PRODUCT),
	PROFESSIONAL_PRINTS(18, Screen.CUSTOMIZE_LIST_PRODUCT),
	COASTERS(19, Screen.CUSTOMIZE_PRODUCT);

	private final int productId;
	private final Screen screen;

	ProductType(int productId, Screen screen) {
		this.productId = productId;
		this.screen = screen;
	}

	public int getProductId() {
		return productId;
	}

	public Screen getScreen() {
		return screen;
	}
}
