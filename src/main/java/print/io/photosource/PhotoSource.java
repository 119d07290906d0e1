/*
 * The contract each photo source meets: a name and an icon, permission or sign-in through login, a
 * navigator to browse it, and connections for downloading its images. Because it is Serializable,
 * sources can be stored inside PIOConfig.
 */
package print.io.photosource;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;

/**
 * A place the user picks photos from. The config lists the sources a session offers.
 */
public interface PhotoSource extends Serializable {

	/**
	 * PhonePhotoSource passes handled as false and a null error description in both of its calls.
	 */
	interface AuthorizationCompleteCallback {
		/**
		 * @param handled the source dealt with the outcome itself
		 */
		void call(boolean handled, boolean isAuthorized, String errorDescription);
	}

	int getServiceId();

	String getName(Context context);

	Drawable getSelectImagesIcon(Context context);

	boolean isAuthorized(Context context);

	void login(Activity activity, AuthorizationCompleteCallback callback);

	PhotoSourceNavigator<?> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder);

	/** A connection for downloading one of the source's images, with whatever it needs to sign in. */
	HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException;
}
