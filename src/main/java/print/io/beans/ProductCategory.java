/*
 * A serializable catalog category holding an id and a name, which can only be read through
 * getters.
 */
package print.io.beans;

import java.io.Serializable;

public class ProductCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
