/*
 * Assembles plain-text diagnostic reports for crashes, unexpected exceptions and failed orders,
 * and hands them to ReportSender. buildReport and reportOrderFailure each write a timestamped body
 * from fixed sections: anonymous id, exception or error list with a hash, SDK, device, resources,
 * current activity, log and config. The hash is appended to the report title, so repeated failures
 * share a title. installHandler and releaseActivity count active activities. While that count is
 * positive, a CrashHandler wraps the previous default uncaught-exception handler, and the previous
 * handler is restored when the count returns to zero. activityCount and currentActivity are shared
 * static state guarded by the class lock.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import print.io.beans.productvariants.Order;

public class CrashReporter {
	/**
	 * Number of installHandler calls not yet matched by releaseActivity.
	 */
	private static int activityCount;
	/**
	 * Activity most recently passed to installHandler, described in the activity section of each
	 * report.
	 */
	private static Activity currentActivity;

	/**
	 * Counts identical frames from the bottom of both traces. For example, causedBy [a,b,x,y] and
	 * ours [c,x,y] compare y=y, then x=x, then b≠c, which gives 2.
	 */
	private static int countCommonFrames(StackTraceElement[] causedBy, StackTraceElement[] ourStackTrace) {
		int commonFrames = 0;
		int causedByFrameIndex = causedBy.length;
		int ourFrameIndex = ourStackTrace.length;
		// Stops as soon as either array is exhausted or a pair of frames differs.
		while (--causedByFrameIndex >= 0 && --ourFrameIndex >= 0) {
			StackTraceElement causedByFrame = causedBy[causedByFrameIndex];
			StackTraceElement ourFrame = ourStackTrace[ourFrameIndex];
			if (causedByFrame.equals(ourFrame)) {
				commonFrames++;
			} else {
				break;
			}
		}
		return commonFrames;
	}

	private static String appendIntentExtras(StringBuilder logMessage, Intent intent) {
		if (intent != null) {
			Utils.appendBundle(logMessage, intent.getExtras());
		}
		return "null";
	}

	/**
	 * Returns the hash of the SDK-filtered trace from computeHash rather than a hash of the full
	 * stack text written below.
	 */
	private static String appendException(StringBuilder logMessage, Throwable e) {
		logMessage.append("Exception Info\n-------------------------\n");

		String stackTrace = Log.getStackTraceString(e);
		String stackTraceHash = computeHash(e);
		logMessage.append("Hash: ").append(stackTraceHash).append("\n");
		logMessage.append("Stack trace:\n");
		logMessage.append(stackTrace).append("\n");

		return stackTraceHash;
	}

	private static String appendErrors(StringBuilder logMessage, List<print.io.beans.productvariants.Error> errors) {
		logMessage.append("Erro Info\n-------------------------\n");
		String errorsDetails = new ErrorListFormatter().format(errors);
		String errorsDetailsHash = Utils.hash(errorsDetails);
		logMessage.append("Hash: ").append(errorsDetailsHash).append("\n");
		logMessage.append("Errors: ").append(errorsDetails).append("\n");
		return errorsDetailsHash;
	}

	/**
	 * When any SDK frame exists, the hash covers only exception class names and SDK class and
	 * method names, with no line numbers. Otherwise the full stack text is hashed.
	 */
	private static String computeHash(Throwable e) {
		StringBuilder stackTrace = new StringBuilder(1000);
		return Utils.hash(appendStackTrace(stackTrace, e, null) ? stackTrace.toString() : Log.getStackTraceString(e));
	}

	@SuppressLint("SimpleDateFormat")
	private static CrashReport buildReport(Context c, Throwable exception, String title,
			String msgDeveloper) {
		// A null context yields no report, and both callers check for null before sending.
		if (c == null) return null;

		StringBuilder logMessage = new StringBuilder(10000);

		logMessage.append("Report created: ").append(
				new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss").format(new Date())).append("\n");

		logMessage.append("\n");
		logMessage.append("UID: ").append(AnonymousIdProvider.getAnonymousId(c)).append("\n");
		logMessage.append("\n");

		if (StringUtils.isNotEmpty(msgDeveloper)) {
			logMessage.append("Developer message: " + msgDeveloper).append("\n");
		}

		if (exception != null) {
			String exceptionHash = appendException(logMessage, exception);
			logMessage.append("\n\n");
			// For example, "[CRASH]" becomes "[CRASH] [<hash>]".
			title = title + " [" + exceptionHash + "]";
		}

		appendSdkInfo(logMessage);
		logMessage.append("\n");
		appendDeviceInfo(logMessage);
		logMessage.append("\n");
		appendResourcesInfo(c, logMessage);
		logMessage.append("\n");
		appendActivityInfo(logMessage);
		logMessage.append("\n");
		appendLogInfo(logMessage);
		logMessage.append("\n");
		appendConfigInfo(c, logMessage);

		return new CrashReport(c.getPackageName(), title, logMessage.toString());
	}

	/**
	 * Resets the count unconditionally. The previous handler is restored only if a CrashHandler is
	 * the current default, and currentActivity is left as it is.
	 */
	public static void uninstallHandler() {
		synchronized (CrashReporter.class) {
			activityCount = 0;
			Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (currentHandler instanceof CrashHandler) {
				CrashHandler crashHandler = (CrashHandler) currentHandler;
				currentHandler = crashHandler.getPreviousHandler();
				Thread.setDefaultUncaughtExceptionHandler(currentHandler);
			}
		}
	}

	public static void installHandler(Activity activity) {
		synchronized (CrashReporter.class) {
			currentActivity = activity;

			Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Only the first call wraps the default handler; later calls just raise the count, so
			// CrashHandlers do not stack.
			if (!(currentHandler instanceof CrashHandler)) {
				currentHandler = new CrashHandler(activity, currentHandler);
				Thread.setDefaultUncaughtExceptionHandler(currentHandler);
			}
			activityCount++;
		}
	}

	public static void initialize(Context c) {
		CrashReportTask task = new CrashReportTask(c);
		Utils.execute(task);
	}

	private static void appendConfigInfo(Context context, StringBuilder logMessage) {
		logMessage.append("PIO Config\n-------------------------\n");

		// When the config read with the true flag serialises the same as the restored config, only
		// the current config is written in full.
		String initialConfig = PIOConfigUtils.serialize(PIOConfigUtils.readConfig(context, true));
		String currentConfig = PIOConfigUtils.serialize(PIO.getRestoredPIOConfig(context));
		boolean configsAreEqual = initialConfig.equals(currentConfig);
		String closingString = "\n";
		if (configsAreEqual) {
			logMessage.append("Initial: the same as current").append(closingString);
		} else {
			logMessage.append("Initial: ").append(initialConfig).append(closingString);
		}

		logMessage.append("Current: ").append(currentConfig).append(closingString);
	}

	public static void logException(Context c, Throwable exception) {
		reportException(c, exception, null);
	}

	/**
	 * Sends the exception message and stack trace as a report.
	 * 
	 * @param customMessage message to be sent as part of the report. May be null.
	 */
	public static void reportException(Context c, Throwable exception, String customMessage) {
		CrashReport crashReport = buildReport(c, exception, "[SHOULD NOT HAPPEN]", customMessage);
		if (crashReport != null) {
			ReportSender.send(c, crashReport);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static void reportOrderFailure(Context c, List<print.io.beans.productvariants.Error> errors, Order order) {
		if (c == null) return;

		String errorsDetails = new ErrorListFormatter().format(errors);

		// The report is suppressed entirely when the joined formatted error text contains any of
		// these substrings, even if only one error matches.
		boolean ignoreWarning = false;
		if (Utils.isNotEmpty(errors)) {
			String[] orderErrorMessagesToIgnore = new String [] {
					"Merchant account does not support payment instrument",
					"Invalid Credit Card Number",
					"CVV must be 4 digits for American Express and 3 digits for other card types"
			};
			for (String errorMessageToIgnore : orderErrorMessagesToIgnore) {
				if (errorsDetails.contains(errorMessageToIgnore)) {
					ignoreWarning = true;
					break;
				}
			}
		}
		if (ignoreWarning) return;

		StringBuilder logMessage = new StringBuilder(10000);

		logMessage.append("Report created: ").append(
				new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss").format(new Date())).append("\n");

		logMessage.append("\n");
		logMessage.append("UID: ").append(AnonymousIdProvider.getAnonymousId(c)).append("\n");
		logMessage.append("\n");

		String messageTitle = "[ORDER FAILED]";

		// With null errors there is no error section, and the title stays "[ORDER FAILED]".
		if (errors != null) {
			String errorsDetailsHash = appendErrors(logMessage, errors);

			// All failures mentioning this phrase share one title, whatever their other details
			// are.
			if (errorsDetails.contains("Incorrect total cost")) {
				errorsDetailsHash = "Incorrect total cost";
			}

			logMessage.append("\n\n");
			messageTitle = messageTitle + " [" + errorsDetailsHash + "]";
		}

		// Order reports omit the log section that exception reports include. appendOrderInfo
		// dereferences the order, so it must not be null.
		appendOrderInfo(logMessage, order);
		logMessage.append("\n");
		appendSdkInfo(logMessage);
		logMessage.append("\n");
		appendDeviceInfo(logMessage);
		logMessage.append("\n");
		appendResourcesInfo(c, logMessage);
		logMessage.append("\n");
		appendActivityInfo(logMessage);
		logMessage.append("\n");
		appendConfigInfo(c, logMessage);

		CrashReport crashReport = new CrashReport(c.getPackageName(), messageTitle,
				logMessage.toString());
		ReportSender.send(c, crashReport);
	}

	private static void appendLogInfo(StringBuilder logMessage) {
		logMessage.append("Log Info\n-------------------------\n");
		PIOLogger.appendLog(logMessage);
	}

	private static void appendOrderInfo(StringBuilder logMessage, Order order) {
		// Builds a second Order from the JSON form and clears payment private data on that new
		// object before writing it, rather than on the order passed in.
		Order safeOrder = new Order(order.toJson());
		if (safeOrder.getPayment() != null) {
			safeOrder.getPayment().clearPrivateData();
		}

		logMessage.append("Order Info\n-------------------------\n");
		logMessage.append("Order: ").append(safeOrder.toJson().toString()).append("\n");
	}

	/**
	 * SDK frames are classes under print.io or com.slidingmenu.lib.pio, or classes whose name
	 * contains PIO_OC_.
	 */
	private static boolean isSdkFrame(StackTraceElement element) {
		String className = element.getClassName();
		return className.startsWith("print.io") || className.contains("PIO_OC_")
				|| className.startsWith("com.slidingmenu.lib.pio");
	}

	/**
	 * Inspects exception stack to see if it contains anything from PIO package,
	 * appending the matching frames of the exception and its causes.
	 */
	private static boolean appendStackTrace(StringBuilder builder, Throwable e,
			StackTraceElement[] parentStackTrace) {
		// The class name of every exception in the cause chain is written, even when it has no SDK
		// frames.
		builder.append(e.getClass().getName()).append("\n");

		boolean isPio = false;
		StackTraceElement[] stackTrace = e.getStackTrace();

		if (stackTrace != null) {
			int commonFrames = 0;
			if (parentStackTrace != null) {
				commonFrames = countCommonFrames(stackTrace, parentStackTrace);
			}

			// Skips the trailing frames this throwable shares with its parent, which are already
			// covered at the parent level.
			for (int i = 0; i < stackTrace.length - commonFrames; i++) {
				StackTraceElement element = stackTrace[i];
				if (isSdkFrame(element)) {
					isPio = true;
					builder.append("\t").append(element.getClassName()).append('.');
					builder.append(element.getMethodName()).append("\n");
				}
			}
		}
		Throwable cause = e.getCause();
		if (cause != null) {
			// Recurses down the cause chain, passing this level's frames as the parent. The call
			// comes before the OR so that it runs even when isPio is already true. The result is
			// true if any level had an SDK frame.
			isPio = appendStackTrace(builder, cause, stackTrace) || isPio;
		}
		return isPio;
	}

	private static String getBraintreeVersion() {
		return "2.1.0";
	}

	public static void releaseActivity(Activity activity) {
		synchronized (CrashReporter.class) {
			// Guards against going negative on extra releases. The handler is restored only when
			// the count drops to zero.
			if (activityCount > 0) {
				activityCount--;
				if (activityCount == 0) {
					Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
					if (currentHandler instanceof CrashHandler) {
						CrashHandler crashHandler = (CrashHandler) currentHandler;
						currentHandler = crashHandler.getPreviousHandler();
						Thread.setDefaultUncaughtExceptionHandler(currentHandler);
					}
				}
			}
			// Clears the field only for the same instance, so releasing an older activity after a
			// newer one was installed keeps the newer one.
			if (currentActivity == activity) currentActivity = null;
		}
	}

	private static void appendResourcesInfo(Context c, StringBuilder logMessage) {
		logMessage.append("Resources Info\n-------------------------\n");
		logMessage.append("Package name: ").append(c.getPackageName()).append("\n");
		logMessage.append("strings.facebook_app_id: ")
				.append(c.getString(R.string.facebook_app_id)).append("\n");

		try {
			// Probes for the optional SDK class. If it is missing, the catch writes a "not added"
			// line instead of a version.
			Class.forName("com.facebook.FacebookSdk");
			logMessage.append("Facebook SDK version: ").append(CrashReporter.getFacebookVersion())
					.append("\n");
		} catch (Exception e) {
			logMessage.append("Facebook SDK version: (SDK is not added)\n");
		}

		logMessage.append("PayPal version: ").append(CrashReporter.getPaypalVersion()).append("\n");

		logMessage.append("Braintree version: ").append(CrashReporter.getBraintreeVersion())
				.append("\n");
	}

	public static void reportCrash(Context c, Throwable exception) {
		CrashReport crashReport = buildReport(c, exception, "[CRASH]", null);
		if (crashReport != null) {
			ReportSender.send(c, crashReport);
		}
	}

	/**
	 * The static synchronized method uses the same class lock as the synchronized blocks, so
	 * currentActivity is read consistently with install and release.
	 */
	private static synchronized void appendActivityInfo(StringBuilder logMessage) {
		logMessage.append("Current Activity Info\n-------------------------\n");

		String closingString = "\n";

		if (currentActivity != null) {
			logMessage.append("Name: ").append(currentActivity.getClass().getName());
			logMessage.append(closingString);
			logMessage.append("Intent extras:\n");
			appendIntentExtras(logMessage, currentActivity.getIntent());
			logMessage.append(closingString);
		} else {
			logMessage.append("current activity is null").append(closingString);
		}
	}

	private static String getPaypalVersion() {
		return "2.13.3";
	}

	private static void appendSdkInfo(StringBuilder logMessage) {
		logMessage.append("SDK Info\n-------------------------\n");
		logMessage.append("SDK version: ").append("3.3.14").append("\n");
		logMessage.append("API version: ").append(128).append("\n");
	}

	private static String getFacebookVersion() {
		// Reads the public static BUILD field by reflection. Any failure returns the fallback text
		// instead of throwing.
		try {
			Class<?> clazz = CrashReporter.class.getClassLoader().loadClass(
					"com.facebook.FacebookSdkVersion");

			Field field = clazz.getField("BUILD");
			Object value = field.get(null);

			return String.valueOf(value);
		} catch (Exception e) {
			return "Failed getting version";
		}
	}

	private static void appendDeviceInfo(StringBuilder logMessage) {
		logMessage.append("Device Info\n-------------------------\n");
		logMessage.append("OS version: ").append(System.getProperty("os.version")).append("\n");
		logMessage.append("API level: ").append(android.os.Build.VERSION.SDK).append("\n");
		logMessage.append("Device: ").append(android.os.Build.DEVICE).append("\n");
		logMessage.append("Model: ").append(android.os.Build.MODEL).append("\n");
		logMessage.append("Product: ").append(android.os.Build.PRODUCT).append("\n");
	}
}
