/*
 * Lets the user pick a product background colour from a row of fixed swatches or a custom colour
 * picker, then hands the choice back to the calling screen. onCreate binds the swatch views and
 * sets a cancelled result as the default. onResume starts an OptionBackgroundTask through
 * loadProductData unless the loading flag is set. updateStepText takes the starting colour from
 * the intent, sets the step header for the product type and highlights the matching swatch. Each
 * swatch click stores its colour in selectedColor, redraws the highlight and finishes with
 * RESULT_OK and a "PRODUCT_COLOR" extra.
 */
package print.io;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.beans.Product;
import print.io.piopublic.ProductType;

public class ActivityOptionBackground extends ActivitySideMenu {

  static final ScreenTag screenTag = new ScreenTag(new Class[]{ActivityOptionBackground.class});
  private ImageView blackSwatch;
  private ImageView blueDarkSwatch;
  private ImageView blueLightSwatch;
  private ImageView blueSwatch;
  private ImageView graySwatch;
  private ImageView greenLightSwatch;
  private ImageView greenSwatch;
  private ImageView orangeSwatch;
  private ImageView plusView;
  private ImageView purpleSwatch;
  private ImageView redDarkSwatch;
  private ImageView redLightSwatch;
  /**
   * Cached in onCreate, and both resetSwatchIcons and showSelectedColor read it, so neither can
   * run before onCreate.
   */
  private Resources resources;
  // -2 means no color has been chosen yet
  private int selectedColor = -2;
  /**
   * Header text that updateStepText rewrites to match the product type.
   */
  private TextView stepText;
  private ImageView whiteSwatch;
  private ImageView yellowLightSwatch;
  private ImageView yellowSwatch;

