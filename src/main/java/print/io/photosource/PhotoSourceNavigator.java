/*
 * Implementations fill the given preview layout with their own views, and can drop a running load
 * when abortCurrentLoad is called.
 */
package print.io.photosource;

import android.view.ViewGroup;

/**
 * Browses a photo source's items (of type T) in the select-photos screen's preview area.
 */
public interface PhotoSourceNavigator<T> {

	void showPreview(ViewGroup previewLayout);

	void abortCurrentLoad();

	boolean hasPrintableMedia();

	/** Shows the holder's selection again. */
	void updateSelectedPhotos();

	/** @return true when the navigator went back a level itself */
	boolean onNavigateBack();

	/** The select-all or deselect-all button was tapped. */
	void selectionButtonOnClick();
}
