/*
 * Robolectric tests for the launcher's camera buttons. Each button must start its camera screen
 * for a result, and a captured or canceled photo must reach the game, which prints a line that the
 * test captures from standard output.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quicksilversoftware.digitalmemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Kept so that restorePrinted can put standard output back after each test.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capturePrinted() {
        // Auto-flush makes each printed line visible in the buffer as soon as it is written.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restorePrinted() {
        System.setOut(stdout);
    }

    /**
     * Clicks a button, takes the intent it started for a result and builds that screen from it.
     * The class is loaded by name, so any Activity the button starts works.
     */
    private Activity open(AppActivity launcher, int button) throws ClassNotFoundException {
        launcher.findViewById(button).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void captureAndCancelReachTheGame() throws Exception {
        // Only a back camera is installed, and CAMERA is granted, so the screen can open it.
        CameraTestSupport.setUpCameras(false);
        AppActivity launcher = Robolectric.setupActivity(AppActivity.class);

        Activity camera = open(launcher, R.id.button_profile_photo);
        camera.findViewById(R.id.capture_btn).performClick();
        CameraTestSupport.deliverFrame(camera);
        // The camera screen's own intent is the one it was started with, so the launcher treats
        // the result as the answer to its request; no result data is sent.
        shadowOf(launcher).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), null);
        assertTrue(printed.toString().contains("[game] didTakePicture(true)"));

        Activity upload = open(launcher, R.id.button_upload_photo);
        upload.findViewById(R.id.cancel_btn).performClick();
        shadowOf(launcher).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), null);
        // Canceling the upload screen reports false to the game.
        assertTrue(printed.toString().contains("[game] didTakePicture(false)"));
    }

    @Test
    public void eachButtonOpensItsCameraScreen() {
        AppActivity launcher = Robolectric.setupActivity(AppActivity.class);
        int[] buttons = {R.id.button_profile_photo, R.id.button_upload_photo, R.id.button_photo_booth, R.id.button_kiosk};
        Class<?>[] screens = {CustomCameraActivity.class, UploadGalleryCameraActivity.class,
                PhotoboothCameraActivity.class, CustomCameraKioskActivity.class};
        // The buttons and screens arrays are paired by index, so their order must match.
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
