/*
 * A TextView that sets its typeface once, in the attribute constructor used when inflating from
 * XML.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view in the light weight of the system's sans-serif font.
 */
public class TextViewFontLight extends TextView {

	public TextViewFontLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs after super, so it replaces any typeface the XML attributes had already
		// applied.
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