  @Override
  public String getScreenTitle() {
    return "Case Color Style";
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  public void onClickBack(View view) {
    // Goes through onBackPressed so the back button in the layout gets the same animation as the
    // system back key.
    onBackPressed();
  }

  public void onClickBlack(View view) {
    // Every swatch handler follows the same steps: store the colour, redraw the highlight, return
    // at once. selectedColor is never -2 here, so returnColorResult always finishes the activity.
    selectedColor = Color.BLACK;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickBlue(View view) {
    // Each swatch constant must equal a case in showSelectedColor. If a value had no matching
    // case, it would fall to the default branch and light up the plus view instead of this swatch.
    selectedColor = -15030339;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickBlueDark(View view) {
    selectedColor = -16744003;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickBlueLight(View view) {
    selectedColor = -14507811;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickGray(View view) {
    selectedColor = -10920602;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickGreen(View view) {
    selectedColor = -15024848;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickGreenLight(View view) {
    selectedColor = -15024996;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickHelp(View view) {
    // Chooses help text by product type under one fixed title. For a type not listed here, message
    // stays null and is passed to the dialog unchanged.
    String title = getString(R.string.select_color_title);

    // product must already be set, or calling getId throws a NullPointerException.
    ProductType pt = ProductHelper.getProductType(getProductData(), product.getId());
    String message = null;
    if (pt == ProductType.TABLET_CASES) {
      message = getString(R.string.help_product_tablet_cases_step_3_4);
    }
    else if (pt == ProductType.PHONE_CASES) {
      message = getString(R.string.help_product_phone_case_step_3_4);
    }
    else if (pt == ProductType.WOVEN_BLANKETS) {
      message = getString(R.string.help_product_woven_blanket_step_3_4);
    }
    else if (pt == ProductType.SHOWER_CURTAINS) {
      message = getString(R.string.help_product_shower_curtain_step_3_4);
    }
    else if (pt == ProductType.ACRYLIC_BLOCKS) {
      message = getString(R.string.help_product_acrilic_block_step_3_4);
    }
    else if (pt == ProductType.FLEECE_BLANKETS) {
      message = getString(R.string.help_product_fleece_blanket_step_1_2);
    }
    else if (pt == ProductType.THROW_PILLOWS) {
      message = getString(R.string.help_select_color_throw_pillow);
    }
    DialogUtils.showMessageDialog(this, message, title);
  }

  public void onClickOrange(View view) {
    selectedColor = -224206;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickPlus(final View view) {
    // First clears every swatch highlight and marks the plus icon as selected, then shows a
    // confirm dialog. The colour picker opens only when that dialog's callback reports not
    // confirmed.
    resetSwatchIcons();
    ((ImageView)view).setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));

    DialogUtils.showConfirmDialog(this, getString(R.string.drag_finger_to_select_color), getString(R.string.custom_color_instructions),
        new ConfirmDialog2.Callback() {

      // Kept in a field so that onColorPicked can dismiss the dialog and drop the reference.
      ColorPickerDialog picker;

      @Override
      public void onConfirmed(boolean confirmed) {
        if (! confirmed) {
          picker = new ColorPickerDialog(new ColorPickerDialog.Callback() {

            @Override
            public void onCancel() {
              // Re-highlights whatever selectedColor holds and tries to return it. If it is still
              // -2, returnColorResult does nothing and the screen stays open.
              showSelectedColor(selectedColor);
              returnColorResult();
            }

            @Override
            public void onColorPicked(int color) {
              // Stores the colour and paints the plus view's background, but does not call
              // returnColorResult. The value is handed back only when a later path calls it.
              selectedColor = color;
              findViewById(R.id.image_view_plus).setBackgroundColor(color);
              picker.dismiss();
              picker = null;
            }
          }, Color.WHITE);

          // The fragment tag is this activity's class name.
          picker.show(getSupportFragmentManager(), getClass().getName());
        }
      }
    });
  }

  public void onClickPurple(View view) {
    selectedColor = -10261850;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickRedDark(View view) {
    selectedColor = -4374460;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickRedLight(View view) {
    selectedColor = -2521980;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickWhite(View view) {
    selectedColor = Color.WHITE;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickYellow(View view) {
    selectedColor = -2504849;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  public void onClickYellowLight(View view) {
    selectedColor = -75470;
    showSelectedColor(selectedColor);
    returnColorResult();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_option_background);
    // Every swatch field is bound here. resetSwatchIcons dereferences all of them, so a missing
    // view id would fail there, not here.
    whiteSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_white));
    graySwatch = ((ImageView)findViewById(R.id.image_view_icon_case_gray));
    blackSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_black));
    purpleSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_purple));
    greenLightSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_green_light));
    blueLightSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_blue_light));
    yellowLightSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_yellow_light));
    orangeSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_orange));
    blueSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_blue));
    redLightSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_red_light));
    yellowSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_yellow));
    redDarkSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_red_dark));
    greenSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_green));
    blueDarkSwatch = ((ImageView)findViewById(R.id.image_view_icon_case_blue_dark));
    plusView = ((ImageView)findViewById(R.id.image_view_plus_dummy));
    stepText = ((TextView)findViewById(R.id.textview_step_choose_color));

    resources = getResources();

    // Default result, so leaving without a pick reports a cancel. Only returnColorResult replaces
    // it with RESULT_OK.
    setResult(RESULT_CANCELED);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The reload reads the new intent's colour.
    setIntent(intent);
    // Clearing the flag lets the onResume that follows a new intent run loadProductData again
    // instead of skipping it.
    loading = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Runs whatever task has been stored in pendingTask each time the screen pauses.
    TaskRunner.execute(pendingTask);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads each time the screen returns to the foreground; loadProductData skips the reload
    // while loading is true.
    loadProductData();
  }

  final void updateStepText() {
    // Overwrites selectedColor with the intent's value, defaulting to -2. Any swatch state set
    // before the load completes is replaced by the colour passed in.
    selectedColor = getIntent().getIntExtra("PRODUCT_COLOR", -2);

    ProductType pt = ProductHelper.getProductType(getProductData(), product.getId());
    // Default header, step 3. The branches below override it for known types, so a type not listed
    // keeps this text. Example: PHONE_CASES takes the same string with step 6, and SHOWER_CURTAINS
    // takes the border string with step 2.
    stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 3)));
    if (pt == ProductType.WOVEN_BLANKETS) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
    }
    else if (pt == ProductType.FLEECE_BLANKETS) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
    }
    else if (pt == ProductType.SHOWER_CURTAINS) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 2)));
    }
    else if (pt == ProductType.THROW_PILLOWS) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_pillow_back_pillow, 4)));
    }
    else if (pt == ProductType.TABLET_CASES) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 4)));
    }
    else if (pt == ProductType.PHONE_CASES) {
      stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 6)));
    }

    showSelectedColor(selectedColor);
    // The swatch highlight is drawn before finishLoading is called.
    finishLoading();
  }

  private void loadProductData() {
    // Prevents a second OptionBackgroundTask from starting while the flag is set. The flag is not
    // set here.
    if(loading) return;
    TaskRunner.execute(new OptionBackgroundTask(this));
  }

  private void resetSwatchIcons() {
    // Restores the default icon on all fourteen swatches and on the plus view, so at most one
    // highlight remains after showSelectedColor runs.
    whiteSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_default));
    graySwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_default));
    blackSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_default));
    purpleSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_default));
    greenLightSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_default));
    blueLightSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_default));
    yellowLightSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_default));
    orangeSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_default));
    blueSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_default));
    redLightSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_default));
    yellowSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_default));
    redDarkSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_default));
    greenSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_default));
    blueDarkSwatch.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_default));
    plusView.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_default));
  }

  private void returnColorResult() {
    // -2 means nothing was chosen, so in that case the result stays cancelled and the activity
    // stays open.
    if(selectedColor != -2) {
      Intent intent = new Intent();
      // Same key that updateStepText reads, so the caller can pass this colour back in to
      // preselect it next time.
      intent.putExtra("PRODUCT_COLOR", selectedColor);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
  }

  private void showSelectedColor(int color) {
    // Redraws from scratch: every icon is reset first, then the one matching swatch gets its
    // selected icon. For -2 the method returns right after the reset, leaving nothing highlighted.
    // Example: -224206 matches the orange case, so orangeSwatch gets icon_color_orange_selected.
    resetSwatchIcons();
    ImageView image = null;
    Drawable icon = null;
    switch (color) {
      // Color.WHITE and Color.BLACK are compile-time int constants, so they can be used as case
      // labels alongside the literal values.
      case Color.WHITE:
        image = whiteSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_white_selected);
        break;
      case -10261850:
        image = purpleSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_purple_selected);
        break;
      case -10920602:
        image = graySwatch;
        icon = resources.getDrawable(R.drawable.icon_color_gray_selected);
        break;
      case -14507811:
        image = blueLightSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_blue_light_selected);
        break;
      case -15024848:
        image = greenSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_green_selected);
        break;
      case -15024996:
        image = greenLightSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_green_light_selected);
        break;
      case -15030339:
        image = blueSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_blue_selected);
        break;
      case -16744003:
        image = blueDarkSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_blue_dark_selected);
        break;
      case Color.BLACK:
        image = blackSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_black_selected);
        break;
      case -224206:
        image = orangeSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_orange_selected);
        break;
      case -2504849:
        image = yellowSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_yellow_selected);
        break;
      case -2521980:
        image = redLightSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_red_light_selected);
        break;
      case -4374460:
        image = redDarkSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_red_dark_selected);
        break;
      case -75470:
        image = yellowLightSwatch;
        icon = resources.getDrawable(R.drawable.icon_color_yellow_light_selected);
        break;
      case -2:
        return;
      default:
        // custom color picked from the color picker
        plusView.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));
        findViewById(R.id.image_view_plus).setBackgroundColor(color);
        break;
    }
    // Only the named cases set both values, so the default branch, which leaves them null, falls
    // through without changing any swatch.
    if(image != null && icon != null) {
      image.setImageDrawable(icon);
    }
  }

  /**
   * Executed in onPause; it is assigned outside this class body.
   */
  PendingTask pendingTask;
  /**
   * Checked by loadProductData and cleared in onNewIntent.
   */
  boolean loading;
  /**
   * Its id drives the product-type lookup in both onClickHelp and updateStepText, so it must be
   * set before either runs.
   */
  Product product;
}
