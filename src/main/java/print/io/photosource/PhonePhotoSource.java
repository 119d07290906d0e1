/*
 * A PhotoSource for on-device photos whose authorization is the storage read permission. login
 * either answers at once or stores the callback in a static field until the screen that asked
 * forwards the user's answer to onPermissionResult. Its navigator is a PhonePhotoNavigator.
 */
package print.io.photosource;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.R;

/**
 * The photos on the phone itself, as the media store lists them; reading them needs the storage
 * permission.
 */
public class PhonePhotoSource implements PhotoSource {
	private static final long serialVersionUID = 1L;
	public static final int SERVICE_ID = 1;
	/**
	 * The request code given to requestPermissions; the activity must match it in its permission
	 * result before calling onPermissionResult.
	 */
	public static final int PERMISSION_REQUEST = 49161;
	/**
	 * Static so that it outlives the login call. Only one is kept, so a second login before the
	 * answer replaces the first callback.
	 */
	private static AuthorizationCompleteCallback pendingLogin;

	@Override
	public int getServiceId() {
		return SERVICE_ID;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.photo_source_phone);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return ContextCompat.getDrawable(context, R.drawable.icon_photo_source_phone);
	}

	@Override
	public boolean isAuthorized(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Asks for the permission; the callback gets the user's answer through onPermissionResult. */
	@Override
	public void login(Activity activity, AuthorizationCompleteCallback callback) {
		if (isAuthorized(activity)) {
			// When permission is already granted, the callback runs right away with handled false
			// and no error.
			callback.call(false, true, null);
		} else {
			pendingLogin = callback;
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
		}
	}

	/** The user's answer to the permission request, handed on by the screen that asked. */
	public static void onPermissionResult(boolean granted) {
		AuthorizationCompleteCallback callback = pendingLogin;
		// Cleared before the call, so a repeated or stray result does nothing.
		pendingLogin = null;
		if (callback != null) {
			callback.call(false, granted, null);
		}
	}

	@Override
	public PhotoSourceNavigator<?> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		return new PhonePhotoNavigator(this, holder);
	}

	@Override
	public HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException {
		// Opens the URL as given, without adding any sign-in.
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
