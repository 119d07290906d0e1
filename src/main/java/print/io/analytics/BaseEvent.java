/*
 * Base of every analytics event; the id stays null until a caller sets it.
 */
package print.io.analytics;

/**
 * What every analytics event carries: the install's anonymous id.
 */
public abstract class BaseEvent {
	private String anonymousId;

	public String getAnonymousId() {
		return anonymousId;
	}

	public void setAnonymousId(String anonymousId) {
		this.anonymousId = anonymousId;
	}
}
