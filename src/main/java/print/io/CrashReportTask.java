/*
 * Walks the stored report files, posts each one's bytes to the crashreports endpoint and deletes a
 * file only when the answer is 2xx; other files stay for the next run.
 */
package print.io;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;

/**
 * Posts every stored crash report to the print.io API and deletes the ones it accepted. Runs one at
 * a time, so a report is never sent twice.
 */
public class CrashReportTask implements Runnable {
	private static final Logger logger = new Logger(CrashReportTask.class);

	private final Context context;

	public CrashReportTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		synchronized (CrashReportTask.class) {
			File[] reports = ReportSender.reportsDir(context).listFiles();
			// listFiles gives null when the directory is missing, so there is nothing to send.
			if (reports == null) {
				return;
			}
			for (File report : reports) {
				try {
					if (post(Files.readAllBytes(report.toPath()))) {
						report.delete();
					}
				} catch (IOException e) {
					// An IO failure skips only this report; the loop goes on to the next.
					logger.warn("Crash report not sent yet: " + e.getMessage());
				}
			}
		}
	}

	private boolean post(byte[] report) throws IOException {
		HttpURLConnection connection = PIOApiClient.open(context, "crashreports", report);
		try {
			int status = connection.getResponseCode();
			return status >= 200 && status < 300;
		} finally {
			// Disconnect in finally frees the connection even when reading the status throws.
			connection.disconnect();
		}
	}
}
