/*
 * A serializable template layer whose size is stored and whose placed image lives in a container
 * that is created on demand.
 */
package print.io.beans.producttemplate;

import java.io.Serializable;

/**
 * An image area of a product template, in print pixels, with the image placed in it.
 */
public class Layer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	/**
	 * Being transient, the container is not serialized and is null after deserialization, since
	 * field initializers do not run then.
	 */
	private transient LayerImageContainer container = new LayerImageContainer();

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public LayerImageContainer getContainer() {
		// Recreates the container that deserialization left null.
		if (container == null) {
			container = new LayerImageContainer();
		}
		return container;
	}
}
