/*
 * A shipping address with getters only, plus a display form that leaves out the country code.
 */
package print.io.beans.productvariants;

/**
 * A shipping address.
 */
public class Address {
	private String firstName;
	private String lastName;
	private String line1;
	private String line2;
	private String city;
	private String state;
	private String postalCode;
	private String countryCode;

	public Address(String firstName, String lastName, String line1, String line2, String city, String state,
			String postalCode, String countryCode) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.line1 = line1;
		this.line2 = line2;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
		this.countryCode = countryCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/** Name, street and town on three lines. */
	public String toDisplayText() {
		// The second street line is joined after a comma only when it is present: "Main St 1" with
		// "Apt 2" gives "Main St 1, Apt 2", and a null or empty line2 gives "Main St 1".
		String street = line2 == null || line2.isEmpty() ? line1 : line1 + ", " + line2;
		// String concatenation writes any other null field as the text "null".
		return firstName + " " + lastName + "\n" + street + "\n" + city + ", " + state + " " + postalCode;
	}
}
