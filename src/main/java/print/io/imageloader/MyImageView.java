/*
 * An ImageView that stores the cache key, load request and loading view that ImageLoader works
 * with. The three constructors all end in the one that takes a style, and reload feeds the stored
 * request back into ImageLoader.retryLoad.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import print.io.CacheKey;
import print.io.ImageLoader;

/**
 * An image view that ImageLoader fills: it remembers which image it was asked for (the cache key
 * and the request) and the view that shows while it loads.
 */
public class MyImageView extends ImageView {
	private CacheKey cacheKey;
	private ImageLoader.LoadRequest loadRequest;
	private View loadingView;

	public MyImageView(Context context) {
		// Chains with null attributes and then style 0, as creating the view in code without XML
		// requires.
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CacheKey getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(CacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}

	public ImageLoader.LoadRequest getLoadRequest() {
		return loadRequest;
	}

	public void setLoadRequest(ImageLoader.LoadRequest loadRequest) {
		this.loadRequest = loadRequest;
	}

	public View getLoadingView() {
		return loadingView;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	/** Loads the last requested image again, after its load was cancelled. */
	public void reload() {
		if (loadRequest != null) {
			// The cache key is cleared before the retry, so the view no longer records the image
			// it last held. With no stored request, reload does nothing.
			cacheKey = null;
			ImageLoader.retryLoad(getContext(), this, loadRequest, null);
		}
	}
}
