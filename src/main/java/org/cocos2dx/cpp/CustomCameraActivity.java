/*
 * Shows a full-screen camera preview between two letterbox borders and saves one preview frame as
 * a JPEG in the app's files directory, then finishes with RESULT_OK or RESULT_CANCELED. The
 * central path is setupImageCapture, which runs on resume, on state restore, after a camera
 * permission grant and on each flip. It asks for camera permission at most once, then releases any
 * open camera and reopens it with the selected facing. It retries without a focus mode if the
 * first attempt fails. The capture button only arms a flag, and onPreviewFrame consumes that flag
 * on the next frame. cleanup releases the camera on pause, on surface destruction and on cancel.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quicksilversoftware.digitalmemo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own surface callback and preview callback, so surface events and every preview frame
 * arrive on these methods.
 */
public class CustomCameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to
     * recognise the camera reply.
     */
    private final int CAMERA_PERMISSION_RESULT_CODE = 19;

    private Camera mCamera = null;
    private SurfaceView mCameraPreview;
    private SurfaceHolder mHolder;

    /**
     * takingPicture is never reset, so it blocks every capture tap after the first; capturingImage
     * is the one-shot flag that onPreviewFrame clears.
     */
    boolean takingPicture = false;
    boolean capturingImage = false;

    /**
     * Tracks whether stopPreview is needed before the camera is released.
     */
    private boolean previewing = false;

    private int cameraFacingID = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Once set, later setupImageCapture calls skip the permission request and go straight to
     * opening the camera, whatever the permission state.
     */
    private boolean requestedCameraAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        // width is the longer screen side, whatever the orientation.
        int width = Math.max(size.x, size.y);

        SharedPreferences prefsPrivate = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // Falls back to 1.0 when no ratio has been stored under this key.
        float aspectRatio = prefsPrivate.getFloat("CameraAspectRatio", 1.0f);

        // Splits the leftover short side evenly between two borders; for example, with a 1920x1080
        // screen and ratio 0.5, (1080 - 960) / 2 gives 60 pixels each.
        int borderHeight = (int)((float)(Math.min(size.x, size.y) - width * aspectRatio) / 2.0f);

        View topBorderView = findViewById(R.id.top_border);
        // The null checks let a layout leave out either border.
        if (topBorderView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topBorderView.getLayoutParams();
            params.height = borderHeight;
            topBorderView.setLayoutParams(params);
        }
        View bottomBorderView = findViewById(R.id.bottom_border);
        if (bottomBorderView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomBorderView.getLayoutParams();
            params.height = borderHeight;
            bottomBorderView.setLayoutParams(params);
        }

        ImageButton capture_btn = (ImageButton)findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(mCaptureImageButtonClickListener);
        ImageButton cancel_btn = (ImageButton)findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(mCancelButtonClickListener);
        ImageButton flip_btn = (ImageButton)findViewById(R.id.flip_btn);
        flip_btn.setOnClickListener(mFlipButtonClickListener);
        // hide flip button if there is only one camera.
        if (Camera.getNumberOfCameras() < 2) {
            flip_btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onResume also runs after this, and the clearCamera at the start of setupImageCapture
        // releases whatever this call opened.
        setupImageCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupImageCapture();
    }

    @Override
    protected  void onPause() {
        super.onPause();
        // Releasing on pause frees the camera device, because Camera.open fails while another
        // client holds it.
        cleanup();
    }

    /**
     * Detaches the surface callback first, so that surface events no longer reach this activity,
     * and then releases the camera.
     */
    public void cleanup() {

        if (mHolder != null) {
            mHolder.removeCallback(this);
        }
        clearCamera();
    }

    /***************************************
     * Interface Methods and Event Handlers
     ***************************************/
    private void clearCamera() {
        // The order is stop preview, detach display, drop the frame callback, then release;
        // nulling mCamera lets setupImageCapture open a fresh one.
        if (mCamera != null) {
            if (previewing)
                mCamera.stopPreview();

            try {
                // An IOException here is caught, so release still runs.
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            previewing = false;
        }
    }

    /**
     * Re-attaches the preview to the current holder and restarts it whenever the surface format or
     * size changes, but only while a camera is open.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder != null) {
            mHolder = holder;
        }

        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
            catch (IOException e) {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceCreated");
        if (holder != null) {
            mHolder = holder;
        }

        mCameraPreview.setDrawingCacheEnabled(true);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceDestroyed");
        if (holder != null) {
            mHolder = holder;
        }

        // Releases the camera, so it does not keep pushing frames into a surface that no longer
        // exists.
        cleanup();
    }

    private void setupImageCapture() {
        // Returns early while the request is pending; onRequestPermissionsResult re-enters this
        // method after a grant.
        if (!requestedCameraAccess && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestedCameraAccess = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_RESULT_CODE);
            return;
        }

        // Always releases the current camera, so a flip switches devices and the following null
        // check always passes.
        clearCamera();

        if (mCamera == null) {
            mCameraPreview = (SurfaceView)findViewById(R.id.preview_view);
            mHolder = mCameraPreview.getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            try {
                mCamera = Camera.open(cameraFacingID);
                Camera.Parameters parameters = mCamera.getParameters();

                // Continuous-picture focus can be unsupported; setParameters then throws, and the
                // catch below retries without it.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);

                mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Releases the partly opened camera before reopening, since the same device cannot
                // be opened twice.
                clearCamera();
                try {
                    // Retry without setting the focus mode.
                    mCamera = Camera.open(cameraFacingID);
                    mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                    mCamera.setPreviewCallback(this);
                    mCamera.startPreview();
                    previewing = true;
                } catch (Exception e2) {
                    Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
                    e2.printStackTrace();
                }
            }

        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, because a single permission was requested; a
        // denial leaves the preview empty.
        if (requestCode == CAMERA_PERMISSION_RESULT_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupImageCapture(); // Try again this time with permission.
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // With setPreviewCallback(this), this method runs for every frame; clearing the flag first
        // makes exactly one frame get saved.
        if (capturingImage) {
            capturingImage = false;

            FileOutputStream outStream = null;
            int result = Activity.RESULT_OK;
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
                // The fixed name means each capture overwrites the previous image.
                File file = new File(getFilesDir(), "Profile_Image.jpg");
                outStream = new FileOutputStream(file);

                // Compresses the whole frame at quality 90 on the 0 to 100 scale.
                image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, outStream);

            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Unable to save YUV Image.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                result = Activity.RESULT_CANCELED;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        Toast.makeText(this, "Unable to close the file output stream", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        result = Activity.RESULT_CANCELED;
                    }
                }
            }

            setResult(result);
            // Finishing leads to onPause, whose cleanup releases the camera.
            finish();
        }
    }

    private View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!takingPicture) {
                takingPicture = true;
                capturingImage = true;
            }
        }
    };

    private View.OnClickListener mCancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Releases the camera at once instead of waiting for onPause.
            cleanup();
            CustomCameraActivity.this.setResult(Activity.RESULT_CANCELED);
            CustomCameraActivity.this.finish();
        }
    };

    private View.OnClickListener mFlipButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between back and front; setupImageCapture then releases the current camera
            // and opens the other.
            if (cameraFacingID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraFacingID = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            else {
                cameraFacingID = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            setupImageCapture();
        }
    };
}
