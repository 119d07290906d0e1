/*
 * Builds one padded text view from the stored address and the cart's shipment price.
 */
package print.io;

import android.os.Bundle;
import android.widget.TextView;

import print.io.beans.productvariants.Address;
import print.io.beans.response.ShipmentPriceResponse;

/**
 * Reviews the shipment: the chosen address (CHOSEN_ADDRESS, its index in the stored addresses) and
 * the total the cart was priced at for it.
 */
public class ActivityShipmentReview extends ActivitySideMenu {

	@Override
	public String getScreenTitle() {
		return "Shipment Review";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a CHOSEN_ADDRESS extra, the first stored address is shown.
		Address address = AddressStorage.load(this).get(getIntent().getIntExtra("CHOSEN_ADDRESS", 0));
		ShipmentPriceResponse price = getCart().getShipmentPrice();
		TextView text = new TextView(this);
		int padding = Utils.dpToPx(this, 16);
		text.setPadding(padding, padding, padding, padding);
		// The total line is added only when the cart holds a shipment price; otherwise just the
		// address is shown.
		text.setText(getString(R.string.ship_to, address.toDisplayText())
				+ (price == null ? "" : "\n\n" + getString(R.string.total, PriceFormatter.format(this, price.getTotal()))));
		setContentView(text);
	}
}
