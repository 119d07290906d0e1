/*
 * Shows one shopping-cart item inside the swipeable row from DeletableItemView: product name, a
 * description built from the variant's options, the total price and a thumbnail. The quantity is
 * shown as text; tapping it swaps in a spinner whose choice goes to the listener's
 * onQuantityChanged, and the listener's callback redraws the quantity and total. Views are
 * refilled by updateViews, which runs when a different item instance is set or when currency and
 * country are set. A delete icon inside the content reports the same onDeleteClick as the swipe
 * delete button.
 */
package print.io.view.deletablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import print.io.ImageLoader;
import print.io.ProductHelper;
import print.io.PriceFormatter;
import print.io.QuantityAdapter;
import print.io.StringUtils;
import print.io.ViewUtils;
import print.io.R;
import print.io.beans.Country;
import print.io.beans.CountryCode;
import print.io.beans.Currency;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Option;
import print.io.imageloader.MyImageView;
import print.io.view.TextViewNoOverlap;

/**
 * The item is a CartItem, and the listener adds onQuantityChanged to the base delete and content
 * callbacks.
 */
public class ShoppingCartItemView extends DeletableItemView<CartItem, ShoppingCartItemView.QuantityChangeListener> {
    private Currency currency;
    /**
     * Shown when the variant's options produce an empty description.
     */
    private String defaultDescription;

    private MyImageView productImage;
    private TextView nameView;
    private TextViewNoOverlap descriptionView;
    private TextView priceView;
    private TextView quantityView;
    /**
     * The spinner and quantityView take turns being visible: tapping the text shows the spinner,
     * and a selection or nothing-selected shows the text again.
     */
    private Spinner quantitySpinner;
    private ImageView deleteItemButton;

    //thumbnail size
    private int imageSize;
    /**
     * Decides whether option values or their cm values are used in the description.
     */
    private Country country;

    public ShoppingCartItemView(Context context) {
        this(context, null);
    }

    public ShoppingCartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingCartItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated into the base class's contentView, so this layout scrolls with the swipeable
        // content area.
        View innerView = inflate(getContext(), R.layout.list_item_shopping_cart, contentView);
        defaultDescription = context.getString(R.string.default_shopping_cart_description);

        productImage = (MyImageView) innerView.findViewById(R.id.imageview_shopping_cart);
        nameView = (TextView) innerView.findViewById(R.id.textview_item_name);
        descriptionView = (TextViewNoOverlap) innerView.findViewById(R.id.textview_item_description);
        priceView = (TextView) innerView.findViewById(R.id.textview_shopping_cart_price);
        quantityView = (TextView) innerView.findViewById(R.id.textview_shopping_cart_quantity);
        quantitySpinner = (Spinner) innerView.findViewById(R.id.spinner_shopping_cart_quantity);
        deleteItemButton = (ImageView) innerView.findViewById(R.id.imageview_delete_item);

        // A third of the screen width, e.g. 1080 px gives 360, passed to the image loader.
        imageSize = ViewUtils.getScreenWidth(getContext()) / 3;

