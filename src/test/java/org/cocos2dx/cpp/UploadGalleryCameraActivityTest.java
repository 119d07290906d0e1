/*
 * Drives the camera capture screen under Robolectric. Each test prepares the cameras through
 * CameraTestSupport, starts the activity, presses its buttons and checks the result code it sets.
 * Capture tests also hand the activity a frame and check how the saved picture is oriented.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quicksilversoftware.digitalmemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadGalleryCameraActivityTest {

    @Test
    public void frontCameraCaptureIsSavedMirroredAndTurnedAsThePortraitPreview() {
        CameraTestSupport.setUpCameras(true);
        UploadGalleryCameraActivity activity = Robolectric.setupActivity(UploadGalleryCameraActivity.class);

        // The flip comes before the capture so that the front camera takes the shot. Without it,
        // this test would repeat the back-camera case and miss the mirroring.
        activity.findViewById(R.id.flip_btn).performClick();
        activity.findViewById(R.id.capture_btn).performClick();
        // The assertions come after the frame is delivered, because the saved picture is made from
        // that frame and not from the click alone.
        CameraTestSupport.deliverFrame(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Mirrored, then turned a quarter clockwise: the frame's bright left half is at the bottom.
        CameraTestSupport.assertSavedTurned(activity, false);
    }

    @Test
    public void backCameraCaptureIsSavedTurnedAsThePortraitPreview() {
        CameraTestSupport.setUpCameras(true);
        UploadGalleryCameraActivity activity = Robolectric.setupActivity(UploadGalleryCameraActivity.class);

        // There is no flip here, so the capture uses the camera the activity starts on. Its
        // picture is only turned, not mirrored.
        activity.findViewById(R.id.capture_btn).performClick();
        CameraTestSupport.deliverFrame(activity);

        // Turned a quarter clockwise: the frame's bright left half is on top.
        CameraTestSupport.assertSavedTurned(activity, true);
    }

    @Test
    public void cancelReturnsCanceled() {
        // Cancel is checked twice: isFinishing shows that the activity closed, and the shadow's
        // result code shows what it reported.
        CameraTestSupport.setUpCameras(false);
        UploadGalleryCameraActivity activity = Robolectric.setupActivity(UploadGalleryCameraActivity.class);

        activity.findViewById(R.id.cancel_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
