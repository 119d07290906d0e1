/*
 * Joins error codes and messages into one line; a null or empty list gives an empty string.
 */
package print.io;

import java.util.List;

import print.io.beans.productvariants.Error;

/**
 * One line of text for a list of API errors: "[code] message; [code] message".
 */
public class ErrorListFormatter {

	public String format(List<Error> errors) {
		StringBuilder text = new StringBuilder();
		if (errors != null) {
			for (Error error : errors) {
				// The separator goes before every entry but the first, so two errors read "[12] a;
				// [15] b".
				if (text.length() > 0) {
					text.append("; ");
				}
				text.append('[').append(error.getErrorCode()).append("] ").append(error.getErrorMessage());
			}
		}
		return text.toString();
	}
}
