package print.io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a content:// URI, where the provider tells it.
 */
public class ContentUriResolver {

	public static boolean isContentUri(String url) {
		return url != null && url.startsWith("content://");
	}

	/** The file path, or the URI itself when the provider has no file for it. */
	public static String resolveToPath(Context context, Uri uri) {
		// try-with-resources closes the cursor on every path; no rows, a null column or a provider
		// error all end in the URI string.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			DebugLog.log(ContentUriResolver.class, "No path for " + uri + ": " + e.getMessage());
		}
		return uri.toString();
	}
}
