package print.io.piopublic;

/**
 * The kinds of product the SDK has screens for, by their product id in the print.io catalog.
 */
public enum ProductType {
	PHONE_CASES(1),
	TABLET_CASES(2),
	PRINTS(3),
	THICK_PRINTS(4),
	CANVAS_WRAPS(5),
	METAL_MAGNETS(6),
	MAGNETGRAM(7),
	MINIBOOKS(8),
	TINYBOOKS(9),
	MOUSEPADS(10),
	FLAT_CARDS(11),
	WALL_CALENDARS(12),
	WOVEN_BLANKETS(13),
	SHOWER_CURTAINS(14),
	ACRYLIC_BLOCKS(15),
	FLEECE_BLANKETS(16),
	THROW_PILLOWS(17),
	PROFESSIONAL_PRINTS(18),
	COASTERS(19);

	private final int productId;

	ProductType(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return productId;
	}
}
