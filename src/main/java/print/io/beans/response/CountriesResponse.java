/*
 * Holds the list of countries parsed from a response; the list is empty until it is filled.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;

public class CountriesResponse {
	private List<Country> countries = new ArrayList<Country>();

	public List<Country> getCountries() {
		return countries;
	}
}
