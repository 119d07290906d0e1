/*
 * Plain holder for one order's totals, passed to AnalyticsTracker.trackTransaction; the order's
 * lines go as ItemEvents.
 */
package print.io.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * A completed order: its id, revenue, shipping, tax, currency and the coupons applied.
 */
public class TransactionEvent extends BaseEvent {
	private String transactionId;
	private String transactionAffiliation;
	/**
	 * Revenue, shipping and tax are separate doubles, all 0 until set, and nothing here derives
	 * one from the others.
	 */
	private double transactionRevenue;
	private double transactionShipping;
	private double transactionTax;
	/**
	 * Names the currency of the three amounts above.
	 */
	private String currencyCode;
	/**
	 * Starts as an empty list, so an order with no coupons has none rather than null.
	 * getCouponCodes gives the live list, so adding to it changes the event, and setCouponCodes
	 * replaces the list outright, null included.
	 */
	private List<String> couponCodes = new ArrayList<String>();

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionAffiliation() {
		return transactionAffiliation;
	}

	public void setTransactionAffiliation(String transactionAffiliation) {
		this.transactionAffiliation = transactionAffiliation;
	}

	public double getTransactionRevenue() {
		return transactionRevenue;
	}

	public void setTransactionRevenue(double transactionRevenue) {
		this.transactionRevenue = transactionRevenue;
	}

	public double getTransactionShipping() {
		return transactionShipping;
	}

	public void setTransactionShipping(double transactionShipping) {
		this.transactionShipping = transactionShipping;
	}

	public double getTransactionTax() {
		return transactionTax;
	}

	public void setTransactionTax(double transactionTax) {
		this.transactionTax = transactionTax;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public List<String> getCouponCodes() {
		return couponCodes;
	}

	public void setCouponCodes(List<String> couponCodes) {
		this.couponCodes = couponCodes;
	}
}
