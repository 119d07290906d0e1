/*
 * Shows a camera preview, runs a three-second countdown when the capture button is tapped, then
 * saves the next preview frame as a JPEG in the app's private files directory and finishes with a
 * result code. onCreate reads a display rotation from shared preferences and wires up the surface
 * callback and buttons. onResume waits for the first layout before opening the camera in
 * setupImageCapture, and starts a 15-second timer that cancels the screen. The surface callbacks
 * set the scene mode, restart the preview and release the camera. The click listener, the
 * countdown and onPreviewFrame share the flags takingPicture, capturingImage and canCancelTimer.
 * cleanup releases the camera on pause, surface destruction, timeout or cancel.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quicksilversoftware.digitalmemo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomCameraKioskActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    @SuppressWarnings("deprecation")
    private final int CAMERA_PERMISSION_RESULT_CODE = 19;

    private LinearLayout mCaptureView;
    private SurfaceView mCameraPreview;
    private SurfaceHolder mHolder;
    private Camera mCamera = null;
    /**
     * True while the countdown runs, so further taps on the capture button are ignored until it
     * ends.
     */
    boolean takingPicture = false;
    /**
     * Set when the countdown ends; onPreviewFrame clears it before saving, so only one frame is
     * written.
     */
    boolean capturingImage = false;
    /**
     * Only logged in setupImageCapture; nothing else reads it.
     */
    private boolean surfaceCreated = false;
    /**
     * Once true, setupImageCapture no longer asks for permission and goes straight to opening the
     * camera.
     */
    private boolean requestedCameraAccess = false;
    private ImageButton capture_btn, cancel_btn;
    /**
     * Preference key holding a camera scene mode name, read in surfaceChanged with "theatre" as
     * the default.
     */
    private final String CAMERA_MODE_KEY = "CAMERA_MODE_KEY";
    private final String CAMERA_ROTATION_KEY = "CAMERA_ROTATION_KEY";
    private ImageView countDown_sprite;
    /** Display rotation of the camera in degrees, read from the preferences. */
    private int cameraRotation = 0;
    /**
     * Cleared by the capture button so the 15 s timeout does nothing once a countdown has started;
     * no code in this class sets it back to true.
     */
    private boolean canCancelTimer = true;
    /** The 15 s timeout; onPause cancels it and each resume starts a new one. */
    private CountDownTimer cancelTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_kiosk);

        // The rotation is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException here.
        SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        String cameraRotation_string = prefs.getString(CAMERA_ROTATION_KEY, "0");
        cameraRotation = Integer.parseInt(cameraRotation_string);
        Log.i("cocos2d-x", "camera rotation: " + cameraRotation);


        mCaptureView = (LinearLayout) findViewById(R.id.capture_view);
        mCameraPreview = (SurfaceView) findViewById(R.id.preview_view);
        mHolder = mCameraPreview.getHolder();
        // Routes surfaceCreated, surfaceChanged and surfaceDestroyed to this activity; onResume
        // adds it again because cleanup removes it.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        capture_btn = (ImageButton) findViewById(R.id.capture_image_button);
        capture_btn.setOnClickListener(mCaptureImageButtonClickListener);

        cancel_btn = (ImageButton) findViewById(R.id.cancel_button);
        cancel_btn.setOnClickListener(mCancelButtonClickListener);

        countDown_sprite = (ImageView) findViewById(R.id.countdown_sprite);
    }

    // On orientation change, reset screen orientation.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait is requested on every configuration change, whatever the new configuration is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cleanup removed the surface callback on pause.
        mHolder.addCallback(this);

        // Defers camera setup until layout has run, so mCaptureView.getHeight() is non-zero when
        // setupImageCapture sizes the view.
        ViewTreeObserver vto = mCaptureView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                setupImageCapture();
                ViewTreeObserver obs = mCaptureView.getViewTreeObserver();

                // removeOnGlobalLayoutListener exists from API 16; older devices use the
                // deprecated name. Removing the listener makes setup run once per resume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Leave the screen automatically if no picture is started in time.
        cancelTimer = new CountDownTimer(15 * 1000, 15 * 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                // Skipped when the capture button has been tapped, so a running countdown is not
                // cut off.
                if (canCancelTimer == true) {
                    cleanup();
                    setResult(Activity.RESULT_CANCELED);
                    CustomCameraKioskActivity.this.finish();
                }
            }
        };
        cancelTimer.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled before cleanup so the timeout cannot finish a paused activity whose camera is
        // already released.
        cancelTimer.cancel();
        cleanup();
    }

    /**
     * Can run more than once: the null checks make later calls only remove the callback again.
     * Setting mCamera to null lets setupImageCapture open a new camera on the next resume.
     */
    public void cleanup() {
        if (mHolder != null) {
            mHolder.removeCallback(this);
        }
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    //Fired when something about the surface changes.
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        //check we have a proper display to use.
        if (holder != null) {
            mHolder = holder;
        }


        //If we have a camera object, tell it what format to use.
        if (mCamera != null) {
            // The scene mode is applied only when the camera lists it as supported; otherwise a
            // toast reports it and the current mode is kept.
            SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
            String picture_setting = prefs.getString(CAMERA_MODE_KEY, "theatre");
            Toast.makeText(this, picture_setting, Toast.LENGTH_SHORT).show();

            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedSceneModes() == null) {
                Toast.makeText(this, "Scene Mode Settings NOT Supported", Toast.LENGTH_SHORT).show();
            } else {
                if (params.getSupportedSceneModes().contains(picture_setting)) {
                    params.setSceneMode(picture_setting);
                    mCamera.setParameters(params);
                } else {
                    Toast.makeText(this, "Scene Mode [" + picture_setting + "] NOT Supported", Toast.LENGTH_SHORT).show();
                }
            }
            // Once set, tell it to display to this view.
            previewCamera();
        }

    }

    /**
     * Needs a non-null mCamera; a failure to attach or start is logged, not thrown.
     */
    private void previewCamera() {
        //Set the camera for SurfaceView preview
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("cocos2d-x", "Cannot start preview", e);
        }
    }

    //Fired once we can start drawing on this surface.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceCreated");

        if (holder != null) {
            mHolder = holder;
        }
        mCameraPreview.setDrawingCacheEnabled(true);
        surfaceCreated = true;
    }

    /**
     *  Fired at quit time.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceDestroyed");

        if (holder != null) {
            mHolder = holder;
        }
        // The surface is gone, so the camera is released; the next resume reopens it.
        cleanup();
    }

    @SuppressWarnings("deprecation")
    private void setupImageCapture() {

        // The first call without permission only asks for it and returns;
        // onRequestPermissionsResult calls this method again when permission is granted.
        if (requestedCameraAccess == false && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestedCameraAccess = true;

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_RESULT_CODE);

        } else {

            Log.d("cocos2d-x", "" + surfaceCreated);

            if (mCamera == null) {
                try {
                    // Open the default i.e. the first rear facing camera.
                    mCamera = Camera.open();

		/* Set the view weight from the width the camera image would have at
		 * the view's height, as a percentage (out of 100) of the screen width.
		 */

                    if (mCaptureView != null) {
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        Camera.Parameters params = mCamera.getParameters();
                        Camera.Size imageSize = params.getPictureSize();
                        float aspectRatio = (float) imageSize.width / (float) imageSize.height;
                        int imageWidth_pix = (int) ((float) mCaptureView.getHeight() * aspectRatio);
                        // Example: picture 4000x3000 gives aspect 1.333; a view 720 px high gives
                        // imageWidth_pix 960; on a screen 1280 px wide the weight is 960 / 1280 *
                        // 100 = 75.
                        int imageWidth_weight = (int) ((float) imageWidth_pix / (float) size.x * 100);

                        // Adjust weight of capture view.
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) mCaptureView.getLayoutParams();
                        layoutParams.weight = imageWidth_weight;
                        mCaptureView.setLayoutParams(layoutParams);
                    }


                    // Attaches the preview to the preview view and sends each frame to
                    // onPreviewFrame through setPreviewCallback.
                    mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                    mCamera.setPreviewCallback(this);
                    // Rotates only the on-screen preview; onPreviewFrame rotates the saved frame
                    // separately with the same value. setDisplayOrientation accepts 0, 90, 180 or
                    // 270; other values throw and land in the catch below.
                    mCamera.setDisplayOrientation(cameraRotation);
                    previewCamera();

                } catch (Exception ex) {
                    Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setupImageCapture();
                }
                return;
            }
        }
    }

    /*
    * Converts the image to a bitmap rotated by specifiedAngle degrees.
    * @return bitmap after rotate.
    * */
    private Bitmap rotateBitmap(YuvImage from_img, int specifiedAngle, int imageWidth, int imageHeight) {

        // Transform Image to Bitmap
        Rect rect = new Rect();
        // The rectangle covers the whole frame, so the full image is encoded.
        rect.top = 0;
        rect.left = 0;
        rect.right = imageWidth;
        rect.bottom = imageHeight;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // YuvImage cannot be rotated directly, so it is encoded to JPEG at quality 100 and decoded
        // into a Bitmap that a Matrix can transform.
        from_img.compressToJpeg(rect, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // Create a Matrix for the rotation
        Matrix matrix = new Matrix();
        matrix.postRotate(specifiedAngle);

        Bitmap bitmapImg = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // For 90 or 270 degrees the result swaps width and height, e.g. a 640x480 frame becomes
        // 480x640; filtering smooths the resampled pixels.
        Bitmap rotatedBitmapImg = Bitmap.createBitmap(bitmapImg, 0, 0, bitmapImg.getWidth(), bitmapImg.getHeight(), matrix, true);

        return rotatedBitmapImg;
    }


    //Fired for every refresh from the camera.
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // Set by the countdown's onFinish and cleared before any work, so only the next single
        // preview frame is saved; the activity then finishes with RESULT_OK, or RESULT_CANCELED
        // when the file could not be written.
        if (capturingImage == true) {
            capturingImage = false;

            FileOutputStream outStream = null;
            int result = Activity.RESULT_OK;
            try {
                final String filename = "Profile_Image.jpg";
                //Suck data into our class.
                Camera.Parameters cparams = camera.getParameters();
                Camera.Size size = cparams.getPreviewSize();

                YuvImage image = new YuvImage(
                        data,
                        cparams.getPreviewFormat(),
                        size.width,
                        size.height,
                        null
                );

                //Open the file for writing.
                File fileToCreate = new File(getFilesDir(), filename);
                outStream = new FileOutputStream(fileToCreate);

                // With no rotation the YUV data goes straight to JPEG at quality 90; otherwise it
                // passes through the quality-100 bitmap and is then written at quality 90.
                if (cameraRotation != 0) {
                    //Prepare to write to that file
                    rotateBitmap(image, cameraRotation,
                            size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                } else {
                    //Prepare to write to that file.
                    int cameraHeight = image.getHeight();
                    int cameraWidth = image.getWidth();
                    image.compressToJpeg(new Rect(0, 0, cameraWidth, cameraHeight), 90, outStream);

                }

            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Unable to save YUV Image.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                result = Activity.RESULT_CANCELED;

            } finally {
                // The stream is flushed and closed on every path once opened; a close failure also
                // makes the result RESULT_CANCELED.
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException ex) {
                        Toast.makeText(this, "Unable to close the file output stream", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                        result = Activity.RESULT_CANCELED;
                    }
                }
            }
            // The activity finishes after the one saved frame, whatever the outcome.
            this.setResult(result);
            this.finish();
        }
    }

    private View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (takingPicture == false) {
                takingPicture = true;
                canCancelTimer = false;

                capture_btn.setVisibility(View.INVISIBLE);
                cancel_btn.setVisibility(View.INVISIBLE);

                countDown_sprite.setVisibility(View.VISIBLE);
                // Shows "three" at once so the sprite has an image before the first tick updates
                // it.
                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_three));

                // Integer division maps the remaining milliseconds to a digit, e.g. 2990 ms gives
                // 2. Values with no case, such as 4 or 0, leave the current image.
                CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

                    @Override
                    public void onTick(long l) {
                        int secondsInFuture = (int) (l / 1000);
                        switch (secondsInFuture) {
                            case 3:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_three));
                                break;
                            case 2:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_two));

                                break;
                            case 1:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_one));

                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        countDown_sprite.setVisibility(View.INVISIBLE);
                        capture_btn.setVisibility(View.VISIBLE);
                        cancel_btn.setVisibility(View.VISIBLE);

                        takingPicture = false;
                        // Hands off to onPreviewFrame, which saves the next frame and finishes;
                        // the buttons shown above stay visible only until then.
                        capturingImage = true;
                    }
                };
                countDownTimer.start();

            }
        }
    };

    /*
    * Cancel button listener.
    */
    private View.OnClickListener mCancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Releases the camera before returning RESULT_CANCELED to the caller.
            cleanup();
            CustomCameraKioskActivity.this.setResult(Activity.RESULT_CANCELED);
            CustomCameraKioskActivity.this.finish();
        }
    };

}
