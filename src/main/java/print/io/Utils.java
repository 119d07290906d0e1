/*
 * Gives every helper class one background pool and one main-thread handler, plus static helpers
 * for collections, screen sizes, view visibility, bundle text and hashing. The executor and
 * handler are created when the class loads and are shared for the whole process. execute and post
 * are the paths TaskRunner and the other helpers use to switch threads.
 */
package print.io;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared helpers. AppUtils, UiUtils, DeviceUtils, ViewUtils, ImageUtils and StringUtils
 * extend it, so each helper is written once and called through any of those names.
 */
public class Utils {
	/**
	 * A cached pool starts a thread whenever none is idle and reuses idle ones, so tasks start at
	 * once, with no queue limit.
	 */
	private static final ExecutorService background = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Runs the task on a background thread. */
	public static void execute(Runnable task) {
		background.execute(task);
	}

	/** Runs the task on the main thread. */
	public static void post(Runnable task) {
		mainHandler.post(task);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: 4dp at a density of 2.625 is 10.5 and becomes 11.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Shows the views, or removes them from the layout; null views are skipped. */
	public static void setVisible(boolean visible, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Writes each extra as "key = value" on its own line. */
	public static void appendBundle(StringBuilder builder, Bundle bundle) {
		if (bundle == null) {
			builder.append("(none)\n");
			return;
		}
		for (String key : bundle.keySet()) {
			// Values go through StringBuilder.append, so a null value shows as null.
			builder.append(key).append(" = ").append(bundle.get(key)).append('\n');
		}
	}

	/** MD5 of the text, in hex. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Treating the digest as positive and padding to 32 hex digits keeps leading zero
			// bytes, so the result is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
