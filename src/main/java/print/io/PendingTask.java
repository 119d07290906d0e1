/*
 * onPreExecute is optional and empty by default; TaskRunner calls the three hooks in order, once
 * each.
 */
package print.io;

/**
 * Work for TaskRunner: a step on the main thread, one in the background, and one back on the main
 * thread with the result.
 */
public abstract class PendingTask {

	protected void onPreExecute() {
	}

	protected abstract void doInBackground();

	protected abstract void onPostExecute();
}
