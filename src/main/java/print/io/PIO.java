/*
 * Holds the SDK's process-wide state: one Cart shared by every caller for the life of the process,
 * and the current config, which is read back from the device on each call and so comes back as a
 * new object every time.
 */
package print.io;

import android.content.Context;

import print.io.beans.cart.Cart;
import print.io.piopublic.PIOConfig;

/**
 * Entry point of the SDK's shared state.
 */
public class PIO {
	private static final Cart cart = new Cart();

	public static Cart getCart() {
		return cart;
	}

	/**
	 * The current config as stored on the device, so it survives the process being restarted.
	 */
	public static PIOConfig getRestoredPIOConfig(Context context) {
		return PIOConfigUtils.readConfig(context, false);
	}
}
