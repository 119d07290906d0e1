/*
 * Reports an uncaught exception through CrashReporter and passes it to the handler given at
 * construction, which getPreviousHandler returns so it can be put back.
 */
package print.io;

import android.app.Activity;
import android.content.Context;

/**
 * Reports an uncaught exception, then hands it on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public CrashHandler(Activity activity, Thread.UncaughtExceptionHandler previousHandler) {
		this.context = activity.getApplicationContext();
		this.previousHandler = previousHandler;
	}

	public Thread.UncaughtExceptionHandler getPreviousHandler() {
		return previousHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		try {
			CrashReporter.reportCrash(context, exception);
		} finally {
			// finally passes the exception on even when reporting throws.
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, exception);
			}
		}
	}
}
