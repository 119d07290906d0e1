/*
 * Tests the case-colour step against a stubbed print server. Each test opens the screen with a
 * product id and an optional current colour, waits for the product to load, and inspects the
 * swatch images by comparing bitmaps. A chosen colour comes back as PRODUCT_COLOR in the result
 * intent. A colour that is not a swatch goes through a confirm dialog and a ColorPickerDialog
 * fragment, and is then shown on the plus swatch.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityOptionBackgroundTest {
    /**
     * Colour extras are ARGB ints, so opaque white is -1.
     */
    private static final int WHITE = -1;
    private static final int BLUE = -15030339;

    private PrintIoServer api;
    private ActivityController<ActivityOptionBackground> controller;
    private ActivityOptionBackground screen;

    @Before
    public void start() throws Exception {
        api = new PrintIoServer();
        api.useFor(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        api.close();
    }

    private void open(int productId, Integer color) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOptionBackground.class).putExtra("PRODUCT_ID", productId);
        if (color != null) {
            // Leaving the extra out when color is null tests the screen with no current colour.
            intent.putExtra("PRODUCT_COLOR", color);
        }
        controller = Robolectric.buildActivity(ActivityOptionBackground.class, intent).setup();
        screen = controller.get();
        // The product loads off the main thread, so nothing is checked until it is set.
        PioTestSupport.waitFor(() -> screen.product != null);
    }

    private String stepText() {
        return ((TextView) screen.findViewById(R.id.textview_step_choose_color)).getText().toString();
    }

    private boolean shows(int viewId, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(screen.getResources(), drawable);
        // sameAs compares pixels, so a swatch passes only if it shows exactly the expected
        // drawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(viewId)).getDrawable()).getBitmap().sameAs(expected);
    }

    private int returnedColor() {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A default of 0 lets a missing extra fail the equality checks instead of throwing.
        return shadowOf(screen).getResultIntent().getIntExtra("PRODUCT_COLOR", 0);
    }

    @Test
    public void theCurrentColourIsHighlightedAndATappedSwatchIsReturned() throws Exception {
        open(1, WHITE);
        assertEquals("Step 6: choose the colour of your case", stepText());
        assertTrue(shows(R.id.image_view_icon_case_white, R.drawable.icon_color_white_selected));
        assertTrue(shows(R.id.image_view_icon_case_blue, R.drawable.icon_color_blue_default));

        // Brought back with another current colour, the screen highlights that one instead.
        controller.pause().newIntent(new Intent(screen.getIntent()).putExtra("PRODUCT_COLOR", BLUE)).resume();
        PioTestSupport.waitFor(() -> shows(R.id.image_view_icon_case_blue, R.drawable.icon_color_blue_selected));
        assertTrue(shows(R.id.image_view_icon_case_white, R.drawable.icon_color_white_default));

        screen.findViewById(R.id.image_view_icon_case_blue).performClick();

        assertEquals(BLUE, returnedColor());
    }

    @Test
    public void aColourPickedThroughThePlusSwatchIsPreviewedAndReturned() throws Exception {
        open(1, WHITE);
        screen.findViewById(R.id.image_view_plus_dummy).performClick();
        assertTrue(shows(R.id.image_view_plus_dummy, R.drawable.icon_color_add_selected));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment transaction is posted, so the looper is idled before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        ColorPickerDialog picker = (ColorPickerDialog) screen.getSupportFragmentManager().getFragments().get(0);
        // The spectrum is the picker view's second child.
        ColorPickerDialog.Spectrum spectrum = (ColorPickerDialog.Spectrum) ((android.view.ViewGroup) picker.getView()).getChildAt(1);
        // The 360-pixel width lets x read as hue degrees, as the later check assumes. The gesture
        // starts at 300 but ends at 120, so the colour follows the last touch position, not the
        // first.
        spectrum.layout(0, 0, 360, 100);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 300 : 120;
            spectrum.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Hue 120 at full saturation: pure green.
        assertEquals(0xFF00FF00, returnedColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) screen.findViewById(R.id.image_view_plus).getBackground()).getColor());
    }

    @Test
    public void backWithoutAChoiceReturnsCanceledAndACustomColourShowsOnThePlusSwatch() throws Exception {
        // No PRODUCT_COLOR extra, so no swatch is highlighted.
        open(1, null);
        assertTrue(shows(R.id.image_view_icon_case_white, R.drawable.icon_color_white_default));
        // Leaving through back without choosing reports RESULT_CANCELED.
        screen.onClickBack(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // A colour that matches no fixed swatch is shown as a custom colour on the plus swatch.
        open(1, 0xFF123456);
        assertTrue(shows(R.id.image_view_plus_dummy, R.drawable.icon_color_add_selected));
        assertEquals(0xFF123456, ((ColorDrawable) screen.findViewById(R.id.image_view_plus).getBackground()).getColor());
        // Opening with a current colour must not return at once, so the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theStepTextFollowsTheProductType() throws Exception {
        // Reopening with different product ids shows that both the step number and the wording
        // come from the product.
        open(17, null);
        assertEquals("Step 4: choose the colour of the pillow's back", stepText());
        open(2, null);
        assertEquals("Step 4: choose the colour of your case", stepText());
        open(3, null);
        assertEquals("Step 3: choose the colour of your case", stepText());
    }
}
