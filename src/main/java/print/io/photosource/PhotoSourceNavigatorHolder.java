/*
 * Callbacks a navigator uses to read and change the selection, to set the select-all button and to
 * show dialogs. A photo is removed from the selection by its image URL.
 */
package print.io.photosource;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import print.io.piopublic.PhotoData;

/**
 * The screen a navigator shows in: it holds the selection and the select-all button.
 */
public interface PhotoSourceNavigatorHolder {

	/**
	 * NONE is the mode PhonePhotoNavigator sets when it has no photos to offer.
	 */
	enum SelectionButtonMode {
		SELECT_ALL, DESELECT_ALL, NONE
	}

	FragmentActivity getActivity();

	List<PhotoData> getSelectedPhotos();

	/** @return the photo's index in the selection, or -1 when the selection is full */
	int onPhotoSelected(PhotoData photo);

	void onPhotoUnselected(String imageUrl);

	boolean isMaxPhotosSelected();

	boolean hasResolutionWarning(int width, int height);

	void onPreviewChanged();

	void setSelectionButtonMode(SelectionButtonMode selectionButtonMode);

	void showInformationDialog(String text);

	void showProgressDialog();

	void dismissProgressDialog();
}
