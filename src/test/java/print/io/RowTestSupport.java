/*
 * Drives touch input through the root view and runs the frames that advance scroll animations.
 * drag sends a down event, evenly spaced moves and an up event, advancing the main looper's clock
 * between moves so each event's time matches the looper. frames draws the whole root into an
 * offscreen bitmap every 16 ms.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Finger gestures on rows, as the device delivers them: raw screen coordinates, 16 ms apart. */
final class RowTestSupport {
    private RowTestSupport() {}

    /** Presses at (fromX, y), moves to toX in steps over stepsMs each, and lifts. */
    static void drag(View view, float fromX, float toX, float y, int steps, long stepMs) {
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, down, MotionEvent.ACTION_DOWN, fromX, y);
        long time = down;
        for (int i = 1; i <= steps; i++) {
            time += stepMs;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            // Move i lands at fromX + (toX - fromX) * i / steps, so the last move reaches toX; 150
            // to 200 in 5 steps gives 160, 170, 180, 190, 200.
            dispatch(view, down, time, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y);
        }
        dispatch(view, down, time, MotionEvent.ACTION_UP, toX, y);
        frames(view);
    }

    /** A second of display frames, which run the views' scroll animations. */
    static void frames(View view) {
        frames(view, 60);
    }

    static void frames(View view, int count) {
        View root = view.getRootView();
        // The root must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    static void tap(View view, float x, float y) {
        // A one-step drag to the same x, lifted 50 ms after the press.
        drag(view, x, x, y, 1, 50);
    }

    static void dispatch(View view, long down, long time, int action, float x, float y) {
        // Dispatched to the root without translation, so callers pass window coordinates; recycle
        // returns the event to the pool once dispatch is done.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
