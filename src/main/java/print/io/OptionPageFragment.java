/*
 * Flattens every option value of the product into a "name: value" line and shows the lines in a
 * grid with the given column count, disabled when not selectable.
 */
package print.io;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;

/**
 * A product details page showing the product's option values in a grid, as choices or, when not
 * selectable, only for reading.
 */
public class OptionPageFragment extends Fragment implements Page {
	private final ProductDetailModel productDetail;
	private final int columnCount;
	private final boolean selectable;

	public OptionPageFragment(ProductDetailModel productDetail, int columnCount, boolean selectable) {
		this.productDetail = productDetail;
		this.columnCount = columnCount;
		this.selectable = selectable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<String> values = new ArrayList<String>();
		for (ProductOption option : productDetail.getProductOptions()) {
			for (Option value : option.getValues()) {
				// An option "Size" with values S and M gives "Size: S" and "Size: M".
				values.add(option.getName() + ": " + value.getValue());
			}
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(columnCount);
		// Disabling the grid is the only difference between the selectable and read-only pages.
		grid.setEnabled(selectable);
		// The adapter holds plain strings, so no selection is stored here.
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, values));
		return grid;
	}
}