        quantityView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (quantitySpinner.getAdapter() == null) {
                    quantitySpinner.setAdapter(new QuantityAdapter(getContext()));
                }
                // Adapter positions are used as quantities here and in onItemSelected, so position
                // 3 stands for quantity 3.
                quantitySpinner.setSelection(item.getQuantity());
                quantityView.setVisibility(View.GONE);
                quantitySpinner.setVisibility(View.VISIBLE);
                // Open the spinner dropdown right away
                quantitySpinner.performClick();
            }
        });
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The flag belongs to this one listener, so only the first callback after it is
            // attached is skipped, not the first each time the spinner opens.
            private boolean ready;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Skip the first selection callback
                if (ready) {
                    // The adapter's items are cast to String, so QuantityAdapter must hold
                    // strings.
                    String positionValue = (String) parent.getAdapter().getItem(position);
                    quantityView.setText(positionValue);
                    quantitySpinner.setVisibility(View.GONE);
                    quantityView.setVisibility(View.VISIBLE);
                    if (itemListener != null) {
                        // The selected position is passed as the new quantity. The callback later
                        // redraws the text, spinner and total from item's quantity, so whatever the
                        // listener stored is what shows. setSelection with false avoids animating.
                        itemListener.onQuantityChanged(item, position, new QuantityUpdateListener() {
                            @Override
                            public void onQuantityUpdated() {
                                quantityView.setText(Integer.toString(item.getQuantity()));
                                quantitySpinner.setSelection(item.getQuantity(), false);
                                priceView.setText(PriceFormatter.formatPrice(currency, item.getPrice() * item.getQuantity()));
                            }
                        });

                        // Uses item's quantity as it stands when onQuantityChanged returns; if the
                        // listener has not stored the new value yet, the old total shows until
                        // onQuantityUpdated runs.
                        priceView.setText(PriceFormatter.formatPrice(currency, item.getPrice() * item.getQuantity()));

                    }
                } else {
                    ready = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Restores the text view so the spinner never stays visible without a choice.
                quantitySpinner.setVisibility(View.GONE);
                quantityView.setVisibility(View.VISIBLE);
            }
        });

        deleteItemButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDeleteClick(item);
                }
            }
        });

    }
    private void updateViews() {
        if (item != null) {
            // For a locked product the text is neither enabled nor clickable, so the spinner
            // cannot be opened.
            boolean quantityEditable = !ProductHelper.isQuantityLocked(ProductHelper.findProduct(getContext(), item.getProductId()));
            quantityView.setEnabled(quantityEditable);
            quantityView.setClickable(quantityEditable);
            if (item.getProductVariant() != null) {
                String description = "";
                boolean isUS = CountryCode.US.equalsCode(country.getCode());
                for (Option option : item.getProductVariant().getOptions()) {
                    if (isUS) {
                        // Each value is followed by " - ", e.g. "8x10" and "Matte" give "8x10 -
                        // Matte - ".
                        description += option.getValue() + " - ";
                    } else {
                        // Outside the US the cm value is used when it is non-empty, otherwise the
                        // plain value.
                        description += (StringUtils.isNotEmpty(option.getCmValue()) ? option.getCmValue() : option.getValue()) + " - ";
                    }
                }
                // Drops the trailing three-character separator, e.g. "8x10 - Matte - " becomes
                // "8x10 - Matte"; with no options the text stays "" and the default is used.
                if (description.length() >= 3)
                    description =  description.substring(0, description.length() - 3);

                description = StringUtils.isEmpty(description) ? defaultDescription : description;
                descriptionView.setText(description);
                descriptionView.updateOverlap();
            } else {
                descriptionView.setText(null);
            }
            nameView.setText(item.getProductName());
            quantityView.setText(Integer.toString(item.getQuantity()));
            // Without a currency the price text is left unchanged.
            if( currency != null ){
                priceView.setText(PriceFormatter.formatPrice(currency,
                        item.getPrice() * item.getQuantity()));
            }
            ImageLoader.showImage(getContext(), item.getProductImage(), productImage, 0, imageSize, null);

        }
    }

    /**
     * Both are needed by updateViews, which reruns here so the price and description follow the
     * new values.
     */
    public void setCurrencyAndCountry(Currency currency, Country country) {
        this.currency = currency;
        this.country = country;
        updateViews();
    }

    public void setDeleteButtonVisibility(boolean visibility) {
        ViewUtils.setVisible(visibility, deleteItemButton);
    }

    @Override
    public void setItem(CartItem item) {
        // Compared by reference, so passing the same instance again skips updateViews even if its
        // fields changed.
        boolean updated = this.item != item;
        if (updated) {
            super.setItem(item);
            updateViews();
        }
    }

    /**
     * Callback for item count update
     */
    public interface QuantityUpdateListener {
        /**
         * Display the changed quantity
         */
        void onQuantityUpdated();
    }

    /**
     * Callback for spinner select
     */
    public interface QuantityChangeListener extends DeletableItemView.ItemListener<CartItem> {
        /**
         * Called when a quantity is selected in the spinner
         *
         * @param position selected position
         */
        void onQuantityChanged(CartItem item, int position, QuantityUpdateListener callback);
    }


}
