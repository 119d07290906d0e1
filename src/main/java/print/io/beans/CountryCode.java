/*
 * Enum whose equalsCode matches a code against the constant's name, ignoring case.
 */
package print.io.beans;

/**
 * Country codes the SDK treats specially.
 */
public enum CountryCode {
	US;

	public boolean equalsCode(String code) {
		return name().equalsIgnoreCase(code);
	}
}
