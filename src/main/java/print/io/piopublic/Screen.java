/*
 * Maps each customize screen to the activity class that opens it: the list screen gets
 * ActivityCustomizeList and every other screen gets ActivityCustomizeProduct, whichever
 * ScreenVersion is passed.
 */
package print.io.piopublic;

import android.app.Activity;

import print.io.ActivityCustomizeList;
import print.io.ActivityCustomizeProduct;

/**
 * The screen a product is customized on after its photos are chosen.
 */
public enum Screen {
	CUSTOMIZE_PRODUCT,
	CUSTOMIZE_PHOTOBOOK_PRODUCT,
	CUSTOMIZE_LIST_PRODUCT;

	/** Both layout generations use the same screens. */
	public Class<? extends Activity> getScreenClass(ScreenVersion version) {
		// Only CUSTOMIZE_LIST_PRODUCT is tested for by value, so a constant added to this enum
		// later falls through to ActivityCustomizeProduct.
		return this == CUSTOMIZE_LIST_PRODUCT ? ActivityCustomizeList.class : ActivityCustomizeProduct.class;
	}
}
