/*
 * Shows a live camera preview, runs a three-second countdown when the capture button is pressed,
 * then saves the next preview frame as a JPEG in app-private storage and finishes with RESULT_OK
 * or RESULT_CANCELED. onResume re-registers the surface callback, waits for the first layout pass
 * to request camera permission or open the camera and size the preview, and starts a 15-second
 * idle timer that cancels the activity. The capture click only sets flags, and onPreviewFrame
 * writes the file once capturingImage becomes true. Pause, surface destruction, cancel and timeout
 * all go through cleanup, which releases the camera and sets mCamera back to null.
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
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import java.util.List;

public class PhotoboothCameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int CAMERA_PERMISSION_RESULT_CODE = 19;
    private LinearLayout mCameraHeightArea;
    private LinearLayout mUIHeightArea;
    private LinearLayout mCameraPreviewArea;
    private LinearLayout mCaptureView;
    private SurfaceView mCameraPreview;
    private SurfaceHolder mHolder;
    private Camera mCamera = null;
    private ImageButton capture_btn;
    private ImageButton cancel_btn;
    private ImageView countDown_sprite;
    
    /**
     * takingPicture is true while the countdown runs and blocks repeated taps; capturingImage is
     * set when the countdown ends and is consumed by the next onPreviewFrame call.
     */
    boolean takingPicture = false;
    boolean capturingImage = false;
    /**
     * Only logged in setupImageCapture; nothing branches on it.
     */
    private boolean surfaceCreated = false;
    /**
     * Makes the permission request happen at most once per activity instance; afterwards
     * setupImageCapture goes straight to opening the camera, and a refusal surfaces there as the
     * "Unable to open camera." toast.
     */
    private boolean requestedCameraAccess = false;
    
    private final String CAMERA_MODE_KEY = "CAMERA_MODE_KEY";
    private final String CAMERA_ROTATION_KEY = "CAMERA_ROTATION_KEY";
    /**
     * Rotation in degrees, applied both to the on-screen preview and to the saved image.
     */
    private int cameraRotation = 0;
    /**
     * Cleared once capture starts, so the idle timeout cannot finish the activity mid-capture.
     */
    private boolean canCancelTimer = true;
    private CountDownTimer cancelTimer;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobooth_camera);
         
        // Load Camera Parameters from Shared Preferences File
        SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        // The preference is stored as a string and parsed here; the default "0" means no rotation.
        cameraRotation = Integer.parseInt(settings.getString(CAMERA_ROTATION_KEY, "0"));
        Log.i("cocos2d-x", "camera rotation: " + cameraRotation);
        
        // Connect to UI Elements
        mCameraPreviewArea = (LinearLayout) findViewById(R.id.camera_preview_area);
        mCaptureView = (LinearLayout) findViewById(R.id.capture_view);
        mCameraPreview = (SurfaceView) findViewById(R.id.preview_view);
        mHolder = mCameraPreview.getHolder();
        mHolder.addCallback(this);
        // Push buffers are what camera preview needs on older Android versions; newer versions set
        // this type automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        capture_btn = (ImageButton) findViewById(R.id.capture_image_button);
        capture_btn.setOnClickListener(mCaptureImageButtonClickListener);
        cancel_btn = (ImageButton) findViewById(R.id.cancel_button);
        cancel_btn.setOnClickListener(mCancelButtonClickListener);
        countDown_sprite = (ImageView) findViewById(R.id.countdown_sprite);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Forces portrait again on every configuration change.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    // fire when app resumes
    @Override
    protected void onResume() 
    {
        super.onResume();
        // cleanup removed the surface callback on pause
        mHolder.addCallback(this);

        // first measure and set camera viewing area
        ViewTreeObserver vto = mCaptureView.getViewTreeObserver();
        // Camera setup waits for layout because the preview sizing below divides by view
        // dimensions that are zero before layout. The listener removes itself, so setup runs once
        // per resume.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
           public void onGlobalLayout() 
           {
        	   // Setup Camera
        	   setupImageCapture();
        	   
        	   // Remove Observer
        	   ViewTreeObserver obs = mCaptureView.getViewTreeObserver();
        	   // removeOnGlobalLayoutListener exists only from API 16; older versions use the
        	   // deprecated name.
        	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        		   obs.removeOnGlobalLayoutListener(this);
        	   else
        		   obs.removeGlobalOnLayoutListener(this);
           }
        });  
        
        // Create Timer, Cancel Activity after 15 Seconds; onPause cancels it and each resume starts a new one
        cancelTimer = new CountDownTimer(15000, 15000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // do nothing
            }
            
            @Override
            public void onFinish()
            {
                // Becomes false once the capture button is pressed, so a timeout during capture is
                // ignored.
                if (canCancelTimer)
                {
                    //
                    // Cancel Photobooth Camera
                    //
                    cleanup();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        };
        cancelTimer.start();
    }
    
    // fire when app pauses
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Stopping the timer first means it cannot call finish after the activity has paused.
        cancelTimer.cancel();
        
        // clean up
        cleanup();
    }
    
    /**
     * Can run more than once: a second call finds mCamera null and only removes the callback
     * again.
     */
    public void cleanup()
    {
        // Remove Surface Holder Callback
        if (mHolder != null)
            mHolder.removeCallback(this);
        
        // Release the Camera
        if (mCamera != null)
        {
            try {
                // Detaching the display before release; the IOException is only logged so the
                // release below still runs.
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // Clearing the callback first stops onPreviewFrame from firing while the camera is
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
    	// Applies the stored scene mode (default "theatre") only when the camera is already open,
    	// then restarts the preview. A toast shows the mode name on every surface change.
    	if (holder != null)
    		mHolder =  holder;
    	
    	if (mCamera != null)
        {
    	    // Load Camera Parameters from Shared Preferences File
            SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
            String cameraMode = settings.getString(CAMERA_MODE_KEY, "theatre");
            Toast.makeText(this, cameraMode, Toast.LENGTH_SHORT).show();
            
        	// Set Scene Mode
            Parameters parameters = mCamera.getParameters();
            // A null list means the device offers no scene modes at all.
            if (parameters.getSupportedSceneModes() == null)
            {
                //Scene Mode Settings NOT Supported
                Toast.makeText(this, "Scene Mode Settings NOT Supported", Toast.LENGTH_SHORT).show();
            }
            else
            {
                //Scene Mode Settings Supported, Check Specified Scene Mode
                List <String> sceneModes = parameters.getSupportedSceneModes();
                // A stored mode such as "night" is applied only if it appears in the device's
                // list; otherwise the camera keeps its current mode.
                if (sceneModes.contains(cameraMode))
                {
                    // Specified Scene Mode Supported, Set It
                    parameters.setSceneMode(cameraMode);
                    mCamera.setParameters(parameters);
                }
                else
                {
                    // Specified Scene Mode NOT Supported
                    Toast.makeText(this, "Scene Mode [" + cameraMode + "] NOT Supported", Toast.LENGTH_SHORT).show();
                }
            }
        	
        	// Fire Off Preview Camera Render
        	previewCamera();
        }
    }
    
    /**
     * Exceptions are logged, not rethrown, so callers continue as if the preview had started.
     */
    private void previewCamera()
    {
        try {
            // Try To Set Preview Settings
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch(Exception e) {
            Log.e("cocos2d-x", "Cannot start preview", e);
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
        Log.d("cocos2d-x", "surfaceCreated");
        
        if (holder != null)
        mHolder = holder;
        
        mCameraPreview.setDrawingCacheEnabled(true);
        surfaceCreated = true;
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.d("cocos2d-x", "surfaceDestroyed");
        
        // Destroying the surface releases the camera; onResume re-adds the callback so a new
        // surface can be set up.
        if (holder != null)
            mHolder = holder;
        
        // Clean up camera variables/services
        cleanup();
    }
    
    private void setupImageCapture() 
    {
    	int accessCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    	// On the first call without permission, this only requests it and returns. The result
    	// arrives in onRequestPermissionsResult, which calls back in; requestedCameraAccess is
    	// then true, so that call takes the else branch.
    	if (!requestedCameraAccess && accessCheck != PackageManager.PERMISSION_GRANTED)
    	{
    		// Request For Access To Camera Services
    		requestedCameraAccess = true;
    		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},CAMERA_PERMISSION_RESULT_CODE);
    		
    	}
    	else
    	{
            Log.d("cocos2d-x",surfaceCreated + "");
            
    		// camera open
    		if( mCamera == null)
    		{
	            try {
	                // Camera.open opens the first back-facing camera. A failure here or in any
	                // later step lands in the catch below and shows a toast.
	                mCamera = Camera.open();
	                
	                if( mCaptureView != null ) 
	                {
	                    // resize preview
	                    Camera.Size pictureSize = mCamera.getParameters().getPictureSize();
	                    // Sizes the preview to match the picture's aspect ratio. For example, a
	                    // 4000x3000 picture gives 1.333; a 1080-px-wide capture view gives a
	                    // newHeight of 810; in a 1620-px preview area that yields a weight of 500,
	                    // i.e. the needed share scaled by 1000.
	                    float aspectRatio = (float)pictureSize.width / (float)pictureSize.height;
	                    int newHeight = (int)((mCaptureView.getWidth()) / aspectRatio);
	                    int weightSum = (int)(((float)newHeight/mCameraPreviewArea.getHeight())*1000);
	  	
	                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCaptureView.getLayoutParams();
	                    params.weight = weightSum;
	                    mCaptureView.setLayoutParams(params);
	                }
	                
	                // start camera
	                mCamera.setPreviewDisplay(mCameraPreview.getHolder());
	                // Registers this activity to receive every preview frame through
	                // onPreviewFrame.
	                mCamera.setPreviewCallback(this);
	                // This rotates only the on-screen preview; frame bytes arrive unrotated, so
	                // onPreviewFrame rotates the saved image separately.
	                mCamera.setDisplayOrientation(cameraRotation);
	                previewCamera();
	            } catch (Exception e) {
	                Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
	                e.printStackTrace();
	            }
    		}
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        switch (requestCode)
        {
            // Only the camera request code is handled; other codes are ignored.
            case CAMERA_PERMISSION_RESULT_CODE:
                // If Request Is Cancelled, Result Arrays Are Empty.
                if (grantResults.length > 0)
                {
                    // On denial nothing happens here; the camera stays closed and the idle timer
                    // can still cancel the activity.
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        // Do preview again
                        setupImageCapture();
                    }
                }
                break;
        }
    }
    
    private OnClickListener mCaptureImageButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Taps during a running countdown are ignored.
            if (takingPicture)
                return;
            else
            {
                takingPicture = true;
                // Disables the 15-second idle cancel from this point on.
                canCancelTimer = false;
                capture_btn.setVisibility(View.INVISIBLE);
                cancel_btn.setVisibility(View.INVISIBLE);
                countDown_sprite.setVisibility(View.VISIBLE);
                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_three));
                // Ticks about once a second for four seconds. Integer division maps the remaining
                // time to a digit, e.g. 2950 ms gives 2. Values of 0 or 4 match no case and leave
                // the current image unchanged.
                CountDownTimer cdt = new CountDownTimer(4000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        switch ((int)(millisUntilFinished/1000))
                        {
                            case 1:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_one));
                                break;
                                
                            case 2:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_two));
                                break;
                                
                            case 3:
                                countDown_sprite.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.countdown_three));
                                break;
                        }
                    }
                    
                    @Override
                    public void onFinish()
                    {
                        // Only restores the UI and raises capturingImage; the frame is saved by
                        // the next onPreviewFrame call.
                        countDown_sprite.setVisibility(View.INVISIBLE);
                        capture_btn.setVisibility(View.VISIBLE);
                        cancel_btn.setVisibility(View.VISIBLE);
                        takingPicture = false;
                        capturingImage = true;
                    }
                };
                cdt.start();
            }
        }
    };
    
    private OnClickListener mCancelButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Releases the camera and returns RESULT_CANCELED to the caller.
            cleanup();
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    
    // fire when camera frame is updated
    @Override
    public void onPreviewFrame(byte[] pixels, Camera camera)
    {
        // Called for every preview frame; does work only on the first frame after the countdown
        // ends.
        if (capturingImage)
        {
            // fire flag only once
            capturingImage = false;
            // get image
            Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Wraps the raw frame bytes with the camera's current preview format and size so they
            // can be compressed to JPEG.
            YuvImage image = new YuvImage(pixels, parameters.getPreviewFormat(), size.width, size.height, null);
            FileOutputStream filecon = null;
            int result = RESULT_OK;
            try 
            {
                // Fixed name in the app's private files directory, so each capture overwrites the
                // previous image.
                File file = new File(getFilesDir(), "Profile_Image.jpg");
                filecon = new FileOutputStream(file);
                // With a nonzero rotation the frame goes through a rotated Bitmap; otherwise the
                // YUV data is compressed straight to JPEG at quality 90.
                if( cameraRotation != 0 )
                    rotateBitmap(image, cameraRotation, size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, filecon);
                else
                    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, filecon);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Unable to save YUV Image.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                // In this case the stream never opened, so filecon is null and the finally block
                // skips the close.
                result = RESULT_CANCELED;
            } finally { //close file output stream
                if (filecon != null) {
                    try {
                        filecon.flush();
                        filecon.close();
                    } catch (IOException e) {
                        Toast.makeText(this, "Unable to close the file output stream", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        result = RESULT_CANCELED;
                    }
                }
            }
            
            // finish leads to onPause, which cancels the timer and releases the camera through
            // cleanup.
            setResult(result);
            finish();
        }
    }
    
    /**
     * Compresses the whole frame to JPEG at quality 100, decodes it back to a Bitmap and rotates
     * it with a filtered matrix. For example, a 640x480 frame rotated by 90 becomes 480x640. The
     * caller then compresses it again at quality 90, so the image goes through JPEG twice.
     */
    private Bitmap rotateBitmap(YuvImage image, int rotation, int width, int height)
    {
        Rect previewRect = new Rect();
        previewRect.top = 0;
        previewRect.left = 0;
        previewRect.right = width;
        previewRect.bottom = height;
        // convert to rotated bitmap
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compressToJpeg(previewRect, 100, baos);
        byte[] imageBytes =baos.toByteArray();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));
    }
}
