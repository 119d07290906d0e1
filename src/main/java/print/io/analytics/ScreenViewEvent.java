/*
 * Analytics event carrying only the name of the screen shown.
 */
package print.io.analytics;

public class ScreenViewEvent extends BaseEvent {
	private String screenName;

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
}
