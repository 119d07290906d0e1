/*
 * Sets the pending country on the activity's config, saves it, clears the cart's shipment price
 * and only then notifies the callback.
 */
package print.io;

import print.io.piopublic.PIOConfig;

/**
 * Switches the session to the country a screen found it needs (see
 * ActivitySideMenu.needsCountryChange): the current config is saved with it, and the cart is
 * priced again when next shipped.
 */
public class CountryChangeHelper {

	public static void applyCountryChange(ActivitySideMenu activity, CountryChangeCallback callback) {
		PIOConfig config = activity.getConfig();
		config.setCountry(activity.getPendingCountry());
		PIOConfigUtils.saveConfig(activity, config, false);
		activity.getCart().setShipmentPrice(null);
		callback.onCountryChanged();
	}
}
