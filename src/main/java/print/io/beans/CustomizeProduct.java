/*
 * Built once from a product type, a variant and the template's build options. The constructor
 * collects the layers of the chosen options into one flat list, and the getters answer from that
 * list without changing it. The layer count and the photo dimension both come from that list.
 */
package print.io.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.Dimension;
import print.io.piopublic.ProductType;

/**
 * The product being customized: its variant and the image layers of the build options chosen for
 * it.
 */
public class CustomizeProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ProductType productType;
	private final ProductVariant productVariant;
	private final List<Layer> layers = new ArrayList<Layer>();

	/**
	 * @param buildOptionNames the build options to use; null or empty for all of them
	 */
	public CustomizeProduct(ProductType productType, ProductVariant productVariant, List<ProductBuildOption> buildOptions,
			List<String> buildOptionNames) {
		this.productType = productType;
		this.productVariant = productVariant;
		if (buildOptions != null) {
			for (ProductBuildOption option : buildOptions) {
				// Options A with two layers and B with one give three layers for null or empty
				// names, and one layer for names holding only B.
				if (buildOptionNames == null || buildOptionNames.isEmpty() || buildOptionNames.contains(option.getName())) {
					layers.addAll(option.getLayers());
				}
			}
		}
	}

	public ProductType getProductType() {
		return productType;
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public int getTotalImageLayersCount() {
		return layers.size();
	}

	/** The size of the largest layer, which a photo needs to print sharp; null without layers. */
	public Dimension getMinRequiredPhotoDimension() {
		if (layers.isEmpty()) {
			return null;
		}
		int width = 0;
		int height = 0;
		// Width and height are maximized separately, so layers of 100x300 and 200x150 give
		// 200x300, a size no single layer has.
		for (Layer layer : layers) {
			width = Math.max(width, layer.getWidth());
			height = Math.max(height, layer.getHeight());
		}
		return new Dimension(width, height);
	}
}
