/*
 * Keeps a reference to the activity until it runs, then calls its finishLoading once per run.
 */
package print.io;

/**
 * Posted once a screen's data is in place: ends its loading state.
 */
public class ReadyRunnable implements Runnable {
	private final ActivitySideMenu activity;

	public ReadyRunnable(ActivitySideMenu activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finishLoading();
	}
}
