/*
 * Holds a crash report's package name, title and body and turns them into a JSON object with those
 * three keys.
 */
package print.io;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report as it is stored and sent: the app, a title and the text.
 */
public class CrashReport {
	private final String packageName;
	private final String title;
	private final String body;

	public CrashReport(String packageName, String title, String body) {
		this.packageName = packageName;
		this.title = title;
		this.body = body;
	}

	public String getTitle() {
		return title;
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("packageName", packageName).put("title", title).put("body", body);
		} catch (JSONException e) {
			// The keys are fixed and not null, so put's JSONException isn't expected; it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
