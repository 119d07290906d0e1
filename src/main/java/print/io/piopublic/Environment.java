/*
 * Each backend constant carries its API base URL, which PIOConfig uses when no base URL has been
 * set explicitly.
 */
package print.io.piopublic;

/**
 * The print.io backend a session talks to. Google Analytics hits are posted only in LIVE.
 */
public enum Environment {
	LIVE("https://api.print.io/api/v/5/"),
	STAGING("https://staging.print.io/api/v/5/");

	private final String apiBaseUrl;

	Environment(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}

	public String getApiBaseUrl() {
		return apiBaseUrl;
	}
}
