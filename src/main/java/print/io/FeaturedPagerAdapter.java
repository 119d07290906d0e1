/*
 * Shows hero items in a ViewPager that wraps around. getCount adds one extra page before and one
 * after the real items, and getRealPosition maps pager positions to item indexes. A wrapping
 * page-change listener jumps from an extra page to its matching real page once scrolling goes
 * idle, and reports only real positions to the caller's listener. Each page is inflated per
 * position and shows either a product with a category title, name and featured image, or a plain
 * hero image.
 */
package print.io;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import print.io.beans.HeroAdapterItem;
import print.io.beans.Product;
import print.io.imageloader.MyImageView;

public class FeaturedPagerAdapter extends PagerAdapter {
	private View.OnClickListener clickListener;
	private Context context;
	private List<HeroAdapterItem> heroItems;
	private LayoutInflater inflater;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Half the screen width, passed to the image loader for every page.
	 */
	private final int halfWidth;

	public FeaturedPagerAdapter(ViewPager viewPager, Context context, List<HeroAdapterItem> heroItems,
			View.OnClickListener clickListener, ViewPager.OnPageChangeListener pageChangeListener) {
		this.context = context;
		this.heroItems = heroItems;
		this.clickListener = clickListener;
		this.pageChangeListener = pageChangeListener;
		halfWidth = Utils.getScreenWidth(context) / 2;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Replaces any listener already on the pager. The caller's listener receives events only
		// through this wrapper.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// wrap around between the extra first and last pages
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// With 3 items the pages are 0 to 4. Going idle on page 0 jumps to page 3 (the
					// last item), and going idle on page 4 jumps to page 1 (the first item), both
					// without animation.
					int pageCount = heroItems.size() + 2;
					int currentItem = viewPager.getCurrentItem();
					if (currentItem == 0) {
						viewPager.setCurrentItem(pageCount - 2, false);
					} else if (currentItem == pageCount - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}

				pageChangeListener.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pageChangeListener.onPageScrolled(getRealPosition(position), positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				pageChangeListener.onPageSelected(getRealPosition(position));
			}
		});
	}

	/**
	 * With 3 items, positions map as 0→2, 1→0, 3→2 and 4→0 (4−1=3, 3%3=0). So page 0 mirrors the
	 * last item and the final page mirrors the first.
	 */
	public int getRealPosition(int position) {
		int realItems = heroItems.size();
		int realPosition = position - 1;
		if (realPosition < 0) return realItems - 1;
		return realPosition % realItems;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return heroItems.size() + 2;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		HeroAdapterItem item = heroItems.get(getRealPosition(position));
		ViewPager vp = (ViewPager) collection;
		View view = inflater.inflate(R.layout.view_pager_item_featured_product, vp, false);
		view.setOnClickListener(clickListener);
		// The tag carries the item, so the shared click listener can read which item was tapped.
		view.setTag(item);
		final String url;
		if (item.getProduct() != null) {
			Product product = item.getProduct();

			// The title comes from the first category's id. If no resource is mapped, the title
			// view keeps its inflated text.
			Integer stringResource = CategoryTitles.getTitleResource(product.getCategories().get(0).getId());
			if (stringResource != null) {
				((TextView) view.findViewById(R.id.textview_title)).setText(StringUtils
						.toDisplayText(context.getString(stringResource)));
			}

			((TextView) view.findViewById(R.id.textview_subtitle)).setText(StringUtils.toDisplayText(product
					.getName()));

			url = product.getFeaturedImage();
		} else {
			// Plain hero pages are clickable only when they have a non-empty link URL, and their
			// title and subtitle are hidden.
			view.setClickable(StringUtils.isNotEmpty(item.getHeroItem().getLinkUrl()));
			Utils.setVisible(false, view.findViewById(R.id.textview_title),
					view.findViewById(R.id.textview_subtitle));

			url = item.getHeroItem().getImageUrl();
		}

		MyImageView image = (MyImageView) view.findViewById(R.id.imageview_product_image);
		image.setLoadingView(view.findViewById(R.id.progress));
		ImageLoader.showImage(context, url, image, 0, halfWidth, null);

		vp.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own inflated view.
		return view == object;
	}
}
