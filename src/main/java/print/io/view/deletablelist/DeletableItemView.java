package print.io.view.deletablelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import print.io.R;
import print.io.ViewUtils;

/**
 * A list row whose content fills the screen width and slides sideways to reveal a delete button
 * behind it. Taps are detected by hand from raw screen coordinates.
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public abstract class DeletableItemView<I, IL extends DeletableItemView.ItemListener<I>> extends LinearLayout {
  /**
   * Width of the content without margins
   */
  private static Integer contentWidth = -1;
  /**
   * Swipe threshold
   */
  private static int swipeThreshold = -1;

  /**
   * Item associated with this view
   */
  protected I item;
  /**
   * Listener of this view
   */
  protected IL itemListener;
  /**
   * Margin applied to the left of the content
   */
  private int margin;
  /**
   * Content view inside the container
   */
  protected ViewGroup contentView;
  /**
   * Delete button behind the container
   */
  private View deleteButton;
  /**
   * Scroll view that holds everything
   */
  private CustomHorizontalScrollView scrollView;
  /**
   * Pressed view. Either be the content view or the delete button
   */
  private View pressedView;
  /**
   * Whether the content area is locked
   */
  private boolean locked;

  public DeletableItemView(Context context) {
    this(context, null);
  }

  public DeletableItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DeletableItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(getContext(), R.layout.deletable_item_view, this);

    // Find members
    deleteButton = findViewById(R.id.swipe_delete);
    contentView = (ViewGroup) findViewById(R.id.swipe_content);

    // Set static values, again after the screen width changes (a rotation)
    if (contentWidth != ViewUtils.getScreenWidth(context)) {
      contentWidth = ViewUtils.getScreenWidth(context);
      swipeThreshold = ViewUtils.dpToPx(context, 10);
    }
    // Width of the content will always be fixed
    ((LayoutParams) contentView.getLayoutParams()).width = contentWidth;

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onDeleteClick(item);
        }
      }
    });

    scrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview_container);
    scrollView.setOnTouchListener(new OnTouchListener() {
      /**
       * Content rect
       */
      private Rect contentRect = new Rect();
      /**
       * Delete button rect
       */
      private Rect deleteRect = new Rect();
      /**
       * Whether an item is in continuous-pressed state
       */
      private boolean pressed;
      /**
       * Initial x position of the touch
       */
      private float downX;
      /**
       * Initial y position of the touch
       */
      private float downY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Both rects are re-read on every event because scrolling moves the views. Global rects
        // are compared against raw coordinates.
        contentView.getGlobalVisibleRect(contentRect);
        deleteButton.getGlobalVisibleRect(deleteRect);
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Handle touch
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            pressed = true;
            downX = event.getRawX();
            downY = event.getRawY();
            if (contentRect.contains(rawX, rawY)) {
              // A locked content area takes no press. The down still falls through to the scroll
              // view.
              if (locked) {
                break;
              }
              pressedView = contentView;
            } else if (deleteRect.contains(rawX, rawY)) {
              pressedView = deleteButton;
            } else {
              pressedView = null;
              break;
            }
            pressedView.setPressed(pressed);
            // Returning false lets the scroll view also see the down, so a swipe can still start
            // from here.
            return false;
          case MotionEvent.ACTION_MOVE:
            if (pressed) {
              // The &= keeps pressed false for the rest of the gesture once the finger moves past
              // the threshold on either axis. After that, ACTION_UP fires no click.
              pressed &= Math.abs(event.getRawX() - downX) <= swipeThreshold;
              pressed &= Math.abs(event.getRawY() - downY) <= swipeThreshold;
            }
            if (pressedView != null) {
              pressedView.setPressed(pressed);
            }
            // The scroll view follows the finger with these moves.
            return false;
          case MotionEvent.ACTION_UP:
            // A click needs the press to have survived every move. The delete area still clicks
            // while the content is locked.
            if (pressed && itemListener != null) {
              if (contentRect.contains(rawX, rawY)) {
                if (!locked) {
                  itemListener.onContentClick(item);
                }
              } else if (deleteRect.contains(rawX, rawY)) {
                itemListener.onDeleteClick(item);
              }
            }
            releasePressed();
            return false;
          case MotionEvent.ACTION_CANCEL:
            releasePressed();
            return false;
        }

        return false;
      }
    });

    addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                 int oldRight, int oldBottom) {
        // This listener removes itself, so only the first layout snaps the row to the delete
        // position and sets the margin.
        removeOnLayoutChangeListener(this);
        showDelete(true);
        updateMargin();
      }
    });
  }

  /**
   * Release a pressed view.
   */
  private void releasePressed() {
    if (pressedView != null) {
      pressedView.setPressed(false);
      pressedView = null;
    }
  }

  private void updateMargin() {
    // The margin equals the delete button's width while it is shown, and 0 otherwise.
    setMargin(deleteButton.isShown() ? deleteButton.getWidth() : 0);
  }

  // Action of displaying content view
  public void showContent(final boolean instant) {
    // Posted so that it runs after pending layout. Showing the content also locks it against
    // content clicks until showDelete unlocks it.
    post(new Runnable() {
      @Override
      public void run() {
        locked = true;
        scrollView.scrollToStart(instant);
        releasePressed();
      }
    });
  }

  // Action of displaying delete button
  public void showDelete(final boolean instant) {
    post(new Runnable() {
      @Override
      public void run() {
        locked = false;
        scrollView.scrollToEnd(instant);
        releasePressed();
      }
    });

  }

  public I getItem() {
    return item;
  }

  public int getMargin() {
    return margin;
  }

  public void setItem(I item) {
    this.item = item;
  }

  public void setItemListener(IL itemListener) {
    this.itemListener = itemListener;
  }

  public void setMargin(int margin) {
    // Layout params are written only when the value changes.
    if (this.margin != margin) {
      this.margin = margin;
      ((LayoutParams) contentView.getLayoutParams()).leftMargin = this.margin;
      contentView.requestLayout();
    }
  }

  public interface ItemListener<I> {
    /**
     * Callback for when the delete button of an item is clicked
     */
    void onDeleteClick(I item);

    /**
     * Callback for when an item is clicked
     */
    void onContentClick(I item);
  }
}
