/*
 * Backs a product grid: each recycled row shows one product's name, starting price, grid image and
 * coming-soon badge, and the list can be narrowed by category. The constructor keeps a private
 * copy of the full list in allProducts. filterByCategory and resetFilter replace the inherited
 * items list from that copy and then call notifyDataSetChanged. The view holders' bind reads
 * whatever list is current by position.
 */
package print.io;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.imageloader.MyImageViewSquare;
import print.io.view.TextViewNoOverlap;

public class AllProductsAdapter extends BaseListAdapter<Product> implements CategoryFilterable
{
    private Currency currency;
    /**
     * -1 means no category filter. filterByCategory does nothing when asked for the category that
     * is already selected.
     */
    private int selectedCategory = -1;
    private int columnWidth;
    private final List<Product> allProducts;

    public AllProductsAdapter(Activity activity, List<Product> products, Currency currency)
    {
        super(activity, products);
        this.currency = currency;
        // Copied so that filtering, which replaces items, can rebuild from the unfiltered set
        // instead of from an already narrowed list.
        this.allProducts = new ArrayList(products);

        // Target image size passed to the image loader: 40% of the screen width, so a 1080 px wide
        // screen gives 432.
        columnWidth = (int) (0.4f * DeviceUtils.getScreenWidth(activity));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent)
    {
        return inflater.inflate(R.layout.list_item_all_products, parent, false);
    }

    @Override
    protected BaseListAdapter.ViewHolder createViewHolder(View view)
    {
        return new ProductViewHolder(view);
    }

    class ProductViewHolder implements BaseListAdapter.ViewHolder
    {
        private MyImageViewSquare image;
        private ImageView comingSoonBadge;
        private TextViewNoOverlap nameView;
        private TextView priceView;
        private ProgressBar progressBar;

        public ProductViewHolder(View view)
        {
            image = (MyImageViewSquare) view.findViewById(R.id.imageview_image);
            comingSoonBadge = (ImageView) view.findViewById(R.id.imageview_coming_soon);
            nameView = (TextViewNoOverlap) view.findViewById(R.id.textview_product_name);
            // Re-runs fitText each time the name view is laid out again, for example when a
            // recycled row gets new bounds.
            nameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    nameView.fitText();
                }
            });
            priceView = (TextView) view.findViewById(R.id.textview_starting_at);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        }

        @Override
        public void bind(int position)
        {
            Product product = AllProductsAdapter.this.getItemAt(position);

            nameView.setText(product.getName());

            // A price below 1 shows the under_1 string filled with a formatted 1, so 0.5 shows
            // that text rather than its own value. Any other price gets a trailing '+', so 12
            // shows the formatted 12 followed by '+'.
            if(product.getPriceInfo().getPrice() < 1)
            {
                final String under = AllProductsAdapter.this.activity.getResources().getString(R.string.under_1, PriceFormatter.format(currency, 1));
                priceView.setText(under);
            }
            else
                priceView.setText(PriceFormatter.format(currency, product.getPriceInfo().getPrice()) + "+");

            // The progress bar is attached before showImage so that this row's image view already
            // holds it when loading starts.
            this.image.setLoadingView(this.progressBar);
            ImageLoader.showImage(AllProductsAdapter.this.activity, product.getGridImage(), image, R.drawable.placeholder_three_dots, columnWidth ,null);

            // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with and
            // without the badge keep the same arrangement.
            this.comingSoonBadge.setVisibility(product.isComingSoon()?View.VISIBLE:View.INVISIBLE);
        }
    }

    @Override
    public void resetFilter()
    {
        this.selectedCategory = -1;
        // A fresh copy keeps items and allProducts as separate lists.
        this.items = new ArrayList<Product>(this.allProducts);
        this.notifyDataSetChanged();
    }

    @Override
    public void filterByCategory(int categoryId)
    {
        if(this.selectedCategory != categoryId)
        {
            this.selectedCategory = categoryId;
            this.items = Product.getProductsWithCategory(this.allProducts, categoryId);
            this.notifyDataSetChanged();
        }


    }
}
