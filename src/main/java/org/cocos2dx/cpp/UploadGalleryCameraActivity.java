package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quicksilversoftware.digitalmemo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * UploadGalleryCameraActivity is an activity that allows the user
 * to take a picture to use as their profile photo.
 */
@SuppressWarnings("deprecation")
public class UploadGalleryCameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    /**
     * The surface view showing the camera preview.
     */
    private        SurfaceView              mCameraPreview;

    /**
     * An unique result code used for handling camera access results.
     */
    private final int                       CAMERA_PERMISSION_RESULT_CODE   = 19;

    /**
     * An instance to the camera device.
     */
    private        Camera                   mCamera                         = null;

    /**
     * An instance to an object determining whether an image is being saved.
     */
    boolean                                 takingPicture                   = false;

    /**
     * An instance to an object determining whether an image is being captured.
     */
    boolean                                 capturingImage                  = false;

    /**
     * The surface holder of the preview view.
     */
    private SurfaceHolder                   mHolder;

    /**
     * An object determining whether the preview is being shown.
     */
    private boolean                         previewing                      = false;

    /**
     * An object determining which camera is open.
     */
    private int                             cameraFacingID                  = CameraInfo.CAMERA_FACING_BACK;

    /**
     * Set once the permission dialog has been shown, so later onResume calls do not ask again.
     * After that, setupImageCapture goes on to open the camera whether or not access was granted.
     */
    private boolean                         requestedCameraAccess           = false;

    /**
     * The listener used when the 'Capture' button is clicked.
     */
    private OnClickListener mCaptureImageButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // takingPicture stays true after the first click, so later clicks are ignored.
            // capturingImage is consumed by the next onPreviewFrame call, which saves that frame
            // and finishes the activity.
            if(!takingPicture)
            {
                takingPicture = true;
                capturingImage = true;
            }
        }
    };

    /**
     * The listener used when the 'Cancel' button is clicked.
     */
    private OnClickListener mCancelButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            cleanup();
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * The listener used when the 'Flip' button is clicked.
     */
    private OnClickListener mFlipButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Toggles between back and front. Any other value falls back to the back camera.
            if(cameraFacingID == CameraInfo.CAMERA_FACING_BACK)
            {
                cameraFacingID = CameraInfo.CAMERA_FACING_FRONT;
            }else{
                cameraFacingID = CameraInfo.CAMERA_FACING_BACK;
            }

            // Releases the open camera and reopens the preview with the new facing.
            setupImageCapture();
        }
    };

    /**
     * Override the onCreate() method to perform the standard onCreate() activity method and additionally
     * set up the buttons used to capture an image as well as hides the flip button if the user only has
     * one camera.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_gallery_camera);

        ImageButton captureButton = (ImageButton)findViewById(R.id.capture_btn);
        captureButton.setOnClickListener(mCaptureImageButtonClickListener);

        ImageButton cancelButton = (ImageButton)findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(mCancelButtonClickListener);

        ImageButton flipButton = (ImageButton)findViewById(R.id.flip_btn);
        flipButton.setOnClickListener(mFlipButtonClickListener);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
        // single-camera devices.
        if(Camera.getNumberOfCameras() < 2)
        {
            flipButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Override the onRestoreInstanceState() method to perform the standard onRestoreInstanceState()
     * activity method and additionally start up the capture image functions.
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onResume, which also calls setupImageCapture. The second call releases
        // and reopens the camera.
        setupImageCapture();
    }

    /**
     * Override the onResume() method to additionally restart the capture image functions.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        setupImageCapture();
    }

    /**
     * Override the onPause() method to additionally clean up the capture image functions.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The camera is released on every pause so other apps can open it. onResume reopens it.
        cleanup();
    }

    /**
     * This method cleans up the capture image functions by removing the references to it.
     */
    public void cleanup() {
        // Removing the callback stops surface events from reaching this activity after the camera
        // is gone.
        if (mHolder != null) { mHolder.removeCallback(this); }
        clearCamera();
    }

    /**
     * This method decouples a camera associated with the surface view (mCameraPreview).
     */
    private void clearCamera() {
        if (mCamera != null) {
            // stopPreview is only called when startPreview succeeded, as tracked by previewing.
            if(previewing) {
                mCamera.stopPreview();
            }
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Cleared before release so onPreviewFrame receives no more frames from this camera.
            mCamera.setPreviewCallback(null);

            mCamera.release();
            mCamera = null;
            previewing = false;
        }
    }

    /**
     * A part of a SurfaceHolder.Callback implementation; this method handles when the surface is changed
     * by showing the camera preview on it.
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(holder!=null)
        {
            mHolder = holder;
        }
        if (mCamera != null) {
            try {
                // Rebinds the preview to the resized surface. This is a no-op when the camera has
                // already been released.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException ioe) {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * A part of a SurfaceHolder.Callback implementation; this function handles when the surface is created
     * by keeping the holder and enabling the drawing cache of the preview view.
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceCreated");
        if(holder!=null)
        {
            mHolder = holder;
        }

        mCameraPreview.setDrawingCacheEnabled(true);
    }

    /**
     * A part of a SurfaceHolder.Callback implementation; this function handles when the surface is destroyed
     * by cleaning up the capture image functions.
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("cocos2d-x", "surfaceDestroyed");
        if(holder!=null)
        {
            mHolder = holder;
        }
        // Releases the camera when the surface goes away. The next setupImageCapture reopens it.
        cleanup();
    }

    /**
     * This function sets up the camera.
     */
    private void setupImageCapture()
    {
        // Asks at most once per activity instance. Returns early so the camera is not opened while
        // the dialog is up. onRequestPermissionsResult resumes setup on a grant.
        if(!requestedCameraAccess && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
        {
            requestedCameraAccess = true;
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, CAMERA_PERMISSION_RESULT_CODE);
            return;
        }

        // Always leaves mCamera null, so the block below runs on every call.
        clearCamera();


        if (mCamera == null) {
            // Acquire the camera and tell it where to draw.

            mCameraPreview = (SurfaceView) findViewById(R.id.preview_view);
            mHolder = mCameraPreview.getHolder();
            mHolder.addCallback(this);
            // Ignored on newer platforms. Older platforms need it to show a camera preview.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            try
            {
                mCamera = Camera.open(cameraFacingID);

                Camera.Parameters param = mCamera.getParameters();
                // Not every camera supports continuous-picture focus. setParameters then throws
                // and the fallback below reopens the camera without changing parameters.
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(param);

                mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                mCamera.setPreviewCallback(this);
                // Rotates only the on-screen preview for portrait. The frame bytes given to
                // onPreviewFrame keep the sensor orientation, so the saved image is turned there.
                mCamera.setDisplayOrientation(90);

                mCamera.startPreview();
                previewing = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Releases the half-configured camera before retrying, because the camera cannot
                // be opened twice.
                clearCamera();
                try
                {
                    mCamera = Camera.open(cameraFacingID);
                    mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                    mCamera.setPreviewCallback(this);
                    mCamera.setDisplayOrientation(90);
                    mCamera.startPreview();
                    previewing = true;
                }
                catch(Exception e)
                {
                    Toast.makeText(this,"Unable to open camera.",Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the result of the camera permission request; sets up the camera once access
     * has been granted.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // grantResults can be empty when the request is interrupted.
        if(requestCode == CAMERA_PERMISSION_RESULT_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            setupImageCapture();
        }
    }

    /**
     * A part of a Camera.PreviewCallback implementation; this function is called for every preview frame
     * and saves the frame to a file once an image capture has been requested.
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        if(capturingImage) {
            // Cleared first so only one frame is written, even though frames keep arriving until
            // finish takes effect.
            capturingImage = false;

            FileOutputStream fos = null;
            int result = RESULT_OK;
            try
            {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

                YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);

                // Always the same name in app-private storage, so each capture overwrites the
                // previous one.
                File file = new File(this.getFilesDir(), "Profile_Image.jpg");
                fos = new FileOutputStream(file);

                // Create and save the bitmap, turned by the preview's 90 degrees
                if(cameraFacingID == CameraInfo.CAMERA_FACING_FRONT)
                {
                    // The front camera's preview is shown mirrored. Mirroring the saved image
                    // makes it match what the user saw.
                    rotateBitmap(image, size.width, size.height, -1).compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }else{
                    rotateBitmap(image, size.width, size.height, 1).compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
            }
            catch(FileNotFoundException e)
            {
                Toast.makeText(this,"Unable to save YUV Image.",Toast.LENGTH_LONG).show();
                e.printStackTrace();
                result = RESULT_CANCELED;
            }
            finally
            {
                if(fos != null)
                {
                    try
                    {
                        fos.flush();
                        fos.close();
                    }
                    catch(IOException fe)
                    {
                        Toast.makeText(this,"Unable to close the file output stream",Toast.LENGTH_LONG).show();
                        fe.printStackTrace();
                        result = RESULT_CANCELED;
                    }
                }
            }

            // Reached after the save attempt; the result tells whether the file was written.
            setResult(result);
            finish();
        }
    }

    /**
     * Compresses the image to JPEG and returns it turned 90 degrees clockwise, as the preview shows
     * it; a scaleX of -1 mirrors it horizontally first, 1 keeps it as it is.
     */
    private Bitmap rotateBitmap(YuvImage image, int width, int height, int scaleX)
    {
        Rect outputRect = new Rect();
        outputRect.top = 0;
        outputRect.left = 0;
        outputRect.right = width;
        outputRect.bottom = height;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 keeps loss low, because this JPEG is decoded and compressed again at 90 by
        // the caller.
        image.compressToJpeg(outputRect, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();

        Matrix matrix = new Matrix();
        // A -1 x-scale mirrors horizontally. The pivot hardly matters: for width 640, x=0 maps to
        // 1 and x=640 maps to -639, and createBitmap shifts the result back to start at 0.
        matrix.postScale(scaleX, 1, 0.5f, 0.5f);
        matrix.postRotate(90);

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        // true enables filtering while the matrix is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
