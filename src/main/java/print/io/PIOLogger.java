/*
 * Logs each line twice: to the Android log under a tag, and into a shared in-memory buffer of the
 * latest formatted lines that appendLog copies out. Instance methods use the tag built at
 * construction, and the static ones tag with the given class's simple name. The buffer is shared
 * by all loggers and guarded by its own lock.
 */
package print.io;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger: writes to the Android log and keeps the latest lines in memory, which crash
 * reports copy through appendLog.
 */
public class PIOLogger {
	private static final int KEPT_LINES = 200;
	private static final ArrayDeque<String> recentLines = new ArrayDeque<String>();

	private final String tag;

	/**
	 * @param cls the class that logs
	 * @param tagClass the class that declares the logger, whose name tags each line
	 */
	public PIOLogger(Class<?> cls, Class<?> tagClass) {
		// Two different classes give a tag like Outer/Inner, the declaring class first; the same
		// class twice gives just its name.
		this.tag = cls == tagClass ? tagClass.getSimpleName() : tagClass.getSimpleName() + "/" + cls.getSimpleName();
	}

	public void info(String message) {
		log(Log.INFO, tag, message, null);
	}

	public void warn(String message) {
		log(Log.WARN, tag, message, null);
	}

	public void error(String message) {
		log(Log.ERROR, tag, message, null);
	}

	public void error(String message, Throwable throwable) {
		log(Log.ERROR, tag, message, throwable);
	}

	public static void warn(Class<?> cls, String message) {
		log(Log.WARN, cls.getSimpleName(), message, null);
	}

	public static void error(Class<?> cls, String message, Throwable throwable) {
		log(Log.ERROR, cls.getSimpleName(), message, throwable);
	}

	static void debug(Class<?> cls, String message) {
		log(Log.DEBUG, cls.getSimpleName(), message, null);
	}

	private static void log(int priority, String tag, String message, Throwable throwable) {
		String text = throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable);
		Log.println(priority, tag, text);
		// The letter is found by offset from VERBOSE: WARN (5) minus VERBOSE (2) is 3, the W in
		// VDIWEA, and Math.max keeps lower priorities at V.
		String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " "
				+ "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag + ": " + text;
		synchronized (recentLines) {
			// Once KEPT_LINES lines are kept, each new line drops the oldest, so the 201st line
			// evicts the first.
			if (recentLines.size() == KEPT_LINES) {
				recentLines.removeFirst();
			}
			recentLines.addLast(line);
		}
	}

	/**
	 * Copies the kept lines, oldest first.
	 */
	public static void appendLog(StringBuilder builder) {
		synchronized (recentLines) {
			for (String line : recentLines) {
				builder.append(line).append('\n');
			}
		}
	}
}
