/*
 * Shared setup and checks for the camera screen tests. It installs Robolectric cameras with 64x48
 * previews and builds a grey NV21 frame with a bright left half. It hands that frame to the camera
 * a screen holds and then decodes the JPEG the screen saves. Cameras must be set up before a
 * screen is created so that it finds one to open.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.quicksilversoftware.digitalmemo.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Cameras, frames and saved files shared by the camera screen tests. */
final class CameraTestSupport {
    /**
     * Both the preview size and the frame size; the image checks rely on these values.
     */
    static final int WIDTH = 64;
    static final int HEIGHT = 48;

    private CameraTestSupport() {}

    /** Grants CAMERA and installs a back camera, plus a front one when asked; previews are 64x48. */
    static void setUpCameras(boolean withFront) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The facing constant doubles as the camera id: back is id 0, and front is id 1 when it is
        // added.
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (withFront) {
            addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    private static void addCamera(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = id;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        // Released after configuring, so the screen under test can open the same camera.
        camera.release();
    }

    /** Makes the first camera list these scene modes as supported. */
    static void offerSceneModes(String modes) {
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // "scene-mode-values" is the parameter that getSupportedSceneModes reads; it takes a
        // comma-separated list such as "auto,night".
        parameters.set("scene-mode-values", modes);
        camera.setParameters(parameters);
    }

    /**
     * Sends the screen to the background and back, lets the window lay it out again and reports a
     * changed preview surface, as the device does.
     */
    static void backgroundAndBack(ActivityController<? extends Activity> controller) {
        // Runs the full stop and restart path of the lifecycle, not just pause and resume.
        controller.pause().stop().restart().start().resume();
        Activity activity = controller.get();
        activity.getWindow().getDecorView().requestLayout();
        // The layout is requested and the looper run for 100 ms so the layout pass happens before
        // the surface change is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Reports the 64x48 size that the preview surface has changed to.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, WIDTH, HEIGHT);
    }

    /** An NV21 frame whose left half is bright and right half dark, in grey. */
    static byte[] frame() {
        // NV21 holds a full-size luma plane followed by half as many chroma bytes: 64 * 48 = 3072
        // plus 1536, 4608 in all.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Luma is 220 for x below 32 and 30 from x = 32 on.
                data[y * WIDTH + x] = (byte) (x < WIDTH / 2 ? 220 : 30);
            }
        }
        for (int i = WIDTH * HEIGHT; i < data.length; i++) {
            // A value of 128 in both chroma bytes carries no colour, so the picture is grey.
            data[i] = (byte) 128;
        }
        return data;
    }

    /** Hands a frame to the preview callback of the camera the activity holds. */
    static void deliverFrame(Activity activity) {
        // The screen's camera is read from its private "mCamera" field.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame());
    }

    static File savedFile(Activity activity) {
        // The fixed name and folder where the screens save the picture.
        return new File(activity.getFilesDir(), "Profile_Image.jpg");
    }

    static Bitmap savedImage(Activity activity) {
        return BitmapFactory.decodeFile(savedFile(activity).getPath());
    }

    /** Checks that the saved image is the frame turned a quarter clockwise, its bright half on top or at the bottom. */
    static void assertSavedTurned(Activity activity, boolean brightOnTop) {
        Bitmap saved = savedImage(activity);
        // A quarter turn swaps the sizes: 64x48 becomes 48 wide and 64 high.
        assertEquals(HEIGHT, saved.getWidth());
        assertEquals(WIDTH, saved.getHeight());
        assertEquals(brightOnTop, isBright(saved, 4, 4));
        // Rows 4 and 60 sit near the top and the bottom of the turned image; the frame's left half
        // ends on top after a clockwise turn.
        assertEquals(!brightOnTop, isBright(saved, 4, WIDTH - 4));
    }

    static boolean isBright(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Reads the lowest byte, which is blue in ARGB. On grey it equals the other channels, and
        // 128 lies between 30 and 220 with room for JPEG error.
        return (pixel & 0xff) > 128;
    }
}
