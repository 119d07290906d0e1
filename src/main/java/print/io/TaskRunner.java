/*
 * Runs onPreExecute on the calling thread, doInBackground on the background pool, then posts
 * onPostExecute to the main thread. If doInBackground throws, nothing is posted.
 */
package print.io;

/**
 * Runs a PendingTask; a null task is nothing to run.
 */
public class TaskRunner {

	public static void execute(final PendingTask task) {
		if (task == null) {
			return;
		}
		task.onPreExecute();
		Utils.execute(new Runnable() {
			@Override
			public void run() {
				task.doInBackground();
				Utils.post(new Runnable() {
					@Override
					public void run() {
						task.onPostExecute();
					}
				});
			}
		});
	}
}
