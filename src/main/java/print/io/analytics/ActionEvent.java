/*
 * Plain holder for one action's fields, filled through setters and handed to
 * AnalyticsTracker.trackAction.
 */
package print.io.analytics;

/**
 * A user action: category, action, optional label and optional value.
 */
public class ActionEvent extends BaseEvent {
	private String category;
	private String action;
	private String label;
	/**
	 * Boxed so an unset value stays null; setValue takes an int, so once set it can't be put back
	 * to null.
	 */
	private Integer value;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
