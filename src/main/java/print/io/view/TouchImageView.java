/*
 * Shows a layer's bitmap under a fixed crop rectangle that the user can pan and pinch-zoom, then
 * bakes the result into the layer's image container. setImage stores the layer, bitmap and scales,
 * then calls setupImage, which builds drawMatrix from the container's saved matrix, the bitmap
 * scale ratio, the fit scale and the centring offset; onSizeChanged repeats setupImage when the
 * measured size changes. The touch listener and ScaleListener both edit drawMatrix and, unless
 * fullImage is set, keep the image covering the crop rectangle. getCroppedContainer reads the
 * shown matrix back, cuts the crop rectangle from the drawing cache, and stores the bitmap and a
 * reverse-adjusted matrix in the container.
 */
package print.io.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import print.io.CrashReporter;
import print.io.DebugLog;
import print.io.MatrixUtils;
import print.io.R;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.imageloader.MyImageView;

@SuppressLint("ClickableViewAccessibility")
public class TouchImageView extends MyImageView {

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the scale detector, the half-transparent black shade paint, the touch listener and
	 * the runnable that pushes drawMatrix to the view; MATRIX scale type is needed for
	 * setImageMatrix to take effect.
	 */
	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setClickable(true);
		setScaleType(ImageView.ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrixValues = new float[9];

		shadePaint = new Paint();
		shadePaint.setColor(Color.BLACK);
		shadePaint.setAlpha(128);
		shadePaint.setStyle(Paint.Style.FILL);

		setOnTouchListener(new OnTouchListener() {
			PointF touchPoint = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false when not editable or locked lets the event fall through, so no
				// pan, zoom or click happens.
				if (!editable || locked)
					return false;

				// The scale detector sees every event first; while a pinch is in progress the
				// single-finger cases below are skipped, but the matrix is still reapplied.
				scaleDetector.onTouchEvent(event);

				if (!scaleDetector.isInProgress()) {
					touchPoint.set(event.getX(), event.getY());

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// Lifting one of several fingers ends the drag, so the finger left down does
					// not move the image after a pinch.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = NONE;
						break;
					case MotionEvent.ACTION_DOWN:
						lastTouch.set(touchPoint);
						downTouch.set(lastTouch);

						touchMode = DRAG;

						hasTouched = true;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == DRAG) {
							// Deltas are measured from the previous move event, not the down
							// point, so each move adds only the new displacement.
							double deltaX = touchPoint.x - lastTouch.x, deltaY = touchPoint.y - lastTouch.y;
							lastTouch.set(touchPoint.x, touchPoint.y);

							if (!fullImage) {
								// Don't allow panning beyond original image dimensions
								if (imageBounds.left + deltaX > offsetX) {
									// Each delta is cut so the image edge stops at the crop edge:
									// with imageBounds.left 95, offsetX 100 and deltaX 10, deltaX
									// becomes 5 and the left edge lands on 100.
									deltaX = offsetX - imageBounds.left;
								} else if (imageBounds.right + deltaX < offsetX + scaledWidth) {
									deltaX = (offsetX + scaledWidth) - imageBounds.right;
								}

								if (imageBounds.top + deltaY > offsetY) {
									deltaY = offsetY - imageBounds.top;
								} else if (imageBounds.bottom + deltaY < offsetY + scaledHeight) {
									deltaY = (offsetY + scaledHeight) - imageBounds.bottom;
								}
							}

							drawMatrix.postTranslate((float) deltaX, (float) deltaY);
							if (!fullImage) {
								// imageBounds is recomputed after each pan so the next clamp uses
								// the moved edges.
								drawMatrix.mapRect(imageBounds, originalBounds);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						touchMode = NONE;
						// A release within 3 pixels of the down point on both axes counts as a
						// tap: down at (10,10) and up at (12,11) calls performClick.
						int xDiff = (int) Math.abs(touchPoint.x - downTouch.x);
						int yDiff = (int) Math.abs(touchPoint.y - downTouch.y);
						if (xDiff < 3 && yDiff < 3) {
							performClick();
						}

						hasTouched = true;
						break;
					}
				}

				setImageMatrix(drawMatrix);
				invalidate();

				return true; // indicate event was handled
			}
		});

