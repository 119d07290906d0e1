// The start: Robolectric stands in for the Android device and launches the app's launcher,
// AppActivity, with the device's stand-ins (a back and a front camera, the CAMERA permission
// granted, the JPEG encoder shadow, the game's native library from target/native). It writes a
// screenshot of the launcher to target/screenshots/launcher.png. Run it as the README says.
package stubs;

import android.Manifest;
import android.hardware.Camera;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        AppActivity launcher = Robolectric.setupActivity(AppActivity.class);
        System.out.println("Launcher screen: " + Screenshots.save(launcher, "launcher"));
    }
}
