/*
 * A serializable settings holder with defaults for every field: the live environment, the phone as
 * the only photo source, no preloaded images, the first product-details screen version and the
 * United States in dollars. The list setters copy what they are given, while the getters hand out
 * the stored lists themselves, so changes made through a getter stay in the config.
 */
package print.io.piopublic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import print.io.analytics.AnalyticsTracker;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.photosource.PhonePhotoSource;
import print.io.photosource.PhotoSource;

/**
 * Settings of an SDK session, given by the host app and stored on the device (see PIOConfigUtils).
 */
public class PIOConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private Environment environment = Environment.LIVE;
	/** Base URL of the print.io API; null means the environment's. */
	private String apiBaseUrl;
	private AnalyticsTracker analyticsTracker;
	/**
	 * Each config gets its own PhonePhotoSource in a mutable ArrayList, since a singletonList on
	 * its own could not be added to.
	 */
	private ArrayList<PhotoSource> photoSources = new ArrayList<PhotoSource>(Collections.singletonList(new PhonePhotoSource()));
	private PhotoSource defaultPhotoSource;
	private ArrayList<String> imageUris = new ArrayList<String>();
	private ScreenVersion productDetailsScreenVersion = ScreenVersion.V_1;
	private boolean shownCheckoutProgress;
	private boolean changeableCountry = true;
	private Country country = new Country("US", "United States", new Currency("USD", "$"));

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public String getApiBaseUrl() {
		// Example: with no override in STAGING, the staging URL is returned, and setting null
		// again restores the environment's URL. A null environment with no override throws
		// NullPointerException.
		return apiBaseUrl != null ? apiBaseUrl : environment.getApiBaseUrl();
	}

	public void setApiBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}

	public AnalyticsTracker getAnalyticsTracker() {
		return analyticsTracker;
	}

	public void setAnalyticsTracker(AnalyticsTracker analyticsTracker) {
		this.analyticsTracker = analyticsTracker;
	}

	public List<PhotoSource> getPhotoSources() {
		return photoSources;
	}

	public void setPhotoSources(List<PhotoSource> photoSources) {
		// A null list throws NullPointerException here, because the ArrayList copy needs a
		// collection.
		this.photoSources = new ArrayList<PhotoSource>(photoSources);
	}

	public PhotoSource getDefaultPhotoSource() {
		return defaultPhotoSource;
	}

	public void setDefaultPhotoSource(PhotoSource defaultPhotoSource) {
		this.defaultPhotoSource = defaultPhotoSource;
	}

	public List<String> getImageUris() {
		return imageUris;
	}

	public void setImageUris(List<String> imageUris) {
		// Copied like the photo sources, so later changes to the caller's list do not reach the
		// config.
		this.imageUris = new ArrayList<String>(imageUris);
	}

	public ScreenVersion getProductDetailsScreenVersion() {
		return productDetailsScreenVersion;
	}

	public void setProductDetailsScreenVersion(ScreenVersion productDetailsScreenVersion) {
		this.productDetailsScreenVersion = productDetailsScreenVersion;
	}

	public boolean isShownCheckoutProgress() {
		return shownCheckoutProgress;
	}

	public void setShownCheckoutProgress(boolean shownCheckoutProgress) {
		this.shownCheckoutProgress = shownCheckoutProgress;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}
}
