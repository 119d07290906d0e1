/*
 * Single-method callback that takes the parsed response object, typed by T.
 */
package print.io;

/**
 * Receives a parsed print.io API response on the main thread.
 */
public interface ResponseCallback<T> {
	void onResponse(T parsedResponse);
}
