package print.io.view.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import print.io.ScrollListener;

/**
 * Swipe row scroller. Every touch also goes through a gesture detector, which reports flings by
 * direction and, on release after a scroll, tells the ScrollListener that the scroll finished.
 */
@SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean scrolling = false;
    private ScrollListener scrollListener;

    private GestureDetector gestureDetector;
    private Runnable smoothCloseTask;
    private Runnable resetTask;
    private Runnable openTask;

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());

        setFadingEdgeLength(0);

        smoothCloseTask = new Runnable() {
            public void run() {
                smoothScrollTo(0, 0);
            }
        };

        resetTask = new Runnable() {
            public void run() {
                scrollTo(0, 0);
            }
        };

        openTask = new Runnable() {
            public void run() {
                // Asking for the full view width overshoots; the scroll view clamps the target to
                // its maximum scroll, which is the fully open position.
                smoothScrollTo(getWidth(), 0);
            }
        };
    }

    private void notifyScrollFinished() {
        if (scrollListener != null) {
            scrollListener.onScrollFinished();
        }
    }

    private void notifyFling(boolean open) {
        if (scrollListener != null) {
            scrollListener.onFling(open);
        }
    }

    public void openSwipe() {
        if (getScrollX() != getWidth()) {
            synchronized (this) {
                // Cancel every pending open, close or reset so only the latest request runs.
                removeCallbacks(openTask);
                removeCallbacks(smoothCloseTask);
                removeCallbacks(resetTask);
                post(openTask);
            }
        }
    }

    public void closeSwipe(boolean instantReset) {
        if (getScrollX() != 0) {
            removeCallbacks(openTask);
            removeCallbacks(smoothCloseTask);
            removeCallbacks(resetTask);

            if (instantReset) {
                // Put the jump at the front of the queue so it runs before other pending messages.
                // With no handler (view detached), post() holds it until the view is attached.
                if (getHandler() != null) {
                    getHandler().postAtFrontOfQueue(resetTask);
                } else {
                    post(resetTask);
                }
            } else {
                post(smoothCloseTask);
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = super.onInterceptTouchEvent(ev);
        // Intercept only when the scroll view would intercept and the detector also consumes the
        // event.
        return ret && gestureDetector.onTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // fling detector will always be called
        if (gestureDetector.onTouchEvent(ev))
            return true;

        int action = ev.getActionMasked();
        // Report the end of a scroll once per gesture. The flag is cleared before notifying.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrolling) {
                scrolling = false;
                notifyScrollFinished();
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private MotionEvent lastDownEvent = null;

        @Override
        public boolean onDown(MotionEvent e) {
            // Keep a copy of the down event because onFling can be given a null first event, and
            // the framework recycles the original. Returning false lets the scroll view see the
            // down too.
            if (lastDownEvent != null) {
                lastDownEvent.recycle();
            }
            lastDownEvent = MotionEvent.obtain(e);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                e1 = lastDownEvent;
            }

            if (e1 != null && e2 != null) {
                // Open needs more than 5 px of leftward travel and a velocity below -300 px/s.
                // Close needs the mirror image.
                if (e1.getX() - e2.getX() > 5 && velocityX < -300) {
                    notifyFling(true);
                    return true;
                }

                if (e2.getX() - e1.getX() > 5 && velocityX > 300) {
                    notifyFling(false);
                    return true;
                }
            }
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any scroll marks that the next release should be reported. A move is consumed when
            // it is more than three times as vertical as horizontal (e.g. dy 31, dx 10), so the
            // row does not scroll sideways.
            scrolling = true;
            if (Math.abs(distanceY) > Math.abs(distanceX) * 3) {
                return true;
            } else
                return false;
        }
    }
}
