/*
 * Sends JSON requests to the API and parses the replies with Gson. call turns the body into JSON,
 * open builds the connection against the base URL of the config read from disk, and call then
 * checks for HTTP 200 and parses the stream into the requested class. Every failure, from a bad
 * status to a parse error, ends as a logged null, so callers must check for null.
 */
package print.io;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON calls to the print.io API at the config's base URL; run them off the main thread.
 */
class PIOApiClient {
	private static final Logger logger = new Logger(PIOApiClient.class);
	private static final Gson gson = new Gson();

	/**
	 * @return the parsed response, or null when the call failed
	 */
	static <T> T call(Context context, String path, Object body, Class<T> responseClass) {
		HttpURLConnection connection = null;
		try {
			// A null body makes open send a GET; otherwise the Gson JSON is posted as UTF-8 bytes
			// before the status is read.
			connection = open(context, path, body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8));
			// Only 200 counts as success; a 201 or 204 also returns null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logger.warn(path + " answered " + connection.getResponseCode());
				return null;
			}
			try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return gson.fromJson(reader, responseClass);
			}
		} catch (IOException | RuntimeException e) {
			logger.error("Call to " + path + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Sends a request to the API: a GET, or a POST of the JSON body when there is one.
	 */
	static HttpURLConnection open(Context context, String path, byte[] jsonBody) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(PIO.getRestoredPIOConfig(context).getApiBaseUrl() + path).openConnection();
		connection.setRequestProperty("Accept", "application/json");
		if (jsonBody != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(jsonBody);
			}
		}
		return connection;
	}

	/**
	 * Gives a bare pair such as countryCode=US, with no leading ? or &, which the caller adds.
	 */
	static String countryQuery(Context context) {
		return "countryCode=" + PIO.getRestoredPIOConfig(context).getCountry().getCode();
	}
}
