/*
 * Robolectric tests for the photobooth camera screen. A capture shows a three-step countdown
 * sprite, then saves the next frame turned a quarter clockwise. Fifteen idle seconds cancel the
 * screen unless a capture has started, and a resume restarts that wait. Rotation and scene mode
 * come from the game's preferences file, so setPreferences must run before the screen starts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
public class PhotoboothCameraActivityTest {

    private static void setPreferences(String rotation, String mode) {
        // Both keys are written to the file the screen reads and committed at once, so the screen
        // sees them when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("CAMERA_ROTATION_KEY", rotation).putString("CAMERA_MODE_KEY", mode).commit();
    }

    private static PhotoboothCameraActivity start() {
        PhotoboothCameraActivity activity = Robolectric.setupActivity(PhotoboothCameraActivity.class);
        // Runs the work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean shows(ImageView sprite, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(sprite.getResources(), drawable);
        // Compares pixels, so the test depends on the decoded image the sprite shows and not on
        // its drawable object.
        return ((BitmapDrawable) sprite.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void countdownThenSavesTheNextFrameRotated() {
        CameraTestSupport.setUpCameras(false);
        setPreferences("90", "theatre");
        // With rotation "90", the saved picture is turned a quarter.
        PhotoboothCameraActivity activity = start();
        ImageView sprite = activity.findViewById(R.id.countdown_sprite);

        activity.findViewById(R.id.capture_image_button).performClick();
        assertEquals(View.VISIBLE, sprite.getVisibility());
        // The capture button hides once the countdown starts, so it cannot be clicked twice.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.capture_image_button).getVisibility());
        assertTrue(shows(sprite, R.drawable.countdown_three));
        // The sprite moves from three to two after 2000 ms, and to one 1000 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shows(sprite, R.drawable.countdown_two));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shows(sprite, R.drawable.countdown_one));

        CameraTestSupport.deliverFrame(activity);
        // A frame during the countdown is ignored, so the screen stays open.
        assertFalse("no capture before the countdown ends", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 4000 ms in total the countdown is over, so this frame is the one saved.
        CameraTestSupport.deliverFrame(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Turned a quarter clockwise: the frame's bright left half is now on top.
        CameraTestSupport.assertSavedTurned(activity, true);
    }

    @Test
    public void cancelsItselfAfterFifteenSecondsUnlessACaptureStarted() {
        CameraTestSupport.setUpCameras(false);
        PhotoboothCameraActivity idle = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(idle.isFinishing());
        // An idle screen ends as canceled after 15 seconds.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(idle).getResultCode());

        PhotoboothCameraActivity busy = start();
        busy.findViewById(R.id.capture_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A capture in progress stops the timeout, so the screen is still open after 15 seconds.
        assertFalse(busy.isFinishing());

        // A pause and resume, such as the permission dialog, starts the fifteen seconds again.
        ActivityController<PhotoboothCameraActivity> resumed = Robolectric.buildActivity(PhotoboothCameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        resumed.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Twenty seconds have passed, but only ten since the resume, so the screen is still open.
        assertFalse(resumed.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Fifteen seconds after the resume, the timeout ends the screen.
        assertTrue(resumed.get().isFinishing());
    }

    @Test
    public void sceneModeComesFromThePreferencesWhenSupportedAlsoAfterAPause() {
        CameraTestSupport.setUpCameras(false);
        // Rotation "0" with the "night" mode, which the camera below offers.
        setPreferences("0", "night");
        CameraTestSupport.offerSceneModes("auto,night");
        ActivityController<PhotoboothCameraActivity> controller = Robolectric.buildActivity(PhotoboothCameraActivity.class).setup();
        PhotoboothCameraActivity activity = controller.get();
        // After a trip to the background the preview surface still reports its changes to the screen.
        CameraTestSupport.backgroundAndBack(controller);

        Camera opened = ReflectionHelpers.getField(activity, "mCamera");
        assertNotNull(opened);
        // The camera reopened after the return has the mode from the preferences.
        assertEquals("night", opened.getParameters().getSceneMode());
    }
}
