/*
 * Loads the saved selected photos from AppUtils into a list, sorts them by pick index, and shows
 * them in a GridView. Subclasses can change the column count. Each cell is a square image view
 * that ImageLoader fills from the photo's URL, with a placeholder shown until the image loads.
 */
package print.io;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;
import print.io.imageloader.MyImageViewSquare;

/**
 * Customizes a product with the photos the select-photos screen saved: here, it shows them in the
 * order they were picked.
 */
public class ActivityCustomizeProduct extends ActivitySideMenu {
	private final List<GenericPhoto> photos = new ArrayList<GenericPhoto>();

	@Override
	public String getScreenTitle() {
		return "Customize Product";
	}

	protected int getColumnCount() {
		return 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle saved = AppUtils.loadSelectedPhotos(this);
		if (saved != null) {
			// Bundle keys carry no order, so the sort below restores the pick order.
			for (String key : saved.keySet()) {
				photos.add((GenericPhoto) saved.<Parcelable>getParcelable(key));
			}
		}
		Collections.sort(photos, new Comparator<GenericPhoto>() {
			@Override
			public int compare(GenericPhoto first, GenericPhoto second) {
				// Sorts ascending by index. The subtraction compares correctly while the indices
				// stay far from the int limits.
				return first.getIndexOfPhoto() - second.getIndexOfPhoto();
			}
		});
		// Cell size in pixels, passed to ImageLoader as the target size: a 1080-pixel-wide screen
		// with 2 columns gives 540.
		final int size = Utils.getScreenWidth(this) / getColumnCount();
		GridView grid = new GridView(this);
		grid.setNumColumns(getColumnCount());
		grid.setAdapter(new BaseListAdapter<GenericPhoto>(this, photos) {
			@Override
			protected View createView(LayoutInflater inflater, ViewGroup parent) {
				MyImageView view = new MyImageViewSquare(ActivityCustomizeProduct.this, null);
				view.setScaleType(MyImageView.ScaleType.CENTER_CROP);
				return view;
			}

			@Override
			protected ViewHolder createViewHolder(final View view) {
				return new ViewHolder() {
					@Override
					public void bind(int position) {
						ImageLoader.showImage(ActivityCustomizeProduct.this, getItemAt(position).getImageUrl(), (MyImageView) view,
								R.drawable.placeholder_three_dots, size, null);
					}
				};
			}
		});
		setContentView(grid);
	}
}
