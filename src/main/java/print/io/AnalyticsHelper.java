/*
 * Builds analytics events from simple arguments and delivers them off the calling thread. Each
 * public track method fills in an event and passes it to sendEvent. sendEvent logs a warning and
 * drops the call when the context or event is null; otherwise it queues an EventTask on one shared
 * single-thread executor, so events are handled one at a time in the order they were submitted.
 * Each task stamps the anonymous id on the event. It then forwards the event first to a lazily
 * created default tracker and then to the tracker taken from the restored config. Both tracker
 * fields are shared static state, created and read while the class lock is held.
 */
package print.io;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.BaseEvent;
import print.io.analytics.ItemEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;
import print.io.piopublic.ProductType;

public class AnalyticsHelper {
	/**
	 * Delivers one event to both trackers on the executor thread.
	 */
	static class EventTask implements Runnable {
		private BaseEvent event;
		private Context appContext;

		public EventTask(Context context, BaseEvent event) {
			// Keeps the application context instead of the caller's context, so a queued task does
			// not hold on to an Activity.
			this.appContext = context.getApplicationContext();
			this.event = event;
		}

		@Override
		public void run() {
			// Takes the same class lock as sendEvent, so the lazily initialised tracker fields are
			// only touched under that lock.
			synchronized (AnalyticsHelper.class) {
				event.setAnonymousId(AnonymousIdProvider.getAnonymousId(appContext));

				AnalyticsTracker defaultTracker = AnalyticsHelper.getDefaultTracker(appContext);
				if (defaultTracker != null) {
					try {
						// Dispatches on the event's runtime type. The PIOException for an
						// unrecognised subclass is caught just below and only logged, so the
						// config tracker still runs.
						if (event instanceof ActionEvent) {
							defaultTracker.trackAction(appContext, (ActionEvent) event);
						} else if (event instanceof ScreenViewEvent) {
							defaultTracker.trackScreen(appContext, (ScreenViewEvent) event);
						} else if (event instanceof TransactionEvent) {
							defaultTracker.trackTransaction(appContext, (TransactionEvent) event);
						} else if (event instanceof ItemEvent) {
							defaultTracker.trackItem(appContext, (ItemEvent) event);
						} else {
							throw new PIOException("Unknown Event type");
						}
					} catch (Exception e) {
						PIOLogger.error(AnalyticsTracker.class, "PIO track", e);
					}
				}

				// A null config tracker is skipped. Because null is not cached, the next event
				// asks the restored config again.
				AnalyticsTracker configTracker = AnalyticsHelper.getConfigTracker(appContext);
				if (configTracker != null) {
					try {
						if (event instanceof ActionEvent) {
							configTracker.trackAction(appContext, (ActionEvent) event);
						} else if (event instanceof ScreenViewEvent) {
							configTracker.trackScreen(appContext, (ScreenViewEvent) event);
						} else if (event instanceof TransactionEvent) {
							configTracker.trackTransaction(appContext, (TransactionEvent) event);
						} else if (event instanceof ItemEvent) {
							configTracker.trackItem(appContext, (ItemEvent) event);
						} else {
							throw new PIOException("Unknown Event type");
						}
					} catch (Exception e) {
						PIOLogger.error(AnalyticsTracker.class, configTracker.getClass().getSimpleName() + ".trackEvent threw an exception", e);
					}
				}
			}
		}
	}

	private static AnalyticsTracker configTracker;
	private static AnalyticsTracker defaultTracker;
	/**
	 * One worker thread, so events are delivered sequentially in submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private static AnalyticsTracker getConfigTracker(Context context) {
		// The value is cached only once it is non-null.
		if (configTracker == null) {
			configTracker = PIO.getRestoredPIOConfig(context).getAnalyticsTracker();
		}

		return configTracker;
	}

	private static AnalyticsTracker getDefaultTracker(Context context) {
		if (defaultTracker == null) {
			defaultTracker = new GoogleAnalyticsTracker();
		}

		return defaultTracker;
	}

	public static void sendEvent(Context context, BaseEvent event) {
		synchronized (AnalyticsHelper.class) {
			if (event == null || context == null) {
				// When both arguments are null, only "Event is null" is logged, because the event
				// is checked first.
				String objectName = event == null ? "Event" : "Context";
				PIOLogger.warn(AnalyticsTracker.class, objectName + " is null");
			} else {
				executor.execute(new EventTask(context, event));
			}
		}
	}

	public static void trackAction(Context c, String category, String action, String label) {
		ActionEvent ev = new ActionEvent();
		ev.setCategory(category);
		ev.setAction(action);
		ev.setLabel(label);
		sendEvent(c, ev);
	}

	public static void trackActionWithValue(Context c, String category, String action,
			String label, int value) {
		ActionEvent ev = new ActionEvent();
		ev.setCategory(category);
		ev.setAction(action);
		ev.setLabel(label);
		ev.setValue(value);

		sendEvent(c, ev);
	}

	public static void trackButtonClick(Context c, String buttonName, String screenName) {
		ActionEvent ev = new ActionEvent();
		ev.setCategory("Button clicks");
		ev.setAction(screenName);
		ev.setLabel(buttonName);
		sendEvent(c, ev);
	}

	/**
	 * Sends one action event per coupon code. An empty list sends nothing.
	 */
	public static void trackCoupons(Context c, List<String> couponCodes) {
		for (String couponCode : couponCodes) {
			AnalyticsHelper.trackAction(c, "Coupons", "Coupon applied", couponCode);
		}
	}

	public static void trackItem(Context c, ItemEvent ev) {
		sendEvent(c, ev);
	}

	public static void trackProductEvent(Context c, ProductType product, String action, String label) {
		// A null product sends nothing. Otherwise the enum constant's name becomes the event
		// category.
		if (product != null) {
			trackAction(c, product.name(), action, label);
		}
	}

	public static void trackScreen(Context c, String screenName) {
		ScreenViewEvent event = new ScreenViewEvent();
		event.setScreenName(screenName);
		sendEvent(c, event);
	}

	public static void trackTransaction(Context c, TransactionEvent ev) {
		sendEvent(c, ev);
	}
}
