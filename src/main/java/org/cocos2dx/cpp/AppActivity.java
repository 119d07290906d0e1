/*
 * Hosts the launcher layout and its camera and checkout click handlers. A camera click starts one
 * of four camera activities with REQUEST_CAMERA, and onActivityResult tells the native side only
 * whether that result was RESULT_OK. A checkout click adds a FragmentGeneric, which reports back
 * through onCheckoutCaptured. The static block loads the native library when the class is first
 * used, before any AndroidBridge call can run.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmenia.checkoutsdk.ui.generic.FragmentGeneric;
import com.quicksilversoftware.digitalmemo.R;

/**
 * Launcher: loads the game's native library, opens the camera screens for a result and the
 * checkout form, and reports each result back to the native side through AndroidBridge.
 */
public class AppActivity extends Activity implements FragmentGeneric.BraintreeNonceDelegate {

    private static final int REQUEST_CAMERA = 1;

    static {
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
    }

    public void onClickCamera(View view) {
        Class<? extends Activity> screen;
        // Any id not listed, including a view without an id, opens the kiosk camera.
        switch (view.getId()) {
            case R.id.button_profile_photo:
                screen = CustomCameraActivity.class;
                break;
            case R.id.button_upload_photo:
                screen = UploadGalleryCameraActivity.class;
                break;
            case R.id.button_photo_booth:
                screen = PhotoboothCameraActivity.class;
                break;
            default:
                screen = CustomCameraKioskActivity.class;
                break;
        }
        startActivityForResult(new Intent(this, screen), REQUEST_CAMERA);
    }

    /**
     * Shows the checkout form over the launcher; the launch extras (name, address, amount) are its
     * arguments.
     */
    public void onClickCheckout(View view) {
        FragmentGeneric form = new FragmentGeneric();
        form.setArguments(getIntent().getExtras());
        // Adding to android.R.id.content lays the form over the activity's whole content, with no
        // container needed in the layout.
        getFragmentManager().beginTransaction().add(android.R.id.content, form).commit();
    }

    @Override
    public void onCheckoutCaptured(boolean success, String nonce) {
        // A failed capture is not reported, so the native side only ever hears of a nonce.
        if (success) {
            AndroidBridge.didGetCCNonce(nonce);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            AndroidBridge.didTakePicture(resultCode == RESULT_OK);
        }
    }
}
