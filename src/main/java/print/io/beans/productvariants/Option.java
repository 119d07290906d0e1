/*
 * A serializable triple of option name, value and centimetre value.
 */
package print.io.beans.productvariants;

import java.io.Serializable;

/**
 * One value of a product option, such as "8x10"; cmValue is the same in centimetres, if any.
 */
public class Option implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String cmValue;

	public Option(String name, String value, String cmValue) {
		this.name = name;
		this.value = value;
		this.cmValue = cmValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getCmValue() {
		return cmValue;
	}

	@Override
	public String toString() {
		// The centimetre value is left out, so name "Size" with value "8x10" prints as Size=8x10.
		// Because equals is not overridden, options with equal fields still compare as different
		// objects.
		return name + "=" + value;
	}
}
