/*
 * Writes each report as a JSON file in a reports folder under the app's files directory, then
 * starts a CrashReportTask on the background pool.
 */
package print.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stores a report on the device first, so one made while the app crashes is sent on a later start
 * if there is no time now, then sends the stored reports in the background.
 */
public class ReportSender {
	private static final Logger logger = new Logger(ReportSender.class);

	static File reportsDir(Context context) {
		return new File(context.getFilesDir(), "pio_crash_reports");
	}

	public static void send(Context context, CrashReport report) {
		File dir = reportsDir(context);
		dir.mkdirs();
		// The millisecond time and the absolute title hash make the name, so two reports in the
		// same millisecond collide only when their titles hash alike.
		File file = new File(dir, System.currentTimeMillis() + "-" + Math.abs(report.getTitle().hashCode()) + ".json");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(report.toJson().toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error("Failed to store a crash report", e);
		}
		// Runs even when storing failed, so the task still gets the reports stored earlier.
		Utils.execute(new CrashReportTask(context));
	}
}
