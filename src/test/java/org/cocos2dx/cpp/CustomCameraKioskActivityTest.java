/*
 * Robolectric tests for the kiosk camera screen. They cover a capture after a countdown, saved
 * without turning, and cancel by the button or after 15 idle seconds. They also check that a
 * return from the background applies the preferred scene mode and restarts the timeout.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.quicksilversoftware.digitalmemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraKioskActivityTest {

    @Test
    public void countdownThenSavesTheNextFrameUnrotated() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraKioskActivity activity = Robolectric.setupActivity(CustomCameraKioskActivity.class);
        // Runs the work the screen posted while starting, before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.capture_image_button).performClick();
        // 4000 ms covers the countdown; only the frame after it is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        CameraTestSupport.deliverFrame(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = CameraTestSupport.savedImage(activity);
        assertEquals(CameraTestSupport.WIDTH, saved.getWidth());
        // Saved at 64x48, unlike the photobooth screen, which turns the picture.
        assertEquals(CameraTestSupport.HEIGHT, saved.getHeight());
    }

    @Test
    public void cancelAndTimeoutReturnCanceled() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraKioskActivity canceled = Robolectric.setupActivity(CustomCameraKioskActivity.class);
        canceled.findViewById(R.id.cancel_button).performClick();
        assertTrue(canceled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(canceled).getResultCode());

        CustomCameraKioskActivity timedOut = Robolectric.setupActivity(CustomCameraKioskActivity.class);
        // Fifteen seconds without a capture ends the screen as canceled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(timedOut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(timedOut).getResultCode());
    }

    @Test
    public void afterATripToTheBackgroundTheSurfaceSetsTheSceneModeAndTheTimeoutStartsAgain() {
        CameraTestSupport.setUpCameras(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("CAMERA_MODE_KEY", "night").commit();
        CameraTestSupport.offerSceneModes("auto,night");
        ActivityController<CustomCameraKioskActivity> controller = Robolectric.buildActivity(CustomCameraKioskActivity.class).setup();
        CustomCameraKioskActivity activity = controller.get();
        // Ten of the fifteen idle seconds pass before the trip to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        CameraTestSupport.backgroundAndBack(controller);
        Camera opened = ReflectionHelpers.getField(activity, "mCamera");
        // The camera reopened after the return has the preferred mode, since "night" is among the
        // offered modes.
        assertEquals("night", opened.getParameters().getSceneMode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds after the return, twenty in total, the screen is still open, so the timeout
        // started again on return.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Fifteen seconds after the return, the screen finishes.
        assertTrue(activity.isFinishing());
    }
}
