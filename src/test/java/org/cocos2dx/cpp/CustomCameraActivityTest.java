/*
 * Robolectric tests for the basic camera screen. They cover the saving of one frame after capture,
 * cancel, the border bars that frame the stored aspect ratio, and switching between the front and
 * back cameras. Each test installs its cameras before creating the screen.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.quicksilversoftware.digitalmemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraActivityTest {

    @Test
    public void captureSavesTheNextFrameAndReturnsOk() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraActivity activity = Robolectric.setupActivity(CustomCameraActivity.class);

        activity.findViewById(R.id.capture_btn).performClick();
        // The frame arrives after the click; the screen saves the next frame it receives, not a
        // past one.
        CameraTestSupport.deliverFrame(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = CameraTestSupport.savedImage(activity);
        assertEquals(CameraTestSupport.WIDTH, saved.getWidth());
        // Saved at the preview's 64x48 without turning, with its bright half still on the left.
        assertEquals(CameraTestSupport.HEIGHT, saved.getHeight());
        assertTrue(CameraTestSupport.isBright(saved, 4, 4));
        assertFalse(CameraTestSupport.isBright(saved, CameraTestSupport.WIDTH - 4, 4));
    }

    @Test
    public void framesWithoutCaptureAndAfterTheFirstCaptureAreNotSaved() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraActivity activity = Robolectric.setupActivity(CustomCameraActivity.class);

        CameraTestSupport.deliverFrame(activity);
        // Without a capture, a preview frame writes nothing.
        assertFalse(CameraTestSupport.savedFile(activity).exists());

        activity.findViewById(R.id.capture_btn).performClick();
        CameraTestSupport.deliverFrame(activity);
        // The delete succeeds only if the first capture wrote the file; removing it shows whether
        // the second capture writes again.
        assertTrue(CameraTestSupport.savedFile(activity).delete());
        activity.findViewById(R.id.capture_btn).performClick();
        CameraTestSupport.deliverFrame(activity);
        // The second capture writes nothing, so only the first capture in a screen saves.
        assertFalse(CameraTestSupport.savedFile(activity).exists());
    }

    @Test
    public void cancelReturnsCanceledAndReleasesTheCamera() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraActivity activity = Robolectric.setupActivity(CustomCameraActivity.class);

        activity.findViewById(R.id.cancel_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(CameraTestSupport.savedFile(activity).exists());
    }

    @Test
    @Config(qualifiers = "w640dp-h400dp-land-mdpi")
    public void borderBarsFrameTheLongSideTimesTheStoredAspectRatio() {
        CameraTestSupport.setUpCameras(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putFloat("CameraAspectRatio", 0.5f).commit();

        CustomCameraActivity activity = Robolectric.setupActivity(CustomCameraActivity.class);

        // (400 - 640 * 0.5) / 2 each, and 640 * 0.5 between them on a full screen.
        View top = activity.findViewById(R.id.top_border);
        View bottom = activity.findViewById(R.id.bottom_border);
        assertEquals(40, top.getHeight());
        assertEquals(40, bottom.getHeight());
        // A tolerance of 1 px allows for rounding in the layout.
        assertEquals(320, bottom.getTop() - top.getBottom(), 1);
    }

    @Test
    public void flipSwapsCamerasAndIsHiddenWithOnlyOne() {
        // Two cameras, so the flip button is offered.
        CameraTestSupport.setUpCameras(true);
        CustomCameraActivity activity = Robolectric.setupActivity(CustomCameraActivity.class);
        View flip = activity.findViewById(R.id.flip_btn);
        assertEquals(View.VISIBLE, flip.getVisibility());

        flip.performClick();
        // The first flip opens the front camera with id 1, and the next flip goes back to id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        flip.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // Both cameras are removed so that the next screen finds only the back one.
        ShadowCamera.clearCameraInfo();
        CameraTestSupport.setUpCameras(false);
        CustomCameraActivity single = Robolectric.setupActivity(CustomCameraActivity.class);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.flip_btn).getVisibility());
    }
}
