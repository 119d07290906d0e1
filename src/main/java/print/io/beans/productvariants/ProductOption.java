/*
 * An option name with a mutable list of its values, which callers fill and read through getValues.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

/**
 * A product option, such as "Finish", with the values its variants offer, in catalog order.
 */
public class ProductOption {
	private final String name;
	private final List<Option> values = new ArrayList<Option>();

	public ProductOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Option> getValues() {
		return values;
	}
}
