/*
 * Checks that AnalyticsHelper sends each event both to the host's AnalyticsTracker from the config
 * and, in the live environment only, as a hit to a stub CollectServer. RecordingTracker writes
 * what it receives, tagged with its thread name, into a shared static list that the test then
 * checks for order and for the thread the calls ran on. Its screen callback throws, and the events
 * after it must still arrive.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.ItemEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;
import print.io.piopublic.Environment;
import print.io.piopublic.PIOConfig;
import stubs.CollectServer;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
    /** What the config's tracker received, with the thread it ran on. */
    static final List<String> received = new CopyOnWriteArrayList<>();

    /** The host app's tracker; it fails on screen views. */
    static class RecordingTracker implements AnalyticsTracker {
        private void record(String event) {
            received.add(event + "@" + Thread.currentThread().getName());
        }

        public void trackAction(Context context, ActionEvent event) {
            record("action:" + event.getLabel());
        }

        public void trackScreen(Context context, ScreenViewEvent event) {
            record("screen:" + event.getScreenName());
            // Throwing here shows that a failing host tracker does not stop later events from
            // reaching either destination.
            throw new IllegalStateException("tracker failure");
        }

        public void trackTransaction(Context context, TransactionEvent event) {
            record("transaction:" + event.getTransactionId());
        }

        public void trackItem(Context context, ItemEvent event) {
            record("item:" + event.getItemName());
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        received.clear();
    }

    private void useConfig(PrintIoServer api, Environment environment) {
        PIOConfig config = api.useFor(context);
        config.setEnvironment(environment);
        // The config is saved after the tracker is set, because the helper works from the stored
        // config.
        config.setAnalyticsTracker(new RecordingTracker());
        PIOConfigUtils.saveConfig(context, config, true);
    }

    @Test
    public void eventsReachBothTrackersInOrderOffTheCallersThread() throws Exception {
        try (PrintIoServer api = new PrintIoServer(); CollectServer collect = new CollectServer()) {
            useConfig(api, Environment.LIVE);

            AnalyticsHelper.trackAction(context, "Cart", "Coupon", "SPRING");
            AnalyticsHelper.trackScreen(context, "Select Photos");
            AnalyticsHelper.trackButtonClick(context, "Next", "Select Photos");
            ItemEvent item = new ItemEvent();
            item.setTransactionId("T1");
            item.setItemName("Prints");
            item.setItemQuantity(3);
            AnalyticsHelper.trackItem(context, item);
            TransactionEvent transaction = new TransactionEvent();
            transaction.setTransactionId("T1");
            transaction.setCouponCodes(Arrays.asList("A", "B"));
            AnalyticsHelper.trackTransaction(context, transaction);

            // Five calls were made, so five hits and five tracker records are awaited.
            PioTestSupport.waitFor(() -> collect.hits.size() == 5 && received.size() == 5);
            assertTrue(collect.hits.get(0).startsWith("www.google-analytics.com v=1&"));
            assertTrue(collect.hits.get(0).contains("&t=event&ec=Cart&ea=Coupon&el=SPRING"));
            assertTrue(collect.hits.get(1).contains("&t=screenview&cd=Select%20Photos"));
            // A button click becomes an event in the "Button clicks" category, with the screen as
            // action and the button as label.
            assertTrue(collect.hits.get(2).contains("&t=event&ec=Button%20clicks&ea=Select%20Photos&el=Next"));
            // No price was set on the item, so it is sent as 0.0.
            assertTrue(collect.hits.get(3).contains("&t=item&ti=T1&in=Prints&ip=0.0&iq=3"));
            // The two coupon codes are joined with a comma, which is URL-encoded as %2C.
            assertTrue(collect.hits.get(4).contains("&t=transaction&ti=T1") && collect.hits.get(4).contains("&tcc=A%2CB"));
            String anonymousId = AnonymousIdProvider.getAnonymousId(context);
            for (String hit : collect.hits) {
                // Every hit carries the same anonymous client id, bounded by & on both sides so a
                // longer id cannot match by prefix.
                assertTrue(hit.contains("&cid=" + anonymousId + "&"));
            }
            String caller = Thread.currentThread().getName();
            String[] expected = {"action:SPRING", "screen:Select Photos", "action:Next", "item:Prints", "transaction:T1"};
            for (int i = 0; i < expected.length; i++) {
                assertTrue(received.get(i), received.get(i).startsWith(expected[i] + "@"));
                // None of the tracker calls may run on the test's own thread.
                assertFalse(received.get(i).endsWith("@" + caller));
            }
        }
    }

    @Test
    public void noHitLeavesOutsideLive() throws Exception {
        try (PrintIoServer api = new PrintIoServer(); CollectServer collect = new CollectServer()) {
            useConfig(api, Environment.STAGING);

            AnalyticsHelper.trackAction(context, "Cart", "Coupon", "SPRING");

            PioTestSupport.waitFor(() -> received.size() == 1);
            // The tracker record shows the event was processed. The pause gives any stray hit time
            // to arrive before the count is checked.
            Thread.sleep(200);
            assertEquals(0, collect.hits.size());
        }
    }
}
