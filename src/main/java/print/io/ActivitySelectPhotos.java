/*
 * Screen where the user picks photos from the configured photo sources for one product, then moves
 * on to that product's customization screen. onCreate lays out up to six source buttons and builds
 * the navigator holder that source navigators use to read and change selectedPhotos. onResume
 * rebuilds the selection from saved photos and host image URIs, then loadProduct either reuses
 * known data or batch-fetches product, variants and build info, and initProduct derives the photo
 * limit. Tapping a source logs in if needed and swaps in a new navigator that fills previewLayout.
 * onPause and finishSelection persist the selection, and a RESULT_OK from the next screen finishes
 * this one too.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.piopublic.Dimension;
import print.io.piopublic.PhotoData;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.view.TextViewFontLight;
import print.io.view.TextViewNoOverlap;

@SuppressLint("NewApi")
public class ActivitySelectPhotos extends ActivitySideMenu {
	static final Logger logger = new Logger(ActivitySelectPhotos.class);

	private RelativeLayout previewLayout;
    private TextView emptyText;
	private TextViewFontLight picCountText;
	/**
	 * Text and visibility are set from the navigator's requested mode in setSelectionButtonMode.
	 */
	private TextView selectAllButton;

	/**
	 * Source button currently highlighted; it is also disabled so tapping the active source again
	 * does nothing.
	 */
	private View selectedView;
	/**
	 * Service id to source button; filled in onCreate and used to highlight the button of the
	 * source being opened.
	 */
	private AbstractMap<Integer /*serviceId */, View> sourceViews;

	/**
	 * Current batch of fetch requests; cancelled before a new fetch starts and in onPause.
	 */
	BatchCall batchCall;

	private ProductType productType;

	// this is updated whenever user selects or deselects a photo
	private List<GenericPhoto> selectedPhotos;
	
	/**
	 * Source of the active navigator; its service id is stamped onto every newly selected photo.
	 */
	private PhotoSource currentPhotoSource;
	/**
	 * Replaced on each source switch after the previous one's load is aborted; null until a source
	 * is opened.
	 */
	private PhotoSourceNavigator<?> navigator;
	/**
	 * Callback object built in onCreate and handed to every navigator this screen creates.
	 */
	private PhotoSourceNavigatorHolder navigatorHolder;

	/**
	 * Set only after a batch brings back product, variant and build options; cleared by
	 * onNewIntent so a new intent forces a refetch.
	 */
	boolean dataFetched;
	Product product;
	ProductVariant productVariant;
	List<ProductBuildOption> buildOptions;
	/**
	 * Kept across initProduct calls unless checkIntervals forces a rebuild.
	 */
	private CustomizeProduct customizeProduct;

	private int maxPhotos;

	/**
	 * Cloned cart entry when editing an item already in the cart, chosen by the CART_ITEM_POSITION
	 * extra; null otherwise.
	 */
	private CartItem cartItem;

	/**
	 * Photos from the host's image URIs; merged into the selection on the first onResume and then
	 * emptied.
	 */
	private List<GenericPhoto> initialPhotos;

	@Override
	public String getScreenName() {
		return "Select Photos";
	}

	/**
	 * Opened by the first initProduct, then cleared.
	 */
	private PhotoSource defaultPhotoSource;

    /**
     * Result code RESULT_OK for this request means the flow completed, so this screen finishes as
     * well.
     */
    private static final int REQUEST_CHECKOUT = 49153;

	/**
	 * Keys are image URLs, so photos sharing a URL collapse to one entry, the later one kept.
	 */
	private Bundle buildPhotoBundle(List<GenericPhoto> photos) {
		Bundle b = new Bundle();
		for (GenericPhoto p : photos) {
			b.putParcelable(p.getImageUrl(), p);
		}
		return b;
	}

	private void selectView(View v) {
		if (selectedView != null) {
			selectedView.setSelected(false);
			selectedView.setEnabled(true);
		}
		selectedView = v;
		selectedView.setSelected(true);
		selectedView.setEnabled(false);
	}

	/**
	 * Zero width with weight 1 makes the buttons of a row share its width equally; the tag carries
	 * the source into the click listener.
	 */
	private void bindPhotoSourceView(View v, PhotoSource photoSource) {
		ImageView image = (ImageView) v.findViewById(R.id.imageview_photo_icon);
		TextViewNoOverlap text = (TextViewNoOverlap) v
				.findViewById(R.id.textview_photo_text);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		image.setImageDrawable(photoSource.getSelectImagesIcon(this));
		text.setText(photoSource.getName(this));
		text.fitText();
		v.setTag(photoSource);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoSource source = ((PhotoSource) v.getTag());
				selectPhotoSource(source);
				trackEvent("Photosource:"+source.getName(ActivitySelectPhotos.this));
			}
		});
	}

	/**
	 * Hides the source grid and empty text, aborts any load of the old navigator, then opens the
	 * source directly if authorized or after a login callback otherwise.
	 */
	private void selectPhotoSource(final PhotoSource source) { 
        showPhotoSourceList(false);
        showEmptyMessage(false);

		if(navigator!=null) {
			navigator.abortCurrentLoad();
		}
		if (source.isAuthorized(this)) {
			currentPhotoSource = source;
			navigator = source.createPhotoSourceNavigator(navigatorHolder);

			selectAllButton.setVisibility(View.GONE);

			selectView(sourceViews.get(source.getServiceId()));
			previewLayout.removeAllViews();
			navigator.showPreview(previewLayout);
		} else {
			source.login(this, new PhotoSource.AuthorizationCompleteCallback() {
				@Override
				public void call(final boolean handled, final boolean isAuthorized, final String errorDescription) {
					ActivitySelectPhotos.this.runOnUi(new Runnable() {
						@Override
						public void run() {
							// The login flow dealt with the outcome itself, so only the empty
							// message of the current navigator is refreshed.
							if (handled) {
								if (navigator != null) {
									showEmptyMessage(!navigator.hasPrintableMedia());
								}
							} else {
								// Same steps as the already-authorized path above.
								if (isAuthorized) {

									currentPhotoSource = source;
									navigator = source
											.createPhotoSourceNavigator(navigatorHolder);

									selectAllButton.setVisibility(View.GONE);

									selectView(sourceViews.get(source
											.getServiceId()));
									previewLayout.removeAllViews();
									navigator.showPreview(previewLayout);
								} else {
									// Login failed: the old navigator stays, so its empty state is
									// restored before the error.
									if (navigator != null) {										
										showEmptyMessage(!navigator.hasPrintableMedia());
									}
									DialogUtils.showMessage(ActivitySelectPhotos.this,
											getString(
													R.string.failed_to_login_to_photo_source,
													source.getName(ActivitySelectPhotos.this)));
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Sets up product type, customization and photo limit from the cart item
	 * or the fetched product.
	 */
	void initProduct(boolean checkIntervals) {
		// Without a cart item, product must already be set by the batch fetch.
		int productId;
		if (cartItem != null) {
			product = cartItem.getProduct();
			productId = cartItem.getProductId();
			productVariant = cartItem.getProductVariant();
		} else {
			productId = product.getId();
		}

		productType = ProductHelper.getProductType(getConfig(), productId);

		// checkIntervals is true after a fresh fetch, forcing a rebuild from new data; a cart item
		// supplies its stored customization instead.
		if (checkIntervals || customizeProduct == null) {
			customizeProduct = cartItem != null ? cartItem.getCustomizeProduct() : ProductHelper.createCustomizeProduct(productType, 
					productVariant,
					buildOptions,
					getIntent().getStringArrayListExtra(
							"PRODUCT_BUILD_OPTION_NAMES"),
					getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1));
		}

		// -1 means no override extra was given.
		int maxPhotosOverride = getIntent().getIntExtra(
				"MAX_NUMBER_OF_IMAGES_OVERRIDE", -1);
		if (maxPhotosOverride != -1) {
			maxPhotos = maxPhotosOverride;
		} else {
			Screen screen = ProductHelper.getScreen(productType);
			// Coasters of any type but 4 take one photo, for example type 1 gives maxPhotos 1;
			// type 4 takes the helper's coaster image count.
			if (ProductHelper.isCoasters(productType)) {
				int coasterType = cartItem != null ? cartItem.getProductType() : getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1);
				if(coasterType!=4) {
					maxPhotos = 1;
				} else {
					maxPhotos = ProductHelper.getCoasterImageCount(productType);
				}
			} else {
				// Customize screens need one photo per image layer; other products use the
				// variant's maximum.
				if (Screen.CUSTOMIZE_PRODUCT == screen
						|| Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT == screen) {
					maxPhotos = customizeProduct.getTotalImageLayersCount();
				} else {
					maxPhotos = productVariant.getMaxImages();
				}
			}
		}
		// The count text and default source need productType and maxPhotos set above; the
		// navigator then refreshes its marks against the new limit.
		updatePhotoCountText();
		applyDefaultPhotoSource();
		if (navigator != null) {
			navigator.updateSelectedPhotos();
		}
		AppUtils.post(new ReadyRunnable(this));
	}
                                                  
	private void showPhotoSourceList(boolean visible) { 
		AppUtils.setVisible(visible,findViewById(R.id.scrollview_select_photos_from));		
	}

    private void showEmptyMessage(boolean visible) {
        if (visible) {
            emptyText.setText(R.string.no_printable_media);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Three paths: reuse fetched data when the SKU still matches, use the cart item, or
     * batch-fetch everything.
     */
    private void loadProduct() {
		// SKU match is case-insensitive against the intent's PRODUCT_VARIANT_SKU.
		if (dataFetched
				&& productVariant != null
				&& productVariant
						.getSku()
						.equalsIgnoreCase(
								getIntent().getStringExtra(
										"PRODUCT_VARIANT_SKU"))) {
			initProduct(false);
			return;
		}

		if (cartItem != null) {
			initProduct(false);
			return;
		}

		AppUtils.post(new Runnable() {
			// Held on the runnable so the response callbacks below can read them.
			int productId;
			String variantSku;

			@Override
			public void run() {
				showProgress();
				// Drops any earlier batch so its callbacks cannot overwrite the new results.
				AppUtils.cancel(batchCall);
				if (!isOnline()) {
					hideProgress();
					if (isActive()) {
						DialogUtils.showErrorDialog(ActivitySelectPhotos.this);
					}
					return;
				}
				boolean productOptionsSkipped = getIntent()
						.getBooleanExtra("PRODUCT_OPTIONS_SKIPPED",
								false);
				productId = getIntent()
						.getIntExtra("PRODUCT_ID", -1);
				// -1 is the default when PRODUCT_ID is absent.
				if (productId == -1) {
					logger.error("Product ID must be defined for this activity.");
					finish();
					return;
				}
				variantSku = getIntent()
						.getStringExtra("PRODUCT_VARIANT_SKU");

				// An empty SKU is accepted only when options were skipped; the first returned
				// variant is then taken.
				if (!productOptionsSkipped && StringUtils.isEmpty(variantSku)) {
					logger.error("Product variant SKU must be defined.");
					finish();
					return;
				}

				batchCall = new BatchCall(ActivitySelectPhotos.this) {

					@Override
					public void onFailure() {
						finish();
					}

					@Override
					public void onComplete() {
						// If any piece is missing, an error dialog shows and dataFetched stays
						// false, so the next resume fetches again.
						if (product == null || productVariant == null || AppUtils.isEmpty(buildOptions)) {
							DialogUtils
									.showErrorDialog(ActivitySelectPhotos.this);
							logger.error("Something was not fetched by batch API call.");
							return;
						}
						logger.info("Data fetched successfully.");
						dataFetched = true;
						initProduct(true);
					}
				};
				BatchApi.fetchProducts(batchCall, ActivitySelectPhotos.this,
						new ResponseCallback<ProductsResponse>() {
							@Override
							public void onResponse(
									ProductsResponse parsedResponse) {
								product = Product.findById(parsedResponse
										.getProducts(), productId);
							}
						});
				BatchApi.fetchProductVariants(productId, batchCall, ActivitySelectPhotos.this,
						new ResponseCallback<ProductVariantsResponse>() {
							@Override
							public void onResponse(
									ProductVariantsResponse parsedResponse) {
								if (!parsedResponse.getProductVariants()
										.isEmpty()) {
									productVariant = StringUtils.isNotEmpty(variantSku) ? ProductVariant
											.findBySku(parsedResponse
													.getProductVariants(),
													variantSku)
											: (parsedResponse
													.getProductVariants()
													.get(0));
									// Build info is requested inside the same batch, only once a
									// variant is found.
									if (productVariant != null) {
										BatchApi.fetchBuildInfo(productVariant.getSku(),
															batchCall,
															ActivitySelectPhotos.this,
															new ResponseCallback<ProductBuildInfoResponse>() {
																@Override
																public void onResponse(
																		ProductBuildInfoResponse parsedResponse) {
																	buildOptions = parsedResponse
																			.getOptions();
																}
															});
									}
								}
							}
						});
				batchCall.start();
				hideProgress();
			}
		});
	}

	/**
	 * Selects the configured default photo source once, if there is one.
	 * Does nothing otherwise.
	 * 
	 */
	private void applyDefaultPhotoSource() {
		// Cleared after use so later initProduct calls, for example on each resume, do not reopen
		// it over the user's choice.
		if (defaultPhotoSource != null) {
			selectPhotoSource(defaultPhotoSource);
			defaultPhotoSource = null;
		}
	}

	/**
	 * @return true if the selection is limited to maxPhotos photos,
	 * false if it is limited to 500 photos.
	 */
	private boolean requiresExactPhotoCount() {
		// Coasters with maxPhotos 1 fall under the 500 limit, not the exact one.
		return productType == ProductType.THICK_PRINTS
				|| productType == ProductType.MAGNETGRAM
				|| productType == ProductType.MINIBOOKS
				|| productType == ProductType.TINYBOOKS
				|| (ProductHelper.isCoasters(productType) && maxPhotos!=1);
	}

	/**
	 * Updates displayed photo count that the user has selected.
	 */
	private void updatePhotoCountText() {
		// Prints and magnets show only the count; others show selected over max, for example 3 of
		// 10 gives "3/10" with plural form chosen by 10.
		if (productType != null) {
			String text = null;
			if (productType == ProductType.METAL_MAGNETS
					|| productType == ProductType.PRINTS
					|| productType == ProductType.PROFESSIONAL_PRINTS) {
				text = getResources().getQuantityString(
						R.plurals.Images,
						selectedPhotos.size(),
						selectedPhotos.size());
			} else {
				text = getResources().getQuantityString(
						R.plurals.Images,
						maxPhotos,
						selectedPhotos.size() + "/" + maxPhotos);
			}
			picCountText.setText(text);
		}
	}

	@Override
	protected void navigateBack() {
		// The navigator may consume back to step up within its own browsing before the screen
		// closes.
		if(navigator==null || !navigator.onNavigateBack()) {
			super.navigateBack();
		}
	}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECKOUT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onBackPressed() {
		// When editing a cart item or adding more photos, back goes forward as canceled, clearing
		// the saved selection, rather than closing this screen.
		if (navigator==null || !navigator.onNavigateBack()) {
			if (cartItem != null || getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false)) {
				finishSelection(true);
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}
	}

	public void onClickBack(View v) {
		onBackPressed();
	}

	public void onClickHelp(View v) {
		String title = getString(R.string.select_photos_title);
		String message;
		if (productType == ProductType.CANVAS_WRAPS) {
			message = getString(R.string.help_select_photos_canvas);
		} else if (productType == ProductType.METAL_MAGNETS) {
			message = getString(R.string.help_select_photos_metal_magnets);
		} else if (productType == ProductType.TINYBOOKS
				|| productType == ProductType.MINIBOOKS
				|| productType == ProductType.MAGNETGRAM
				|| productType == ProductType.MOUSEPADS
				|| ProductHelper.isCoasters(productType)
				|| productType == ProductType.FLAT_CARDS
				|| productType == ProductType.WALL_CALENDARS
				|| productType == ProductType.THICK_PRINTS) {
			message = getString(R.string.help_select_photos_general,
					product.getName());
		} else {
			message = getString(R.string.help_select_photos_general_2,
					product.getName(), product.getName(), product.getName());
		}
		DialogUtils.showTitledMessage(ActivitySelectPhotos.this, message, title);
	}

	public void onClickNext(View v) {
		Screen screen = ProductHelper.getScreen(productType);
		// For customize screens and coasters, fewer than maxPhotos asks for confirmation, for
		// example 2 of 4 shows a dialog naming 2 and 4 images.
		if (selectedPhotos.size() < maxPhotos
				&& (screen == Screen.CUSTOMIZE_PRODUCT || screen == Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT
						|| ProductHelper.isCoasters(productType))) {
			Resources rc = getResources();
			String selectedPicsString = rc.getQuantityString(R.plurals.images,
					selectedPhotos.size(), selectedPhotos.size());
			String maxPicsString = rc.getQuantityString(R.plurals.images,
					maxPhotos, maxPhotos);
			String title = getString(R.string.less_photos, selectedPicsString,
					maxPicsString);
			String positiveButtonLabel = getString(R.string.continue_with,
					selectedPicsString);
			DialogUtils.showConfirmDialog(ActivitySelectPhotos.this, Html.fromHtml(title), positiveButtonLabel,
					new DialogCallbacks.ConfirmCallback() {
						@Override
						public void onResult(DialogHandle d, boolean confirmed) {
							if (confirmed) {
								finishSelection(false);
							}
						}
					});
		} else {
			finishSelection(false);
		}
	}

	public void finishSelection(final boolean canceled) {
		// An empty selection only shows a toast.
		if (!selectedPhotos.isEmpty()) {
			Intent intent;

			// Coaster type 4 goes to the list screen and type 1 to the product screen; any other
			// type builds no intent and nothing happens.
			if (ProductHelper.isCoasters(productType)) {
				int coastersType = cartItem != null ? cartItem.getProductType() : getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1);
				if(coastersType==4) {
					intent = new Intent(ActivitySelectPhotos.this,
							ActivityCustomizeList.class);
				} else if(coastersType==1) {
					intent = new Intent(ActivitySelectPhotos.this,
							ActivityCustomizeProduct.class);
				} else {
					intent = null;
				}
			} else {
				intent = new Intent(ActivitySelectPhotos.this,
						ProductHelper.getScreen(productType).getScreenClass(getConfig().getProductDetailsScreenVersion()));
			}
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// All incoming extras are passed on, then id and SKU are set from the loaded
				// product and variant.
				intent.putExtras(getIntent());
				intent.putExtra("PRODUCT_ID", product.getId());
				intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
				// Canceled clears the stored selection instead of saving it.
				if (!canceled) {
					AppUtils.saveSelectedPhotos(this, buildPhotoBundle(selectedPhotos));
				} else {
					AppUtils.clearSelectedPhotos(this);
				}
				// Later back presses and resumes of this screen then take the normal path.
				getIntent().removeExtra("ADD_MORE_PHOTOS");
				startActivityForResult(intent, REQUEST_CHECKOUT);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				// When editing a cart item this screen finishes, leaving only the next screen.
				if (cartItem != null) {
					finish();
				}
			}
		} else {
			Toast.makeText(this,
					getString(R.string.please_select_at_least_one_image),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param v
	 *            SelectAll button if current navigator supports selecting all items at once.
	 */
	public void onClickSelectAllButton(View v) {
		if (navigator != null) {
			navigator.selectionButtonOnClick();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);

		previewLayout = (RelativeLayout) findViewById(R.id.photosource_preview);
        emptyText = (TextView) findViewById(R.id.textview_empty);
        picCountText = (TextViewFontLight) findViewById(R.id.textview_pic_num);
		selectAllButton = (TextView) findViewById(R.id.textview_select_all_button);

		// The source grid shows until a source is opened or the preview changes.
		showPhotoSourceList(true); 	
		sourceViews = new LinkedHashMap<Integer, View>();
		List<PhotoSource> photoSources = getConfig().getPhotoSources();
		if (AppUtils.isNotEmpty(photoSources)) {
			LinearLayout firstRow = (LinearLayout) findViewById(R.id.dummy_1);
			LinearLayout secondRow = (LinearLayout) findViewById(R.id.dummy_2);
			firstRow.removeAllViews();
			secondRow.removeAllViews();
			// At most six sources fit; for example 5 sources give rows of 3 and 2, and fewer than
			// 4 use a single row.
			int count = photoSources.size();
			if (count > 6) {
				count = 6;
			}
			if (count < 4) {
				secondRow.setVisibility(View.GONE);
			}
			int countForFirstRow;
			int countForSecondRow;

			switch (count) {
			case 1:
				countForFirstRow = 1;
				countForSecondRow = 0;
				break;
			case 2:
				countForFirstRow = 2;
				countForSecondRow = 0;
				break;
			case 4:
				countForFirstRow = 2;
				countForSecondRow = 2;
				break;
			case 5:
				countForFirstRow = 3;
				countForSecondRow = 2;
				break;
			case 3:
				countForFirstRow = 3;
				countForSecondRow = 0;
				break;
			case 6:
			default:
				countForFirstRow = 3;
				countForSecondRow = 3;
				break;
			}

			for (int i = 0; i < countForFirstRow; i++) {
				View v = inflater.inflate(
						R.layout.item_photosource_name_and_icon, firstRow, false);
				bindPhotoSourceView(v, photoSources.get(i));
				firstRow.addView(v);
				sourceViews.put(photoSources.get(i).getServiceId(), v);
			}

			for (int i = 0; i < countForSecondRow; i++) {
				View v = inflater.inflate(
						R.layout.item_photosource_name_and_icon, secondRow, false);
				// Second-row sources continue from the first index not placed in the first row.
				bindPhotoSourceView(v, photoSources.get(i+countForFirstRow));
				secondRow.addView(v);
				sourceViews.put(photoSources.get(i+countForFirstRow).getServiceId(), v);
			}
			// Set only when sources exist.
			defaultPhotoSource = getConfig().getDefaultPhotoSource();
		}

		initialPhotos = new ArrayList<GenericPhoto>();
		if (AppUtils.isNotEmpty(getConfig().getImageUris())) {
			for (String imageUri : getConfig().getImageUris()) {
				if (StringUtils.isNotEmpty(imageUri)) {
					// Index is the current list size, so skipped empty URIs leave indices
					// contiguous, for example 0, 1, 2.
					initialPhotos.add(new GenericPhoto(imageUri, imageUri, 0, 0, true, 160, initialPhotos.size()));
				}
			}
		}

		navigatorHolder = new PhotoSourceNavigatorHolder() {
			// Looked up lazily on first use, so customizeProduct must be set by then; absent
			// becomes 0 by 0, which never warns.
			Dimension minDimension;

			@Override
			public void dismissProgressDialog() {
				hideProgress();
			}

			@Override
			public FragmentActivity getActivity() {
				return ActivitySelectPhotos.this;
			}

			@Override
			public List<PhotoData> getSelectedPhotos() { 
				// A copy, so navigators cannot change selectedPhotos directly.
				return new ArrayList<PhotoData>(selectedPhotos);
			}

			@Override
			public boolean hasResolutionWarning(int width, int height) {
				if(minDimension==null) {
					minDimension = customizeProduct.getMinRequiredPhotoDimension();
					if(minDimension==null) {
						minDimension = new Dimension(0, 0);
					}
				}
				// Non-positive sizes count as unknown and never warn.
				if (width>0 && height>0) {
					// List products compare ignoring orientation: minimum 1000 by 1500 becomes
					// 1500 long, 1000 short, and a 1200 by 1600 photo becomes 1600 by 1200, so no
					// warning.
					if (ProductHelper.getScreen(productType) == Screen.CUSTOMIZE_LIST_PRODUCT) {
						int minWidth = Math.max(minDimension.getWidth(), minDimension.getHeight());
						int minHeight = Math.min(minDimension.getWidth(), minDimension.getHeight());
						int actualWidth = Math.max(width, height);
						int actualHeight = Math.min(width, height);
						return actualWidth<minWidth || actualHeight<minHeight;
					} else { 
						return width<minDimension.getWidth() || height<minDimension.getHeight();
					}
				}
				return false;
			}

			@Override
			public boolean isMaxPhotosSelected() {
				// Full at maxPhotos, or at 500 for products without an exact count, and past
				// them, as when the host hands in more photos than the product takes.
				if (requiresExactPhotoCount()) {
					if (selectedPhotos.size() < maxPhotos) {
						return false;
					}
				} else {
					if (selectedPhotos.size() < 500) {
						return false;
					}
				}
				return true;
			}

			@Override
			public int onPhotoSelected(PhotoData photo) { 
				if (!isMaxPhotosSelected()) {
					final int index = selectedPhotos.size();
					final int serviceId = currentPhotoSource.getServiceId();
					GenericPhoto p = new GenericPhoto(photo, serviceId, index);
					selectedPhotos.add(p);
					updatePhotoCountText();
					return index;
				} else {
					Toast.makeText(ActivitySelectPhotos.this,
							R.string.max_image_count_exceed_thickprints_photo_select,
							Toast.LENGTH_SHORT).show();
					return -1;
				}
			}

			@Override
			public void onPhotoUnselected(String imageUrl) {
				// Later photos move down one index, for example removing index 1 from 0 to 3 turns
				// 2 into 1 and 3 into 2.
				final GenericPhoto removedPhoto = PhotoData.findByImageUrl(selectedPhotos, imageUrl);
				if(removedPhoto!=null) {
					if (selectedPhotos.remove(removedPhoto)) {
						final int removedIndex = removedPhoto.getIndexOfPhoto();
						for (GenericPhoto p : selectedPhotos) {
							if (p.getIndexOfPhoto() > removedIndex) {
								p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
							}
						}
						updatePhotoCountText();
					}
				}
			}

			@Override
			public void onPreviewChanged() {
				showPhotoSourceList(false); 
				// Shows the empty message when the new preview has no printable media.
				showEmptyMessage(!navigator.hasPrintableMedia());
			}

			@Override
			public void setSelectionButtonMode(
					SelectionButtonMode selectionButtonMode) {
				if (selectionButtonMode == SelectionButtonMode.SELECT_ALL) {
					// Select all is hidden once the limit is reached.
					if (isMaxPhotosSelected()) {
						selectAllButton.setVisibility(View.GONE);
					} else {
						selectAllButton.setText(getString(R.string.select_all));
						selectAllButton.setVisibility(View.VISIBLE);
					}
				} else if (selectionButtonMode == SelectionButtonMode.DESELECT_ALL) {
					selectAllButton.setText(getString(R.string.deselect_all));
					selectAllButton.setVisibility(View.VISIBLE);
				} else if (selectionButtonMode == SelectionButtonMode.NONE) {
					selectAllButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void showInformationDialog(final String text) {
				// Posted through runOnUi so the dialog shows on the UI thread.
				ActivitySelectPhotos.this.runOnUi(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showMessage(ActivitySelectPhotos.this, text);
					}
				});
			}

			@Override
			public void showProgressDialog() {
				showProgress();
			}
		};
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // The next onResume then fetches again instead of reusing old data.
        dataFetched = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so onResume can rebuild the selection.
        AppUtils.cancel(this.batchCall);
        AppUtils.saveSelectedPhotos(this, buildPhotoBundle(selectedPhotos));
    }

	protected void onResume() {
		super.onResume();
		int cartItemIndex = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
		// -1, the default, means not editing a cart item.
		cartItem = cartItemIndex == -1 ? null : (CartItem) getCart().getItems().get(cartItemIndex).clone();
		// Rebuilt on every resume from the saved bundle, in the bundle's key order; each photo
		// keeps its stored index.
		selectedPhotos = new ArrayList<GenericPhoto>();
		Bundle bundle = AppUtils.loadSelectedPhotos(this);
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				selectedPhotos.add((GenericPhoto) bundle.getParcelable(key));
			}
		}
		// Host photos are skipped when adding more photos.
		if(!getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false)) {	
			selectedPhotos.addAll(initialPhotos);
		}
		initialPhotos.clear();
		// Runs after the selection is rebuilt, since initProduct updates the count text from it.
		loadProduct();
		updateSideMenu();
	}
}
