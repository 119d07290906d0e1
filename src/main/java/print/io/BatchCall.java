/*
 * Runs its API calls on background threads and handles each answer on the main thread; the last
 * answer decides between onComplete and onFailure.
 */
package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of API calls that finishes as one: onComplete once every call, including calls added from
 * another call's callback, has answered, or onFailure if any of them failed. Callbacks run on the
 * main thread; nothing is delivered after cancel.
 */
public abstract class BatchCall {
	private final Context context;
	private final List<Runnable> queued = new ArrayList<Runnable>();
	private int pending;
	private boolean started;
	private boolean failed;
	private volatile boolean cancelled;

	public BatchCall(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract void onComplete();

	public abstract void onFailure();

	<T> void add(final String path, final Class<T> responseClass, final ResponseCallback<T> callback) {
		// Raised on add, before the call runs, so a callback that adds a call keeps the count
		// above zero: pending goes 1, 2, 1, 0.
		pending++;
		Runnable call = new Runnable() {
			@Override
			public void run() {
				final T response = PIOApiClient.call(context, path, null, responseClass);
				Utils.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							return;
						}
						// A null response marks the batch failed; later answers are still counted.
						if (response == null) {
							failed = true;
						} else {
							callback.onResponse(response);
						}
						if (--pending == 0) {
							if (failed) {
								onFailure();
							} else {
								onComplete();
							}
						}
					}
				});
			}
		};
		if (started) {
			Utils.execute(call);
		} else {
			queued.add(call);
		}
	}

	/**
	 * Before start, add only queues; with nothing added, no outcome is ever reported.
	 */
	public void start() {
		started = true;
		for (Runnable call : queued) {
			Utils.execute(call);
		}
		queued.clear();
	}

	public void cancel() {
		cancelled = true;
	}
}
