/*
 * Plain holder for one order line's fields, passed to AnalyticsTracker.trackItem; every field
 * starts as null or zero until set.
 */
package print.io.analytics;

/**
 * One line of a completed order.
 */
public class ItemEvent extends BaseEvent {
	/**
	 * Names the order the line belongs to, the same kind of id a TransactionEvent carries.
	 */
	private String transactionId;
	private String itemName;
	private double itemPrice;
	/**
	 * Starts at 0, so an event never given a quantity reports 0.
	 */
	private int itemQuantity;
	private String itemSKU;
	private String itemVariation;
	/**
	 * Names the currency of itemPrice; the price itself carries none.
	 */
	private String currencyCode;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public int getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(int itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getItemSKU() {
		return itemSKU;
	}

	public void setItemSKU(String itemSKU) {
		this.itemSKU = itemSKU;
	}

	public String getItemVariation() {
		return itemVariation;
	}

	public void setItemVariation(String itemVariation) {
		this.itemVariation = itemVariation;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
