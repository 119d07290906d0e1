package print.io.view.deletablelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Start shows the content and end reveals the delete button. The four scroll actions are kept as
 * fields so that removeCallbacks can cancel the ones still pending.
 */
@SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
public class CustomHorizontalScrollView extends HorizontalScrollView {
  /**
   * Scrolls back to start smoothly.
   */
  private Runnable smoothToStart;
  /**
   * Scrolls back to start instantly.
   */
  private Runnable jumpToStart;
  /**
   * Scrolls to end smoothly.
   */
  private Runnable smoothToEnd;
  /**
   * Scrolls to end instantly.
   */
  private Runnable jumpToEnd;

  public CustomHorizontalScrollView(Context context) {
    this(context, null);
  }

  public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.horizontalScrollViewStyle);
  }

  public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Disable fading
    setFadingEdgeLength(0);

    smoothToStart = new Runnable() {
      @Override
      public void run() {
        smoothScrollTo(0, 0);
      }
    };
    jumpToStart = new Runnable() {
      @Override
      public void run() {
        scrollTo(0, 0);
      }
    };
    smoothToEnd = new Runnable() {
      @Override
      public void run() {
        // HorizontalScrollView clamps scrollTo to its range, so asking for the view width lands on
        // the furthest reachable position.
        smoothScrollTo(getWidth(), 0);
      }
    };
    jumpToEnd = new Runnable() {
      @Override
      public void run() {
        scrollTo(getWidth(), 0);
      }
    };
  }

  /**
   * Scroll this view to the left
   *
   * @param instant
   *            Whether to jump to the left immediately
   */
  public void scrollToStart(boolean instant) {
    synchronized (this) {
      // Every pending scroll is cancelled first, even at the start, so an older request queued in
      // the other direction cannot run afterwards and undo this one.
      removeCallbacks(smoothToStart);
      removeCallbacks(jumpToStart);
      removeCallbacks(smoothToEnd);
      removeCallbacks(jumpToEnd);

      if (getScrollX() != 0) {
        if (instant) {
          // getHandler() is null while the view is detached. In that case post() queues the jump
          // until attach. Otherwise the jump goes ahead of already queued messages.
          if (getHandler() != null) {
            getHandler().postAtFrontOfQueue(jumpToStart);
          } else {
            post(jumpToStart);
          }
        } else {
          post(smoothToStart);
        }
      }
    }
  }

  /**
   * Scroll this view to the right by its width
   *
   * @param instant
   *            Whether to jump to the right immediately
   */
  public void scrollToEnd(boolean instant) {
    // Same cancel-then-post order as scrollToStart, so only the newest request runs.
    if (getScrollX() != getWidth()) {
      removeCallbacks(smoothToStart);
      removeCallbacks(jumpToStart);
      removeCallbacks(smoothToEnd);
      removeCallbacks(jumpToEnd);
      if (instant) {
        if (getHandler() != null) {
          getHandler().postAtFrontOfQueue(jumpToEnd);
        } else {
          post(jumpToEnd);
        }
      } else {
        post(smoothToEnd);
      }
    }
  }
}
