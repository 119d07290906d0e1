/*
 * Lists the user's saved shipping addresses, lets them edit or delete one by swiping, and moves
 * the chosen one on to shipment review. Each onResume reloads the list from AddressStorage; an
 * empty list sends the user to ActivityAddAddress, and cancelling there closes this screen.
 * Otherwise the countries are loaded once, asynchronously, and only then is the adapter built.
 * selectedAddressIndex is the shared state: the delete, select and country-change paths set and
 * read it, and it survives activity recreation.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.beans.response.CountriesResponse;
import print.io.piopublic.ScreenVersion;
import print.io.view.swipe.SwipeItemView;

@SuppressLint("NewApi")
public class ActivityChooseShippingAddress extends ActivitySideMenu 
	implements SwipeItemView.SwipeListener<Address> {
    /**
     * Reloaded from storage on every resume; the delete dialog edits this list and saves it back.
     */
    List<Address> addresses;
	private AddressAdapter adapter;
	ShipmentTask shipmentTask;
	/**
	 * Stays -1 until an address is deleted or selected; it indexes into addresses and is saved
	 * under "selectedAddressIndex".
	 */
	int selectedAddressIndex = -1;
	/**
	 * Null until CountriesLoader answers; onResume only requests countries while this is null, so
	 * they are fetched once per instance.
	 */
	private List<Country> countries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_shipping_address);		

		if(getSettings().isShownCheckoutProgress()){
			UiUtils.setupSeparator(this, R.id.view_dummy_title_separator,2,5);
		}
		
		if(getSettings().getProductDetailsScreenVersion() == ScreenVersion.V_2){
			TextView textViewSubtotal = (TextView)findViewById(R.id.textview_subtotal);
			textViewSubtotal.setVisibility(View.VISIBLE);
			textViewSubtotal.setText(PriceFormatter.format(getContext(), getCart().getTotalWithDiscount()));
		}
	}

	/**
	 * Creates the adapter and binds the ListView only on the first call; later calls just push the
	 * current list, so calling it on every resume is harmless.
	 */
	private void setupAdapter(){
		if(adapter==null){
			adapter = new AddressAdapter(this,this,countries);
			ListView listviewAddresses = (ListView)findViewById(R.id.listview_addresses);
			listviewAddresses.setAdapter(adapter);
		}
		adapter.setItems(addresses);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		selectedAddressIndex = savedInstanceState.getInt("selectedAddressIndex");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// On the first resume the adapter does not exist yet, so nothing is refreshed.
		if(adapter!=null){
			adapter.refresh();
		}
		super.onResume();

        addresses = AddressStorage.load(this);
		// With no saved addresses the user must add one first, and the return skips the country
		// load and side-menu refresh. Request code 49157 is matched in onActivityResult, which
		// finishes this screen if that add is cancelled.
		if(UiUtils.isEmpty(addresses)){
			Intent intent = new Intent(this, ActivityAddAddress.class);
			intent.putExtra("ADDRESS_TO_EDIT",-1);
			startActivityForResult(intent, 49157);
			return;
		}

		if(countries==null){
			// The callback fires later, so the list stays empty until the countries arrive and
			// setupAdapter runs.
			CountriesLoader.loadCountries(this, new ResponseCallback<CountriesResponse>() {
				@Override
				public void onResponse(CountriesResponse response) {
					countries = response.getCountries();
					setupAdapter();					
				}
			});
		}
		else{
			setupAdapter();			
		}

		refreshSideMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectedAddressIndex", selectedAddressIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public String getScreenTitle() {
		return "Choose Shipping Address";
	}
	
	public void onClickBack(View v){
		onBackPressed();
	}
	
	public void onClickAddAddress(View v){
		Intent intent = new Intent(this, ActivityAddAddress.class);
		intent.putExtra("ADDRESS_TO_EDIT",-1);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);		
		trackEvent("Add Address");
	}
	
	@Override
	public void setTouchListener(View.OnTouchListener listener) {
		View viewOutside = findViewById(R.id.view_outside);
		viewOutside.setOnTouchListener(listener);
	}	
	
	/*
	 *	Swipe methods 
	 */
	@Override
	public void confirmDeleteAddress(final Address address) {
		// The index is taken before the dialog opens, and onResult removes by this index rather
		// than by the object.
		selectedAddressIndex = addresses.indexOf(address);
		String message = getString(R.string.delete_address);
		DialogUtils.showConfirmDialog(this, message, new ConfirmDialog.ResultListener() {			
			@Override
			public void onResult(DialogHandle dialogHandle, boolean yesSelected) {
				if(yesSelected){
					addresses.remove(selectedAddressIndex);
					adapter.setItems(addresses);
					AddressStorage.save(ActivityChooseShippingAddress.this,addresses);
					// Deleting the last address opens the add screen without a request code, so
					// cancelling there does not close this screen.
					if(UiUtils.isEmpty(addresses)){
						Intent intent = new Intent(ActivityChooseShippingAddress.this, ActivityAddAddress.class);
						intent.putExtra("ADDRESS_TO_EDIT", -1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);											
					}
					trackEvent("Remove Address");
				}
				else{
					// Answering "no" turns swiping off on the adapter.
					if(adapter!=null){
						adapter.setSwipeEnabled(false);
					}
				}
			}
		});
	}

	@Override
	public void editAddress(Address address) {
		Intent intent = new Intent(this, ActivityAddAddress.class);
		// The list position tells ActivityAddAddress which stored address to edit; -1 is used
		// elsewhere for a new address.
		intent.putExtra("ADDRESS_TO_EDIT", addresses.indexOf(address));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);		
	}

	@Override
	public void onAddressSelected(final Address address) {
		selectedAddressIndex = addresses.indexOf(address);
		// The country codes are compared case-insensitively; if they match, the flow goes straight
		// to review with no dialog.
		if(!address.getCountryCode().equalsIgnoreCase(getCountry().getCode())){
			if(!getSettings().isChangeableCountry()){
				DialogUtils.showMessage(this, getString(R.string.ship_to_different_country_not_changeable, getCountry().getName()));
			}
			else{
				DialogUtils.showConfirmDialog(ActivityChooseShippingAddress.this, getString(R.string.ship_to_different_country), new ConfirmDialog.ResultListener() {
					@Override
					public void onResult(DialogHandle dialogHandle,	boolean confirmed) {
						if(confirmed){
							// Resolves the selected address's country from the loaded list. If a
							// change is needed, review waits until onCountryChanged.
							Country newCountry = Country.findByCode(countries, addresses.get(selectedAddressIndex).getCountryCode());
							if(needsCountryChange(newCountry)){
								CountryChangeHelper.applyCountryChange(ActivityChooseShippingAddress.this, new CountryChangeCallback(ActivityChooseShippingAddress.this) {										
									@Override
									public void onCountryChanged() {
										proceedToShipmentReview();
									}
								});
							}
							else{
								proceedToShipmentReview();
							}
						}
					}
				});						
			}
		}
		else{
			proceedToShipmentReview();
		}
	}
	
	private void proceedToShipmentReview(){ 
		// The review step is run through UiUtils.runOnBackground.
		UiUtils.runOnBackground(new ActivityChooseShippingAddress$4(this));				
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the launch made from onResume uses 49157, so only a cancelled first add closes this
		// screen.
		if(requestCode==49157 && resultCode==Activity.RESULT_CANCELED){
			finish();
		}
	}
}
