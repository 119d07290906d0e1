/*
 * String helpers that accept null: the checks count null as empty, and the converters pass null
 * straight back. Extending Utils makes its helpers callable as StringUtils too.
 */
package print.io;

import android.text.Html;

import java.util.Locale;

public class StringUtils extends Utils {

	public static boolean isEmpty(String text) {
		// Only null and the zero-length string are empty; a single space is not.
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static String trim(String text) {
		return text == null ? null : text.trim();
	}

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.US);
	}

	/** Text from the API or resources, with its HTML entities and tags shown as text. */
	public static CharSequence toDisplayText(String text) {
		return text == null ? null : Html.fromHtml(text);
	}
}
