/*
 * Four callbacks, one per event type, each given a Context and the event; the implementation
 * decides where the events go.
 */
package print.io.analytics;

import android.content.Context;

import java.io.Serializable;

/**
 * Receives the SDK's analytics events. A host app may put its own tracker in the config, which is
 * stored with it; hence Serializable.
 */
public interface AnalyticsTracker extends Serializable {
	void trackAction(Context context, ActionEvent event);

	void trackScreen(Context context, ScreenViewEvent event);

	void trackTransaction(Context context, TransactionEvent event);

	void trackItem(Context context, ItemEvent event);
}
