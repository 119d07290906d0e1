/*
 * Builds a list row whose content is as wide as the screen and sits beside edit and delete buttons
 * inside a CustomHorizontalScrollView, so a leftward swipe reveals the buttons. A touch listener
 * on the scroller tracks taps by raw screen coordinates and a shared slop, and reports content,
 * edit or delete clicks to the item listener for the current item. When a drag is released or
 * flung, the scroll listener snaps the row fully open or closed. Opening and closing run while
 * holding the SwipeGroup's lock, and both opening and a touch down make this row the group's
 * active item.
 */
package print.io.view.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import print.io.R;
import print.io.ScrollListener;
import print.io.SwipeGroup;
import print.io.ViewUtils;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public abstract class SwipeItemView<I, L extends SwipeItemView.ItemListener<I>> extends LinearLayout {
    // Shared by all rows and filled by the first constructor, and again by the first one after the
    // screen width changes (a rotation); -1 means not computed yet.
    private static int touchSlop = -1;
    private static Integer screenWidth = -1;

    protected I item;
    protected L itemListener;

    private View pressedView;
    private View editButton;
    private View deleteButton;
    private boolean touchActive = false;
    protected ViewGroup contentView;
    private CustomHorizontalScrollView scrollView;
    private SwipeGroup swipeGroup;
    private int buttonsWidth;

    public SwipeItemView(Context context) {
        this(context, null);
    }

    public SwipeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The inflated layout must provide swipe_edit, swipe_delete, a ViewGroup swipe_content and
        // a CustomHorizontalScrollView scrollview_container, because the lookups below cast
        // without checks.
        inflate(getContext(), R.layout.swipe_item_view, this);
        editButton = findViewById(R.id.swipe_edit);
        deleteButton = findViewById(R.id.swipe_delete);
        contentView = (ViewGroup) findViewById(R.id.swipe_content);

        // The Integer is unboxed, so this compares values: a width of 1080 followed by 1920 after
        // rotation triggers a recompute, and an unchanged width skips it.
        if (screenWidth != ViewUtils.getScreenWidth(context)) {
            screenWidth = ViewUtils.getScreenWidth(context);
            touchSlop = ViewUtils.dpToPx(context, 10);
        }
        ((LinearLayout.LayoutParams) contentView.getLayoutParams()).width = screenWidth;

        // Button widths are known only after a layout, and a button shown later is measured only in
        // the next one, so every layout recomputes them.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateButtonsWidth();
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onEditClick(item);
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDeleteClick(item);
                }
            }
        });

        // This listener sees each event before the scroll view's own handling, and returning false
        // leaves the drag to the scroll view.
        scrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview_container);
        scrollView.setOnTouchListener(new OnTouchListener() {

            private float downX;
            private float downY;
            private boolean tapPending;
            private Rect contentRect = new Rect();
            private Rect editRect = new Rect();
            private Rect deleteRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // The rectangles are refreshed on every event because scrolling moves the views on
                // screen.
                contentView.getGlobalVisibleRect(contentRect);
                editButton.getGlobalVisibleRect(editRect);
                deleteButton.getGlobalVisibleRect(deleteRect);

                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                // Holding the group's lock keeps touch handling from interleaving with openItem
                // and swipeTo, which lock the same object.
                synchronized (swipeGroup) {
                    switch (ev.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            swipeGroup.setActiveItem(SwipeItemView.this);

                            touchActive = true;
                            tapPending = true;
                            downX = ev.getRawX();
                            downY = ev.getRawY();
                            // Regions are tested in the order content, edit, delete; a down
                            // outside all three tracks no tap.
                            if (contentRect.contains(rawX, rawY)) {
                                pressedView = contentView;
                            } else if (editRect.contains(rawX, rawY)) {
                                pressedView = editButton;
                            } else if (deleteRect.contains(rawX, rawY)) {
                                pressedView = deleteButton;
                            } else {
                                pressedView = null;
                                tapPending = false;
                                return false;
                            }
                            pressedView.setPressed(tapPending);
                            // Returning false lets the scroll view receive the down, so it can
                            // still start a drag.
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The release point is tested again, so a finger that goes down on the
                            // content and lifts within the slop over the edit button fires
                            // onEditClick.
                            if (touchActive && tapPending && itemListener != null) {
                                if (contentRect.contains(rawX, rawY)) {
                                    itemListener.onContentClick(item);
                                } else if (editRect.contains(rawX, rawY)) {
                                    itemListener.onEditClick(item);
                                } else if (deleteRect.contains(rawX, rawY)) {
                                    itemListener.onDeleteClick(item);
                                }
                            }
                        }
                        // ACTION_UP falls through to here, so every release also clears the
                        // pressed state.
                        case MotionEvent.ACTION_CANCEL: {
                            resetTouchState();
                            return false;
                        }
                        case MotionEvent.ACTION_MOVE:
                            if (touchActive) {
                                if (tapPending) {
                                    // Once the finger leaves the slop it stays a drag: with
                                    // touchSlop 30 and a down at x 100, a move to x 135 clears
                                    // tapPending for the rest of the gesture.
                                    tapPending = tapPending && (Math.abs(ev.getRawX() - downX) <= touchSlop);
                                    tapPending = tapPending && (Math.abs(ev.getRawY() - downY) <= touchSlop);
                                }

                                if (pressedView != null) {
                                    pressedView.setPressed(touchActive && tapPending);
                                }
                            }

                            // While a tap is tracked the move goes on to the scroll view; after
                            // resetTouchState the move is consumed instead.
                            return !touchActive;
                    }
                }
                return false;
            }
        });

        scrollView.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollFinished() {
                // With buttons 200 px wide, a release at scrollX 120 opens the row and one at 80
                // closes it.
                if (scrollView.getScrollX() > buttonsWidth / 2) {
                    openItem();
                } else {
                    close();
                }
            }

            @Override
            public void onFling(boolean open) {
                if (open) {
                    openItem();
                } else {
                    close();
                }
            }
        });

        // Each new row starts scrolled to 0 at once; no group is set yet, so the unlocked branch
        // runs.
        swipeTo(true);
    }

    // tapPending is left as it is, but a cleared touchActive alone stops ACTION_UP from firing a
    // click.
    private void resetTouchState() {
        touchActive = false;
        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView = null;
        }
    }

    private void updateButtonsWidth() {
        // isShown also takes ancestor visibility into account; with both buttons shown at 150 px
        // the total is 300, and hiding edit drops it to 150.
        int newButtonsWidth = (editButton.isShown() ? editButton.getWidth() : 0) + (deleteButton.isShown() ? deleteButton.getWidth() : 0);
        if (buttonsWidth != newButtonsWidth) {
            buttonsWidth = newButtonsWidth;
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).rightMargin = buttonsWidth;
            contentView.requestLayout();
        }
    }

    // The row is made active before it opens, and the touch state is reset so the finger that
    // caused the opening no longer counts as a tap.
    public void openItem() {
        if (swipeGroup != null) {
            synchronized (swipeGroup) {
                swipeGroup.setActiveItem(SwipeItemView.this);
                scrollView.openSwipe();
                resetTouchState();
            }
        } else {
            scrollView.openSwipe();
            resetTouchState();
        }
    }

    // Closes the row: with instantReset it jumps to 0 ahead of other queued work, otherwise it
    // scrolls back smoothly.
    public void swipeTo(boolean instantReset) {
        if (swipeGroup != null) {
            synchronized (swipeGroup) {
                scrollView.closeSwipe(instantReset);
                resetTouchState();
            }
        } else {
            scrollView.closeSwipe(instantReset);
            resetTouchState();
        }
    }

    public void close() {
        swipeTo(false);
    }

    public I getItem() {
        return item;
    }

    // The width is recomputed now for a hidden button; a newly shown one is measured by the layout
    // listener after its next layout.
    public void setEditButtonVisibility(boolean editButtonVisible) {
        ViewUtils.setVisible(editButtonVisible, editButton);
        updateButtonsWidth();
    }

    public void setItem(I item) {
        this.item = item;
    }

    public void setItemListener(L itemListener) {
        this.itemListener = itemListener;
    }

    public void setSwipeGroup(SwipeGroup swipeGroup) {
        this.swipeGroup = swipeGroup;
    }

    // Each click callback receives the row's current item, which stays null until setItem is
    // called.
    public interface ItemListener<I> {
        void setTouchListener(OnTouchListener listener);

        void onDeleteClick(I item);

        void onEditClick(I item);

        void onContentClick(I item);
    }

    /**
     * The row listener of a list of addresses, under the names its screen uses: delete asks to
     * confirm, edit opens the address, and a tap on the content picks it.
     */
    public interface SwipeListener<I> extends ItemListener<I> {
        void confirmDeleteAddress(I item);

        void editAddress(I item);

        void onAddressSelected(I item);

        /**
         * These defaults route the generic row callbacks to the address methods, so an implementer
         * writes only those and setTouchListener.
         */
        default void onDeleteClick(I item) {
            confirmDeleteAddress(item);
        }

        default void onEditClick(I item) {
            editAddress(item);
        }

        default void onContentClick(I item) {
            onAddressSelected(item);
        }
    }
}
