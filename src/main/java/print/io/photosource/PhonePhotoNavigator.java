/*
 * Lists the device's images from the media store on a background thread and shows them in a
 * three-column grid. The posted result refills the shared photos list in place, and both the
 * adapter and the click handler index that list by position. The selection lives in the holder and
 * is matched by image URL; every change ends in updateSelectedPhotos, which redraws the ticks and
 * sets the select-all button. abortCurrentLoad only marks the load, so its result is dropped when
 * it arrives.
 */
package print.io.photosource;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import print.io.BaseListAdapter;
import print.io.ImageLoader;
import print.io.R;
import print.io.Utils;
import print.io.imageloader.MyImageView;
import print.io.piopublic.PhotoData;

/**
 * Shows the phone's photos, newest first, as a grid in the preview area. A tap selects or unselects
 * a photo through the holder; selected photos are ticked, and photos too small for the product are
 * marked.
 */
class PhonePhotoNavigator implements PhotoSourceNavigator<PhotoData> {
	/**
	 * Sets both the grid's column count and the thumbnail size, which is a third of the screen
	 * width.
	 */
	private static final int COLUMNS = 3;

	private final PhotoSource source;
	private final PhotoSourceNavigatorHolder holder;
	private final List<PhotoData> photos = new ArrayList<PhotoData>();
	private final PhotoAdapter adapter;
	/**
	 * Volatile because it can be set while the query runs and is then read in the posted result.
	 */
	private volatile boolean aborted;

	PhonePhotoNavigator(PhotoSource source, PhotoSourceNavigatorHolder holder) {
		this.source = source;
		this.holder = holder;
		adapter = new PhotoAdapter();
	}

	@Override
	public void showPreview(ViewGroup previewLayout) {
		final Context context = holder.getActivity();
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes photos, which is the same list the adapter shows.
				toggle(photos.get(position));
			}
		});
		previewLayout.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Reset before each load so that an earlier abort does not drop this one.
		aborted = false;
		holder.showProgressDialog();
		Utils.execute(new Runnable() {
			@Override
			public void run() {
				final List<PhotoData> found = query(context);
				Utils.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed even when the load was aborted, so it never
						// stays on screen.
						holder.dismissProgressDialog();
						if (!aborted) {
							photos.clear();
							photos.addAll(found);
							updateSelectedPhotos();
							holder.onPreviewChanged();
						}
					}
				});
			}
		});
	}

	private static List<PhotoData> query(Context context) {
		List<PhotoData> found = new ArrayList<PhotoData>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
		try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			// A null cursor yields an empty list. Try-with-resources closes the cursor and skips
			// the close when it is null.
			while (cursor != null && cursor.moveToNext()) {
				// The indexes 0, 1 and 2 follow the order of the columns array, so the two must
				// change together. The content URI serves as both the image URL and the thumbnail
				// URL.
				String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
				found.add(new PhotoData(uri, uri, cursor.getInt(1), cursor.getInt(2)));
			}
		}
		return found;
	}

	private boolean isSelected(PhotoData photo) {
		return PhotoData.findByImageUrl(holder.getSelectedPhotos(), photo.getImageUrl()) != null;
	}

	/**
	 * Returns true for an empty list; updateSelectedPhotos checks for empty first, so that case
	 * gets NONE.
	 */
	private boolean allSelected() {
		for (PhotoData photo : photos) {
			if (!isSelected(photo)) {
				return false;
			}
		}
		return true;
	}

	private void toggle(PhotoData photo) {
		if (isSelected(photo)) {
			holder.onPhotoUnselected(photo.getImageUrl());
		} else {
			holder.onPhotoSelected(photo);
		}
		updateSelectedPhotos();
	}

	@Override
	public void abortCurrentLoad() {
		aborted = true;
	}

	@Override
	public boolean hasPrintableMedia() {
		return !photos.isEmpty();
	}

	@Override
	public void updateSelectedPhotos() {
		adapter.notifyDataSetChanged();
		// An empty list gives NONE, all photos selected gives DESELECT_ALL, and anything else
		// gives SELECT_ALL.
		holder.setSelectionButtonMode(photos.isEmpty() ? PhotoSourceNavigatorHolder.SelectionButtonMode.NONE
				: allSelected() ? PhotoSourceNavigatorHolder.SelectionButtonMode.DESELECT_ALL
				: PhotoSourceNavigatorHolder.SelectionButtonMode.SELECT_ALL);
	}

	/** The photos are all in one level. */
	@Override
	public boolean onNavigateBack() {
		return false;
	}

	/** Unselects all when all are selected; otherwise selects the rest until the selection is full. */
	@Override
	public void selectionButtonOnClick() {
		boolean allSelected = allSelected();
		for (PhotoData photo : photos) {
			if (allSelected) {
				holder.onPhotoUnselected(photo.getImageUrl());
			} else if (!isSelected(photo) && holder.onPhotoSelected(photo) == -1) {
				break;
			}
		}
		updateSelectedPhotos();
	}

	private class PhotoAdapter extends BaseListAdapter<PhotoData> {
		PhotoAdapter() {
			super(holder.getActivity(), photos);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent) {
			return inflater.inflate(R.layout.item_phone_photo, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(final View view) {
			return new ViewHolder() {
				@Override
				public void bind(int position) {
					PhotoData photo = getItemAt(position);
					MyImageView image = (MyImageView) view.findViewById(R.id.imageview_photo);
					// Thumbnails are requested at one column's width, with the three-dots
					// placeholder shown centred inside while they load.
					ImageLoader.displayImage(source, activity, photo.getThumbnailUrl(), image, ImageView.ScaleType.CENTER_CROP,
							R.drawable.placeholder_three_dots, ImageView.ScaleType.CENTER_INSIDE, Utils.getScreenWidth(activity) / COLUMNS, null);
					Utils.setVisible(isSelected(photo), view.findViewById(R.id.textview_photo_selected));
					Utils.setVisible(holder.hasResolutionWarning(photo.getWidth(), photo.getHeight()), view.findViewById(R.id.textview_low_resolution));
				}
			};
		}
	}
}
