/*
 * Background job that builds a Request from the activity's selected address and the cart's items.
 * It posts the Request to the shipmentprice endpoint through PIOApiClient and keeps the
 * ShipmentPriceResponse in its response field. AddressShipmentTask is given this job, started
 * before the call and finished after it, by which time response is set. A null response is
 * replaced by an error response, and only a response without an error is stored on the cart.
 */
package print.io;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Error;
import print.io.beans.response.ShipmentPriceResponse;

/**
 * The shipment step of the address chooser, run in the background: it prices the cart for the
 * selected address through the API and hands the response to AddressShipmentTask.
 */
class ActivityChooseShippingAddress$4 implements Runnable {
	final ActivityChooseShippingAddress activity;
	ShipmentPriceResponse response;

	ActivityChooseShippingAddress$4(ActivityChooseShippingAddress activity) {
		this.activity = activity;
	}

	/** What the API prices: the address and the cart's SKUs and quantities. */
	static class Request {
		Address address;
		List<Item> items = new ArrayList<Item>();

		static class Item {
			String sku;
			int quantity;
		}
	}

	@Override
	public void run() {
		AddressShipmentTask task = new AddressShipmentTask(this, activity);
		task.start();
		Request request = new Request();
		// selectedAddressIndex must point into activity.addresses at the time the job runs.
		request.address = activity.addresses.get(activity.selectedAddressIndex);
		for (CartItem cartItem : activity.getCart().getItems()) {
			Request.Item item = new Request.Item();
			item.sku = cartItem.getProductVariant().getSku();
			item.quantity = cartItem.getQuantity();
			request.items.add(item);
		}
		response = PIOApiClient.call(activity, "shipmentprice", request, ShipmentPriceResponse.class);
		if (response == null) {
			response = new ShipmentPriceResponse(new Error(0, activity.getString(R.string.error_message)));
		} else if (!response.isHadError()) {
			activity.getCart().setShipmentPrice(response);
		}
		task.finish();
	}
}
