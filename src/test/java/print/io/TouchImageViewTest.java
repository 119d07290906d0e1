/*
 * Robolectric test of TouchImageView's crop editing. show sets a photo onto a layer, lays the view
 * out at a fixed 400x400 and enables editing; touch sends a single-pointer event stamped with the
 * current time. The test pans the photo, crops it, checks the cropped bitmap and the layer-space
 * matrix, and checks that cropping leaves the shown matrix unchanged. A second view, set
 * untransitioned, checks that panning is not clamped.
 */
package print.io;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.TouchImageView;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A 400x400 crop view, ready for editing, showing the photo on the layer. */
    private static TouchImageView show(Activity activity, Layer layer, Bitmap photo, boolean untransitioned) {
        TouchImageView view = new TouchImageView(activity);
        view.setImage(layer, photo, 1, 1.0, untransitioned);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measure and layout are called directly because the view is never attached to a window,
        // so its size is known only through these calls.
        view.layout(0, 0, 400, 400);
        view.setEnabledForEditing(true);
        return view;
    }

    @Test
    public void aPannedImageIsCroppedToTheLayerUnderTheCentredRectangle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Layer layer = new Gson().fromJson("{\"width\":400,\"height\":200}", Layer.class);
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2196F3);
        // Paints columns 400 to 799 red, so the right half of the photo differs from the left
        // half.
        for (int x = 400; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, 0xFFFF0000);
            }
        }
        TouchImageView view = show(activity, layer, photo, false);

        // The 400x200 layer becomes a 300x150 crop rectangle at (50, 125); the photo is scaled to
        // cover it, at 600x300. Drag it 100 px left, then try to drag it past its right edge.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 100, 200);
        touch(view, MotionEvent.ACTION_UP, 100, 200);
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        // A further 400 px drag would move the photo's right edge past the rectangle, so the pan
        // is clamped at the rectangle's right edge.
        touch(view, MotionEvent.ACTION_MOVE, -200, 200);
        touch(view, MotionEvent.ACTION_UP, -200, 200);
        // The matrix is copied so that the later comparison measures against the state before
        // cropping rather than the view's own live matrix.
        Matrix shownBefore = new Matrix(view.getImageMatrix());
        LayerImageContainer container = view.getCroppedContainer();

        assertEquals(400, container.bitmap.getWidth());
        assertEquals(200, container.bitmap.getHeight());
        // Only the photo's red right half is under the rectangle now.
        assertEquals(0xFFFF0000, container.bitmap.getPixel(10, 100));
        assertEquals(0xFFFF0000, container.bitmap.getPixel(390, 100));
        float[] values = new float[9];
        container.matrix.getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0.001f);
        // The photo's right edge stops at the rectangle's: it moved 300 px on screen, 400 in layer units.
        assertEquals(-400f, values[Matrix.MTRANS_X], 0.5f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.5f);

        // Cropping leaves the view's own matrix as it was, so cropping again gives the same matrix.
        assertEquals(shownBefore, view.getImageMatrix());
        Matrix first = container.matrix;
        assertEquals(first, view.getCroppedContainer().matrix);

        // An untransitioned photo is shown whole and pans freely past the rectangle.
        TouchImageView whole = show(activity, layer, photo, true);
        whole.getImageMatrix().getValues(values);
        float startX = values[Matrix.MTRANS_X];
        touch(whole, MotionEvent.ACTION_DOWN, 200, 200);
        touch(whole, MotionEvent.ACTION_MOVE, -200, 200);
        whole.getImageMatrix().getValues(values);
        // The finger moved 400 px (from 200 to -200) and the translation moved exactly 400, so no
        // clamp applied. The check is made mid-gesture, before any ACTION_UP.
        assertEquals(startX - 400, values[Matrix.MTRANS_X], 0.5f);
    }
}
