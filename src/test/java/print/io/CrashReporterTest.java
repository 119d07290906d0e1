/*
 * Exercises CrashReporter through the reports the PrintIoServer collects in crashReports, each
 * read back as a JSON title and body. The tests cover an uncaught crash handled by the handler an
 * SDK screen installs, explicit exception and order-failure reports, how the title hash is built
 * from stack frames, and restoring the previous default handler. start and stop reset the handler
 * state around every test, because Thread's default handler is process-wide and would otherwise
 * carry over from one test to the next.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import print.io.beans.productvariants.Error;
import print.io.beans.productvariants.Order;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    /** An SDK screen with nothing of its own. */
    public static class PlainScreen extends ActivitySideMenu {
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A no-op handler with a known identity, so assertSame can check that it is the handler
     * CrashHandler wraps and later puts back.
     */
    private final Thread.UncaughtExceptionHandler original = (thread, e) -> { };
    private PrintIoServer api;

    @Before
    public void start() throws Exception {
        // Uninstalls first so that a handler left over from an earlier test does not end up
        // wrapping this test's handler.
        CrashReporter.uninstallHandler();
        Thread.setDefaultUncaughtExceptionHandler(original);
        api = new PrintIoServer();
        api.useFor(context);
    }

    @After
    public void stop() {
        CrashReporter.uninstallHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        api.close();
    }

    private String body(int report) {
        return api.crashReports.get(report).get("body").getAsString();
    }

    private String title(int report) {
        return api.crashReports.get(report).get("title").getAsString();
    }

    @Test
    public void aCrashInAScreenHoldingTheHandlerIsReported() throws Exception {
        // setup takes the screen through create, start and resume, which installs CrashHandler as
        // the default handler with original as its previous one.
        Robolectric.buildActivity(PlainScreen.class).setup();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns once the thread has died, by which time the default handler has run; the
        // report itself is sent in the background, hence the waitFor.
        crashing.join();

        PioTestSupport.waitFor(() -> api.crashReports.size() == 1);
        assertTrue(title(0).matches("\\[CRASH] \\[[0-9a-f]{32}]"));
        for (String section : new String[] {"Exception Info", "java.lang.IllegalStateException: boom", "SDK Info",
                "Device Info", "Resources Info", "strings.facebook_app_id: FACEBOOK_APP_ID", "Current Activity Info",
                "Name: " + PlainScreen.class.getName(), "Log Info", "PIO Config", "Initial: the same as current"}) {
            assertTrue(section, body(0).contains(section));
        }
    }

    @Test
    public void reportedExceptionsAndOrderFailuresAreSentUnlessTheBuyersCardCausedThem() throws Exception {
        CrashReporter.reportException(context, new RuntimeException("odd"), "while testing");
        PioTestSupport.waitFor(() -> api.crashReports.size() == 1);
        assertTrue(title(0).startsWith("[SHOULD NOT HAPPEN] ["));
        assertTrue(body(0).contains("Developer message: while testing"));

        Order order = new Order(new JSONObject("{\"id\":\"O1\",\"payment\":{\"method\":\"card\","
                + "\"cardNumber\":\"4111111111111111\",\"cvv\":\"123\"}}"));
        // The first failure, with error code 81715, produces no report. The count stays at two,
        // the earlier exception plus the next failure, so only the 500 failure is sent.
        CrashReporter.reportOrderFailure(context, Collections.singletonList(new Error(81715, "Invalid Credit Card Number")), order);
        CrashReporter.reportOrderFailure(context, Collections.singletonList(new Error(500, "Printer offline")), order);

        PioTestSupport.waitFor(() -> api.crashReports.size() == 2);
        // Gives a report that should not exist time to arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals(2, api.crashReports.size());
        // An order failure's hash covers its errors written as "[code] message".
        assertEquals("[ORDER FAILED] [" + Utils.hash("[500] Printer offline") + "]", title(1));
        // The body masks the card number to its last four digits and drops cvv. The Order object
        // itself still holds the full number afterwards.
        assertTrue(body(1).contains("\"cardNumber\":\"****1111\""));
        assertFalse(body(1).contains("\"cvv\""));
        assertTrue(order.toJson().toString().contains("4111111111111111"));
    }

    @Test
    public void theHashCoversSdkFramesAndLeavesOutFramesACauseShares() throws Exception {
        StackTraceElement shared = new StackTraceElement("print.io.ActivitySelectPhotos", "onCreate", "A.java", 1);
        RuntimeException outer = new RuntimeException("outer", new IllegalStateException("inner"));
        outer.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("print.io.ImageLoader", "displayImage", "I.java", 2),
                new StackTraceElement("android.app.Activity", "performCreate", "B.java", 3), shared});
        outer.getCause().setStackTrace(new StackTraceElement[] {
                new StackTraceElement("print.io.Utils", "hash", "U.java", 4),
                new StackTraceElement("android.app.Activity", "performCreate", "B.java", 3), shared});
        RuntimeException appOnly = new RuntimeException("app");
        appOnly.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.App", "run", "C.java", 5)});

        CrashReporter.reportException(context, outer, null);
        PioTestSupport.waitFor(() -> api.crashReports.size() == 1);
        CrashReporter.reportException(context, appOnly, null);
        PioTestSupport.waitFor(() -> api.crashReports.size() == 2);

        // Only print.io frames enter the hash, one per line as class.method under each throwable's
        // class name, and the android.app.Activity frames are dropped. The cause's trailing frames
        // that match the outer trace, performCreate and the shared onCreate, are left out, so the
        // cause adds only Utils.hash.
        String sdkFrames = "java.lang.RuntimeException\n\tprint.io.ImageLoader.displayImage\n"
                + "\tprint.io.ActivitySelectPhotos.onCreate\n"
                + "java.lang.IllegalStateException\n\tprint.io.Utils.hash\n";
        assertEquals("[SHOULD NOT HAPPEN] [" + Utils.hash(sdkFrames) + "]", title(0));
        // With no print.io frame at all, the hash is taken over the full stack trace string.
        assertEquals("[SHOULD NOT HAPPEN] [" + Utils.hash(Log.getStackTraceString(appOnly)) + "]", title(1));
    }

    @Test
    public void thePreviousHandlerComesBackWhenTheLastScreenReleasesIt() {
        // create alone installs the handler. Two live screens share one CrashHandler whose
        // previous handler is original, not another CrashHandler.
        ActivityController<PlainScreen> first = Robolectric.buildActivity(PlainScreen.class).create();
        ActivityController<PlainScreen> second = Robolectric.buildActivity(PlainScreen.class).create();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(original, ((CrashHandler) Thread.getDefaultUncaughtExceptionHandler()).getPreviousHandler());

        // Destroying one screen keeps the handler in place while another screen still holds it;
        // only the last destroy puts original back.
        first.destroy();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        second.destroy();
        assertSame(original, Thread.getDefaultUncaughtExceptionHandler());
    }
}
