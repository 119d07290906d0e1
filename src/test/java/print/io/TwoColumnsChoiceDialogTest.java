/*
 * Robolectric test of TwoColumnsChoiceDialog. The dialog gets a view factory that makes a TextView
 * for each item and a blank view as placeholder, plus a listener that logs "position:item" or
 * "cancelled". The test shows the dialog, clicks item views in both columns, cancels it, and
 * compares the log. The clicks show that the two columns number their positions differently.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoColumnsChoiceDialogTest {

    @Test
    public void picksInEitherColumnAndACancelAreReportedApart() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<String> events = new ArrayList<>();
        TwoColumnsChoiceDialog<String> dialog = new TwoColumnsChoiceDialog<>();
        dialog.setViewFactory(new TwoColumnsChoiceDialog.ViewFactory<String>() {
            @Override
            public View createItemView(LayoutInflater inflater, ViewGroup parent, String item) {
                TextView view = new TextView(parent.getContext());
                view.setText(item);
                return view;
            }

            @Override
            public View createPlaceholderView(LayoutInflater inflater, ViewGroup parent) {
                return new View(parent.getContext());
            }
        });
        dialog.setSelectionListener(new TwoColumnsChoiceDialog.SelectionListener<String>() {
            @Override
            public void onItemSelected(BaseDialogFragment d, int position, String item) {
                events.add(position + ":" + item);
            }

            @Override
            public void onDialogCancelled(BaseDialogFragment d) {
                events.add("cancelled");
            }
        });
        dialog.setItems(Arrays.asList("Black", "White", "Red"), Arrays.asList("Gloss", "Matte"));
        dialog.show(activity.getSupportFragmentManager(), "choice");
        // Runs the main looper so the show transaction completes and dialog.getView() exists
        // before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout left = dialog.getView().findViewById(R.id.layout_content_items_left);
        LinearLayout right = dialog.getView().findViewById(R.id.layout_content_items_right);
        // Items with placeholders between them: item, placeholder, item, placeholder, item.
        assertEquals(5, left.getChildCount());
        // Two items and one placeholder between them.
        assertEquals(3, right.getChildCount());
        // Child 2 on the left is White, the second item, and it is reported as -2. Black, the
        // first, is reported as -1 and Gloss, the first on the right, as 0. So left positions come
        // out as -(index + 1) and right positions as plain indexes.
        left.getChildAt(2).performClick();
        right.getChildAt(0).performClick();
        left.getChildAt(0).performClick();
        dialog.getDialog().cancel();
        // The cancel callback runs on the looper, so idling places "cancelled" after the three
        // picks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[-2:White, 0:Gloss, -1:Black, cancelled]", events.toString());
    }
}
