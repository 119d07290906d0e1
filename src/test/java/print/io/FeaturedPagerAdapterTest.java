/*
 * Checks FeaturedPagerAdapter's endless carousel. Three items become five pages: a copy of the
 * last item goes in front and a copy of the first goes at the end. A swipe that settles on a copy
 * jumps to the real page it mirrors. It also checks the page views: a product item shows the
 * product's name and subtitle, and a hero image is clickable only when it has a link.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.HeroAdapterItem;
import print.io.beans.HeroItem;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedPagerAdapterTest {

    @Test
    public void theCarouselWrapsBothWaysAndShowsProductPages() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            api.useFor(activity);
            // Items in order: a linked hero image, the first catalog product fetched through the
            // API, and a hero whose link is null.
            List<HeroAdapterItem> items = Arrays.asList(
                    new HeroAdapterItem(new HeroItem(api.baseUrl() + "images/prints-featured.png", "https://example.com/sale")),
                    new HeroAdapterItem(CatalogTestSupport.products(activity).get(0)),
                    new HeroAdapterItem(new HeroItem(api.baseUrl() + "images/coasters-featured.png", null)));
            List<Integer> selected = new ArrayList<>();
            ViewPager pager = new ViewPager(activity);
            FeaturedPagerAdapter adapter = new FeaturedPagerAdapter(pager, activity, items, v -> { },
                    new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            selected.add(position);
                        }
                    });
            pager.setAdapter(adapter);
            activity.setContentView(pager);
            // Runs the work posted during setup so the pager has built its pages before the counts
            // and views are read.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(5, adapter.getCount());
            // Page p maps to item (p - 1 + 3) mod 3. Page 0 is item 2, pages 1 to 3 are items 0 to
            // 2, and page 4 is item 0.
            int[] realPositions = {2, 0, 1, 2, 0};
            for (int position = 0; position < realPositions.length; position++) {
                assertEquals(realPositions[position], adapter.getRealPosition(position));
            }

            View product = (View) adapter.instantiateItem(pager, 2);
            assertEquals("Cases", ((TextView) product.findViewById(R.id.textview_title)).getText().toString());
            assertEquals("Phone Cases", ((TextView) product.findViewById(R.id.textview_subtitle)).getText().toString());
            // Page 1 holds the linked hero and is clickable. Page 3 holds the hero with a null
            // link, which is not clickable and hides its title.
            assertTrue(((View) adapter.instantiateItem(pager, 1)).isClickable());
            View linkless = (View) adapter.instantiateItem(pager, 3);
            assertFalse(linkless.isClickable());
            assertEquals(View.GONE, linkless.findViewById(R.id.textview_title).getVisibility());

            // A swipe that stops on an extra page lands on the real page it copies.
            ViewPager.OnPageChangeListener wrapping = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
            pager.setCurrentItem(4, false);
            // Settling on page 4, the copy of item 0, moves the pager to page 1.
            wrapping.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            assertEquals(1, pager.getCurrentItem());
            pager.setCurrentItem(0, false);
            // Settling on page 0, the copy of item 2, moves the pager to page 3.
            wrapping.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            assertEquals(3, pager.getCurrentItem());
            // The listener passed to the adapter last hears 2, the real item index, not the page
            // number 3.
            assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));
        }
    }
}
