/*
 * Robolectric tests that drive SwipeItemView rows with synthetic touches and check how far each
 * row slides open and which listener callback each tap reaches. showRows builds every row in one
 * vertical list, with one shared SwipeGroup and the Recorder as listener, and runs the main looper
 * so the rows are laid out before any touch. How far a row is open is read as the scroll offset of
 * its scrollview_container. JUnit creates a new instance for each test, so rows and recorder start
 * empty every time.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import print.io.view.swipe.SwipeItemView;

@RunWith(RobolectricTestRunner.class)
public class SwipeItemViewTest {
    /** A row showing a line of text. */
    static class TextRow extends SwipeItemView<String, SwipeItemView.ItemListener<String>> {
        TextRow(Context context, String text) {
            super(context);
            setItem(text);
            TextView label = new TextView(context);
            label.setText(text);
            label.setPadding(20, 40, 20, 40);
            contentView.addView(label);
        }
    }

    /**
     * Records each callback as "kind:item" in call order, so a single toString comparison checks
     * which targets were hit and in what order.
     */
    static class Recorder implements SwipeItemView.ItemListener<String> {
        final List<String> taps = new ArrayList<>();

        /**
         * Left empty, so setting a touch listener has no effect in these tests.
         */
        public void setTouchListener(View.OnTouchListener listener) {
        }

        public void onDeleteClick(String item) {
            taps.add("delete:" + item);
        }

        public void onEditClick(String item) {
            taps.add("edit:" + item);
        }

        public void onContentClick(String item) {
            taps.add("content:" + item);
        }
    }

    private final List<TextRow> rows = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    private void showRows(String... texts) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        SwipeGroup group = new SwipeGroup();
        for (String text : texts) {
            TextRow row = new TextRow(activity, text);
            row.setSwipeGroup(group);
            row.setItemListener(recorder);
            list.addView(row);
            rows.add(row);
        }
        activity.setContentView(list);
        // Lets the pending layout pass run, so getHeight and getLocationInWindow give real values
        // in middleY.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float middleY(View row) {
        int[] location = new int[2];
        row.getLocationInWindow(location);
        return location[1] + row.getHeight() / 2f;
    }

    private static int scrollX(TextRow row) {
        return row.findViewById(R.id.scrollview_container).getScrollX();
    }

    @Test
    public void aRowOpensPastHalfItsButtonsAndTapsReachTheListener() {
        showRows("home", "office");
        TextRow home = rows.get(0);
        // The sum of both button widths is the fully open scroll offset that the assertions
        // expect.
        int buttons = home.findViewById(R.id.swipe_edit).getWidth() + home.findViewById(R.id.swipe_delete).getWidth();
        float y = middleY(home);

        // The row is still closed, so a tap at x = 100 lands on the content.
        RowTestSupport.tap(home, 100, y);
        assertEquals("[content:home]", recorder.taps.toString());

        // Drags two thirds of the button width to the left, which is more than half, so the row
        // settles fully open (scrollX equals buttons).
        RowTestSupport.drag(home, 300, 300 - buttons * 2 / 3f, y, 10, 50);
        assertEquals(buttons, scrollX(home));
        // Counting back from x = 320, the row's right edge here, the first tap falls three
        // quarters of the button width from the edge and the second one quarter; edit followed by
        // delete in the log shows that edit sits to the left of delete.
        RowTestSupport.tap(home, 320 - buttons * 3 / 4f, y);
        RowTestSupport.tap(home, 320 - buttons / 4f, y);
        assertEquals("[content:home, edit:home, delete:home]", recorder.taps.toString());

        // A quick flick opens another row, though short of half, and closes this one.
        TextRow office = rows.get(1);
        // This drag moves only 40 px, and its last two arguments are smaller than in the drags
        // above.
        RowTestSupport.drag(office, 300, 260, middleY(office), 2, 10);
        assertEquals(buttons, scrollX(office));
        assertEquals(0, scrollX(home));
    }

    @Test
    public void aRowSnapsClosedShortOfHalfAndATapIsLostOnceTheFingerMoves() {
        showRows("home");
        TextRow home = rows.get(0);
        int buttons = home.findViewById(R.id.swipe_edit).getWidth() + home.findViewById(R.id.swipe_delete).getWidth();
        float y = middleY(home);
        int slop = ViewUtils.dpToPx(home.getContext(), 10);

        // Beyond the touch slop the finger covers only a third of the button width, which is less
        // than half, so the row settles back at 0.
        RowTestSupport.drag(home, 300, 300 - slop - buttons / 3f, y, 10, 50);
        assertEquals(0, scrollX(home));
        // Two short drags: the first ends 2 px past the slop and the second 2 px inside it. The
        // log gains exactly one content tap after the earlier one, so the drag past the slop sends
        // no tap.
        RowTestSupport.drag(home, 100, 100 + slop + 2, y, 1, 50);
        RowTestSupport.drag(home, 100, 100 + slop - 2, y, 1, 50);
        assertEquals("[content:home]", recorder.taps.toString());
    }

    @Test
    public void aPressStopsAMovingRowWhereItIs() {
        showRows("home");
        TextRow home = rows.get(0);
        int buttons = home.findViewById(R.id.swipe_edit).getWidth() + home.findViewById(R.id.swipe_delete).getWidth();
        RowTestSupport.frames(home);
        home.openItem();
        // Runs only part of the open animation, so the offset is caught strictly between closed
        // (0) and fully open.
        RowTestSupport.frames(home, 2);
        int caught = scrollX(home);
        assertTrue(caught > 0 && caught < buttons);

        long now = SystemClock.uptimeMillis();
        RowTestSupport.dispatch(home, now, now, MotionEvent.ACTION_DOWN, 100, middleY(home));
        // Another frame after the press leaves the offset where it was, so the press stopped the
        // animation.
        RowTestSupport.frames(home);
        assertEquals(caught, scrollX(home));
    }

    @Test
    public void theRowOpensAsFarAsItsShownButtonsAndFillsTheTurnedScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextRow home = new TextRow(activity, "home");
        home.setSwipeGroup(new SwipeGroup());
        // The edit button is hidden for the first layout and shown again before opening, so the
        // open distance has to follow the widths measured after it reappears.
        home.setEditButtonVisibility(false);
        activity.setContentView(home);
        RowTestSupport.frames(home);
        home.setEditButtonVisibility(true);
        RowTestSupport.frames(home);
        home.openItem();
        RowTestSupport.frames(home);
        int buttons = home.findViewById(R.id.swipe_edit).getWidth() + home.findViewById(R.id.swipe_delete).getWidth();
        assertEquals(buttons, scrollX(home));

        // Landscape qualifiers take effect for the new activity that showRows creates; its content
        // must span the full landscape width.
        RuntimeEnvironment.setQualifiers("+land");
        showRows("office");
        View content = rows.get(0).findViewById(R.id.swipe_content);
        assertEquals(content.getResources().getDisplayMetrics().widthPixels, content.getWidth());
    }
}
