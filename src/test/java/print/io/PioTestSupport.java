/*
 * Polls a condition while letting work posted to the main looper run, and fails the test if the
 * condition never holds.
 */
package print.io;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting for background work in the print.io tests. */
public final class PioTestSupport {
    private PioTestSupport() {}

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the five seconds. The sleep lets background threads progress,
        // and idle delivers what they posted. A condition that already holds returns without
        // idling.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
