/*
 * A code and message pair for one API error. Inside this package, and wherever it is imported, the
 * name Error refers to this class rather than java.lang.Error.
 */
package print.io.beans.productvariants;

/**
 * An error the print.io API reports for a request.
 */
public class Error {
	private int errorCode;
	private String errorMessage;

	public Error(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