		// Pushes the current drawMatrix to the view and lowers pendingUpdates; the loop from
		// createUpdateRunnable posts it through uiHandler.
		updateRunnable = new Runnable() {

			@Override
			public void run() {
				setImageMatrix(drawMatrix);
				pendingUpdates.decrementAndGet();
			}
		};
	}

	/**
	 * Returns early until a drawable with nonzero intrinsic size is set; it also needs layer,
	 * container and the view size, which is why both setImage and onSizeChanged call it.
	 */
	private void setupImage() {
		// Get image dimensions
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return;
		}
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();

		// Scale image for view
		scaledWidth = layer.getWidth() * displayRatio;
		scaledHeight = layer.getHeight() * displayRatio;

		// fitScale makes the crop rectangle fill 75% of the view on its tighter axis: for a
		// 1000x800 view and a 500x200 scaled layer, min(2, 4) * 0.75 = 1.5, so the rectangle
		// becomes 750x300.
		fitScale = Math.min(viewWidth / scaledWidth, viewHeight / scaledHeight) * 0.75;

		scaledWidth *= fitScale;
		scaledHeight *= fitScale;

		// A scale of -1.0 from MatrixUtils.getScale is taken as no saved scale, so zoom starts at
		// fitScale.
		zoom = MatrixUtils.getScale(container.matrix);
		if (zoom == -1.0) {
			zoom = fitScale;
		}

		// Centres the crop rectangle: with the numbers above, offsetX is (1000 - 750) / 2 = 125
		// and offsetY is (800 - 300) / 2 = 250.
		offsetX = ((double) viewWidth - scaledWidth) / 2.0;
		offsetY = ((double) viewHeight - scaledHeight) / 2.0;

		// Order matters: the imageScale / bitmapManagerScale ratio is applied first in bitmap
		// space, then the saved matrix, then fit scale and centring in view space; cropBitmap
		// undoes these in reverse.
		drawMatrix = new Matrix(container.matrix);
		drawMatrix.preScale((float) imageScale / layer.getContainer().bitmapManagerScale, (float) imageScale
				/ layer.getContainer().bitmapManagerScale);
		drawMatrix.postScale((float) fitScale, (float) fitScale);
		drawMatrix.postTranslate((float) offsetX, (float) offsetY);

		if (!fullImage) {
			originalBounds = new RectF(0, 0, imageWidth, imageHeight);
			imageBounds = new RectF();

			// imageBounds is the bitmap's rectangle in view coordinates, read by the pan and pinch
			// clamps.
			drawMatrix.mapRect(imageBounds, originalBounds);
		}

		setImageMatrix(drawMatrix);

		// Only a clamped image has the bounds that its minimum zoom is worked out from.
		if (!fullImage) {
			minZoom = calculateMinZoom();
		}
	}

	/**
	 * Scales image to match crop rect. Use to determine minimum zoom level for
	 * pinch gesture.
	 * 
	 * @return Scale image for smallest dimension of the rect.
	 */
	private double calculateMinZoom() {
		// The result is the factor that makes the image just cover the crop rectangle on its
		// tighter side, times the current zoom: a 750x300 crop with 1500x250 bounds gives max(0.5,
		// 1.2) = 1.2.
		drawMatrix.mapRect(imageBounds, originalBounds);

		double dx = scaledWidth / imageBounds.width();
		double dy = scaledHeight / imageBounds.height();
		double minScale = Math.max(dx, dy);

		if (!fullImage) {
			dx = scaledWidth / imageBounds.width();
			dy = scaledHeight / imageBounds.height();

			minScale = Math.max(dx, dy);

			drawMatrix.mapRect(imageBounds, originalBounds);
		}

		return minScale * zoom;
	}

	/**
	 * Reads the translation of the matrix now shown, copies the crop rectangle out of the view's
	 * drawing cache, and rescales it to undo the on-screen fit.
	 */
	private Bitmap cropBitmap() {
		Bitmap cropped = null;
		Matrix drawMatrix = new Matrix(this.getImageMatrix());
		drawMatrix.getValues(matrixValues);
		double transX = matrixValues[Matrix.MTRANS_X];
		double transY = matrixValues[Matrix.MTRANS_Y];

		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			DebugLog.log(TouchImageView.class, "Bitmap: W:" + width + " H:" + height);
		}

		int cropX1 = (int) ((offsetX - transX) / zoom);
		int cropY1 = (int) ((offsetY - transY) / zoom);
		DebugLog.log(TouchImageView.class, "Crop:   X1:" + cropX1 + " Y1:" + cropY1);
		int cropX2 = (int) (scaledWidth / zoom);
		int cropY2 = (int) (scaledHeight / zoom);
		DebugLog.log(TouchImageView.class, "        X2:" + cropX2 + " Y2:" + cropY2);
		this.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		this.buildDrawingCache();
		// The crop is cut from the rendered view at the crop rectangle, whose offsets and sizes
		// are truncated to int.
		cropped = Bitmap.createBitmap(this.getDrawingCache(), (int) offsetX, (int) offsetY, (int) scaledWidth,
				(int) scaledHeight);

		// Dividing by fitScale and rounding up returns the crop to layer-size pixels: a 750x300
		// crop at fitScale 1.5 becomes 500x200.
		int unscaledWidth = (int) Math.ceil(cropped.getWidth() / fitScale);
		int unscaledHeight = (int) Math.ceil(cropped.getHeight() / fitScale);
		cropped = Bitmap.createScaledBitmap(cropped, unscaledWidth, unscaledHeight, true);

		container.bitmap = cropped;

		double cartesianOffsetX = offsetX;
		double cartesianOffsetY = offsetY;
		DebugLog.log(TouchImageView.class, "cropped... cropRectOffsetX:" + cartesianOffsetX + " cropRectOffsetY:"
				+ cartesianOffsetY);
		DebugLog.log(TouchImageView.class, "cropped... transX:" + transX + " transY:" + transY);
		// Undoes setupImage in reverse: drop the centring offset so the crop corner becomes the
		// origin, drop the fit scale, then drop the bitmap scale ratio on the bitmap side.
		drawMatrix.postTranslate((float) -offsetX, (float) -offsetY);
		drawMatrix.postScale((float) (1 / fitScale), (float) (1 / fitScale));
		drawMatrix.preScale((float) layer.getContainer().bitmapManagerScale / imageScale,
				(float) layer.getContainer().bitmapManagerScale / imageScale);
		container.matrix = new Matrix(drawMatrix);

		this.destroyDrawingCache();
		return cropped;
	}

	/**
	 * fullImage is set before setupImage because setupImage reads it to decide whether to build
	 * the pan bounds.
	 */
	public void setImage(Layer layer, Bitmap bitmap, int scale, double ratio, boolean untransitioned) {
		this.layer = layer;
		this.bitmap = bitmap;
		this.imageScale = scale;

		container = layer.getContainer();
		backupContainer = new LayerImageContainer();
		backupContainer.copyFrom(container);
		displayRatio = ratio;

		setImageBitmap(bitmap);
		this.fullImage = untransitioned;

		setupImage();
	}

	/**
	 * The returned loop ends at once unless pendingUpdates is above zero when it starts.
	 */
	public Runnable createUpdateRunnable() {
		return new Runnable() {

			@Override
			public void run() {
				// Keeps posting matrix updates until the counter drops to zero, polling faster as
				// more are queued: 1 pending waits 200 ms, 2 wait 100 ms, 3 or more wait 50 ms.
				// This must run off the UI thread, because the posted runnables run there and are
				// the only thing that lowers the counter. Several posts can run after it reaches
				// zero and take it below, which also ends the loop.
				while (pendingUpdates.get() > 0) {
					uiHandler.post(updateRunnable);
					try {
						if (pendingUpdates.get() == 1)
							Thread.sleep(200);
						else if (pendingUpdates.get() == 2)
							Thread.sleep(100);
						else
							Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt is reported and the loop carries on with its next check
						// rather than stopping.
						CrashReporter.logException(getContext(), e);
					}
				}
			}
		};
	}

	@SuppressLint("ShowToast")
	public LayerImageContainer getCroppedContainer() {
		// If cropping throws, a toast is shown, the error reported and null returned; otherwise
		// the container updated by cropBitmap is returned.
		try {
			cropBitmap();
		} catch (Exception e) {
			Toast.makeText(getContext(), R.string.toast_error_while_croppin_image, Toast.LENGTH_SHORT).show();
			CrashReporter.logException(getContext(), e);
			return null;
		}

		return container;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Full-width bands above and below plus side pieces between them tile the view outside the
		// crop rectangle without overlap.
		canvas.drawRect(0, 0, viewWidth, (float) offsetY, shadePaint); // top
		canvas.drawRect((float) (offsetX + scaledWidth), (float) offsetY, viewWidth, (float) (offsetY + scaledHeight),
				shadePaint); // right
		canvas.drawRect(0, (float) offsetY, (float) offsetX, (float) (offsetY + scaledHeight), shadePaint); // left
		canvas.drawRect(0, (float) (offsetY + scaledHeight), viewWidth, viewHeight, shadePaint); // bottom
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Measured size is used rather than w and h; setup runs only on a real change with both
		// sides nonzero, so a zero size never yields a zero fit scale.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		if ((lastWidth != viewWidth || lastHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
			lastWidth = viewWidth;
			lastHeight = viewHeight;

			setupImage();
		}
	}

	public void setEnabledForEditing(boolean enabled) {
		editable = enabled;
	}

	private float[] matrixValues;

	int viewWidth, viewHeight;
	private int imageWidth, imageHeight;
	/**
	 * ZOOM is set when a pinch begins; move events pan only in DRAG mode.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int touchMode = NONE;
	private PointF lastTouch = new PointF(), downTouch = new PointF();
	private ScaleGestureDetector scaleDetector;

	/**
	 * When true, pan and pinch are not clamped and no bounds or minimum zoom are kept.
	 */
	boolean fullImage;

	private int imageScale;

	/*
	 * Image container which to store matrix transforms
	 */
	private LayerImageContainer container, backupContainer;

	/*
	 * Matrix applied to the displayed image
	 */
	Matrix drawMatrix;

	/*
	 * Current zoom level from pinch
	 */

	double zoom = 1.0;

	private double fitScale = 1.0;

	/*
	 * Minimum zoom from pinch
	 */
	double minZoom = 1.0;

	/*
	 * Panning position bounds
	 */
	RectF imageBounds = null, originalBounds = null;

	private boolean editable = false;

	/*
	 * Offset of the crop rect's top-left corner from the view's top-left
	 * corner, and the crop rect's size
	 */
	double offsetX, offsetY;
	double scaledWidth, scaledHeight;
	private int lastWidth, lastHeight;
	private Paint shadePaint;
	private double focusX, focusY;
	private Layer layer;
	private double displayRatio;
	private Bitmap bitmap;
	private boolean hasTouched;
	boolean locked = false;

	/**
	 * Count of matrix updates still wanted; the update runnable lowers it on the UI thread while
	 * the update loop polls it.
	 */
	AtomicInteger pendingUpdates = new AtomicInteger(0);
	Runnable updateRunnable;
	/**
	 * Static and created at class load, so it posts to the looper of the thread that loads the
	 * class.
	 */
	static Handler uiHandler = new Handler();

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private ScaleListener() {
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// getScaleFactor is the change since the previous scale event, so zoom accumulates by
			// multiplication.
			double scaleFactor = detector.getScaleFactor();

			// Don't allow pinching below zoom level which covers crop bounds
			// with image
			if (!fullImage && zoom * scaleFactor <= minZoom) {
				// A step that would reach or pass minZoom is dropped but reported as consumed, so
				// the detector measures the next factor from the current span.
				return true;
			}

			zoom *= scaleFactor;

			// Zoom around pinch point (point in center of finger touches)
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();

			// Scaling about the focus keeps the point between the fingers fixed on screen.
			drawMatrix.postScale((float) scaleFactor, (float) scaleFactor, detector.getFocusX(), detector.getFocusY());

			if (!fullImage) {
				drawMatrix.mapRect(imageBounds, originalBounds);

				// Keep the crop rect covered by the image
				double deltaX = 0, deltaY = 0;

				// Same edge rule as panning, applied after the scale: a zoom-out leaving the left
				// edge at 110 with offsetX 100 shifts the image by -10.
				if (imageBounds.left > offsetX) {
					deltaX = offsetX - imageBounds.left;
				} else if (imageBounds.right < offsetX + scaledWidth) {
					deltaX = (offsetX + scaledWidth) - imageBounds.right;
				}

				if (imageBounds.top > offsetY) {
					deltaY = offsetY - imageBounds.top;
				} else if (imageBounds.bottom < offsetY + scaledHeight) {
					deltaY = (offsetY + scaledHeight) - imageBounds.bottom;
				}

				if (!(deltaX == 0 && deltaY == 0)) {
					drawMatrix.postTranslate((float) deltaX, (float) deltaY);
					drawMatrix.mapRect(imageBounds, originalBounds);
				}
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Setting ZOOM stops any drag, so moves after the pinch do nothing until a new down
			// event.
			touchMode = ZOOM;

			return true;
		}
	}
}
