/*
 * Forwards debug messages, with their class, to PIOLogger.debug.
 */
package print.io;

/**
 * Debug lines, through the SDK's logger.
 */
public class DebugLog {

	public static void log(Class<?> cls, String message) {
		PIOLogger.debug(cls, message);
	}
}
