/*
 * Fills in and saves an address through AddressStorage. onCreate marks the result cancelled and
 * reads the ADDRESS_TO_EDIT index. It then either loads that stored address into the eight fields
 * or, for a new address, fills in only the session country's code. onClickSave checks the fields,
 * builds an Address in FIELDS order, writes the whole list back and finishes.
 */
package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import print.io.beans.productvariants.Address;

/**
 * The address form: adds an address (ADDRESS_TO_EDIT -1) or edits the stored one at that index, and
 * returns RESULT_OK once it is saved.
 */
public class ActivityAddAddress extends ActivitySideMenu {
	/**
	 * The order matters. It matches both the getter order in onCreate and the Address
	 * constructor's arguments in onClickSave, and the last entry must stay the country code.
	 */
	private static final int[] FIELDS = {R.id.edittext_first_name, R.id.edittext_last_name, R.id.edittext_line1,
			R.id.edittext_line2, R.id.edittext_city, R.id.edittext_state, R.id.edittext_postal_code, R.id.edittext_country_code};

	private int index;

	@Override
	public String getScreenTitle() {
		return "Add Address";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// Set first, so leaving the screen without saving reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		index = getIntent().getIntExtra("ADDRESS_TO_EDIT", -1);
		if (index != -1) {
			// The index is a position in the list as stored now; it must still be in range when
			// the screen opens.
			Address address = AddressStorage.load(this).get(index);
			String[] values = {address.getFirstName(), address.getLastName(), address.getLine1(), address.getLine2(),
					address.getCity(), address.getState(), address.getPostalCode(), address.getCountryCode()};
			for (int i = 0; i < FIELDS.length; i++) {
				field(i).setText(values[i]);
			}
		} else {
			field(FIELDS.length - 1).setText(getCountry().getCode());
		}
	}

	private EditText field(int i) {
		return (EditText) findViewById(FIELDS[i]);
	}

	/** Every field but the second address line is needed. */
	public void onClickSave(View view) {
		String[] values = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			values[i] = field(i).getText().toString().trim();
			if (values[i].isEmpty() && FIELDS[i] != R.id.edittext_line2) {
				Toast.makeText(this, R.string.fill_in_the_address, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Address address = new Address(values[0], values[1], values[2], values[3], values[4], values[5], values[6],
				values[7].toUpperCase(java.util.Locale.US));
		List<Address> addresses = AddressStorage.load(this);
		if (index == -1) {
			addresses.add(address);
		} else {
			addresses.set(index, address);
		}
		AddressStorage.save(this, addresses);
		setResult(RESULT_OK);
		finish();
	}
}
