/*
 * Shared base for the SDK screens. onCreate installs the crash reporter and sets the title.
 * onResume and onPause toggle the active flag, and onResume also logs the screen. onDestroy
 * dismisses any progress dialog before releasing the crash reporter. Config, country and cart are
 * fetched from PIO on each call rather than cached, and at most one progress dialog exists at a
 * time.
 */
package print.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;

import print.io.beans.Country;
import print.io.beans.cart.Cart;
import print.io.photosource.PhonePhotoSource;
import print.io.piopublic.PIOConfig;

/**
 * Base of the SDK's screens: the session's config and country, a progress dialog, analytics of the
 * screen and its buttons, and the crash handler, held while the screen lives. Its side menu is the
 * options menu, refreshed when the session changes.
 */
public abstract class ActivitySideMenu extends FragmentActivity implements ActivityHost {
	protected LayoutInflater inflater;
	private ProgressDialog progressDialog;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean active;
	/**
	 * The last country passed to needsCountryChange, possibly null; read back by
	 * getPendingCountry.
	 */
	private Country pendingCountry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		CrashReporter.installHandler(this);
		CrashReporter.initialize(this);
		// The title is the screen name, which is the class's simple name unless a subclass
		// overrides getScreenTitle.
		setTitle(getScreenName());
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		AnalyticsHelper.trackScreen(this, getScreenName());
	}

	@Override
	protected void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving the window it was shown in.
		hideProgress();
		CrashReporter.releaseActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PhonePhotoSource.PERMISSION_REQUEST) {
			// An empty result, as when the request is interrupted, counts as denied. Only the
			// first permission is looked at.
			PhonePhotoSource.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			navigateBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public PIOConfig getConfig() {
		// Read from PIO on every call, so the next call sees a changed config.
		return PIO.getRestoredPIOConfig(this);
	}

	public PIOConfig getSettings() {
		return getConfig();
	}

	public PIOConfig getProductData() {
		return getConfig();
	}

	public Cart getCart() {
		return PIO.getCart();
	}

	public Country getCountry() {
		return getConfig().getCountry();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public ActivitySideMenu getActivity() {
		return this;
	}

	public String getScreenTitle() {
		return getClass().getSimpleName();
	}

	public String getScreenName() {
		return getScreenTitle();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	@Override
	public void runOnUi(Runnable action) {
		runOnUiThread(action);
	}

	public void showProgress() {
		showProgress(null);
	}

	/** @param onCancel null for a progress dialog the user can't cancel */
	@Override
	public void showProgress(DialogInterface.OnCancelListener onCancel) {
		// A second call while a dialog is up does nothing, so the first dialog's cancel listener
		// stays in place.
		if (progressDialog == null) {
			// The dialog is indeterminate. It can be cancelled only when a listener is given, in
			// which case a back press reaches onCancel.
			progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, onCancel != null, onCancel);
		}
	}

	@Override
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next showProgress creates a fresh dialog.
			progressDialog = null;
		}
	}

	/** Called when a screen's data has loaded. */
	public void finishLoading() {
		hideProgress();
	}

	public void trackEvent(String buttonName) {
		AnalyticsHelper.trackButtonClick(this, buttonName, getScreenName());
	}

	/** Up in the action bar. */
	protected void navigateBack() {
		finish();
	}

	public void refreshSideMenu() {
		invalidateOptionsMenu();
	}

	public void updateSideMenu() {
		refreshSideMenu();
	}

	/**
	 * Remembers the country for CountryChangeHelper, and tells whether it differs from the
	 * session's.
	 */
	public boolean needsCountryChange(Country country) {
		pendingCountry = country;
		// Codes are compared ignoring case, so "us" against "US" means no change. A null country
		// is still remembered but never needs a change.
		return country != null && !country.getCode().equalsIgnoreCase(getCountry().getCode());
	}

	Country getPendingCountry() {
		return pendingCountry;
	}
}
