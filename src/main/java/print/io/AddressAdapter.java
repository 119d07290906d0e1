/*
 * Lists addresses as swipe rows. Each row shows the address text and the country name found in the
 * given list, or the raw code when no country matches. All rows share one SwipeGroup that holds
 * the open row. The listener's touch hook clears that group, and disabling swipe closes every row
 * when the rows are bound again.
 */
package print.io;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.view.swipe.SwipeItemView;

/**
 * The stored addresses as swipe rows (edit, delete); one row is open at a time, and a touch
 * outside the list closes it.
 */
public class AddressAdapter extends BaseListAdapter<Address> {
	private final SwipeItemView.SwipeListener<Address> listener;
	private final List<Country> countries;
	private final SwipeGroup swipeGroup = new SwipeGroup();
	private boolean swipeEnabled = true;

	public AddressAdapter(Activity activity, SwipeItemView.SwipeListener<Address> listener, List<Country> countries) {
		super(activity, new ArrayList<Address>());
		this.listener = listener;
		this.countries = countries;
		// Returning false lets the touch go on to its normal handling after the open row is
		// cleared.
		listener.setTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeGroup.setActiveItem(null);
				return false;
			}
		});
	}

	static class AddressRow extends SwipeItemView<Address, SwipeItemView.SwipeListener<Address>> {
		final TextView text;

		AddressRow(Context context) {
			super(context);
			text = new TextView(context);
			int padding = Utils.dpToPx(context, 16);
			text.setPadding(padding, padding, padding, padding);
			contentView.addView(text);
		}
	}

	public void setItems(List<Address> addresses) {
		// The list is copied, so later changes to the caller's list are not shown until setItems
		// is called again.
		items = new ArrayList<Address>(addresses);
		notifyDataSetChanged();
	}

	/** Shows the rows again, swipeable. */
	public void refresh() {
		swipeEnabled = true;
		notifyDataSetChanged();
	}

	/** Disabled, the rows are shown closed. */
	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
		if (!enabled) {
			swipeGroup.setActiveItem(null);
		}
		notifyDataSetChanged();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return new AddressRow(activity);
	}

	@Override
	protected ViewHolder createViewHolder(final View view) {
		final AddressRow row = (AddressRow) view;
		return new ViewHolder() {
			@Override
			public void bind(int position) {
				Address address = getItemAt(position);
				// A code with no match in countries gives null, and the row then shows the code
				// itself.
				Country country = Country.findByCode(countries, address.getCountryCode());
				row.text.setText(address.toDisplayText() + "\n" + (country != null ? country.getName() : address.getCountryCode()));
				// A row shown for another address than before starts closed.
				boolean otherAddress = row.getItem() != address;
				row.setItem(address);
				row.setItemListener(listener);
				row.setSwipeGroup(swipeGroup);
				// A row is forced closed when swiping is off or when it now shows another address
				// object; a row rebound to the same address keeps the state the user left it in.
				if (!swipeEnabled || otherAddress) {
					row.swipeTo(true);
				}
			}
		};
	}
}
