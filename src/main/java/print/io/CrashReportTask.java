package print.io;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
			if (reports == null) {
				return;
			}
			String url = PIO.getRestoredPIOConfig(context).getApiBaseUrl() + "crashreports";
			for (File report : reports) {
				try {
					if (post(url, Files.readAllBytes(report.toPath()))) {
						report.delete();
					}
				} catch (IOException e) {
					logger.warn("Crash report not sent yet: " + e.getMessage());
				}
			}
		}
	}

	private static boolean post(String url, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int status = connection.getResponseCode();
			return status >= 200 && status < 300;
		} finally {
			connection.disconnect();
		}
	}
}
