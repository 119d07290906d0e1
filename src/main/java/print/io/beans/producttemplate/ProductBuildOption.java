/*
 * A serializable build option holding a name and its list of layers. getLayers hands out the live
 * list, so callers change the option through it.
 */
package print.io.beans.producttemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A way a variant can be built, such as a page layout, with the image layers it has.
 */
public class ProductBuildOption implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private List<Layer> layers = new ArrayList<Layer>();

	public String getName() {
		return name;
	}

	public List<Layer> getLayers() {
		return layers;
	}
}
