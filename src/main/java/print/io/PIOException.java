/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package print.io;

public class PIOException extends Exception {
	private static final long serialVersionUID = 1L;

	public PIOException(String message) {
		super(message);
	}
}
