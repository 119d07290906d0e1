package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.quicksilversoftware.digitalmemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraKioskActivityTest {

    @Test
    public void countdownThenSavesTheNextFrameUnrotated() {
        CameraTestSupport.setUpCameras(false);
        CustomCameraKioskActivity activity = Robolectric.setupActivity(CustomCameraKioskActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.capture_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        CameraTestSupport.deliverFrame(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = CameraTestSupport.savedImage(activity);
        assertEquals(CameraTestSupport.WIDTH, saved.getWidth());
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(timedOut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(timedOut).getResultCode());
    }
}
