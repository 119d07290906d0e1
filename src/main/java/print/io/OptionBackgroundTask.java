/*
 * Runs in PendingTask's order: marks the activity loading and shows progress, fetches the catalog
 * off the main thread and picks the product by id, then hands it to the activity or shows an
 * error.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

/**
 * Loads the product of the case colour screen (PRODUCT_ID) from the catalog, then shows the
 * screen's step text and current colour.
 */
class OptionBackgroundTask extends PendingTask {
	private final ActivityOptionBackground activity;
	private Product product;

	OptionBackgroundTask(ActivityOptionBackground activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loading = true;
		activity.showProgress();
	}

	@Override
	protected void doInBackground() {
		ProductsResponse response = PIOApiClient.call(activity, "products?" + PIOApiClient.countryQuery(activity), null,
				ProductsResponse.class);
		if (response != null) {
			ProductHelper.rememberCatalog(response.getProducts());
			// product stays null on a failed request or when no product matches, and both end in
			// the error dialog.
			product = Product.findById(response.getProducts(), activity.getIntent().getIntExtra("PRODUCT_ID", -1));
		}
	}

	@Override
	protected void onPostExecute() {
		if (product == null) {
			activity.hideProgress();
			activity.loading = false;
			DialogUtils.showErrorDialog(activity);
			return;
		}
		activity.product = product;
		activity.updateStepText();
	}
}
