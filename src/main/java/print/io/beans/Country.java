/*
 * Value holder for a country's code, name and currency, with a lookup by code over a list. It is
 * Serializable, so the currency it holds must be too.
 */
package print.io.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A country print.io ships to, with the currency its prices are in.
 */
public class Country implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Currency currency;

	public Country(String code, String name, Currency currency) {
		this.code = code;
		this.name = name;
		this.currency = currency;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Currency getCurrency() {
		return currency;
	}

	/** Compares codes ignoring case; null when the list has no such country. */
	public static Country findByCode(List<Country> countries, String code) {
		if (countries != null) {
			for (Country country : countries) {
				// For a list holding US, the code us matches; a null code matches nothing, and
				// each country in the list needs a non-null code.
				if (country.getCode().equalsIgnoreCase(code)) {
					return country;
				}
			}
		}
		return null;
	}
}
