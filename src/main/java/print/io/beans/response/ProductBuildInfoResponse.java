/*
 * Holds the product's build options parsed from a response, starting as an empty list.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.producttemplate.ProductBuildOption;

public class ProductBuildInfoResponse {
	private List<ProductBuildOption> options = new ArrayList<ProductBuildOption>();

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
