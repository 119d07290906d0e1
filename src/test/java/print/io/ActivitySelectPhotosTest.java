/*
 * Tests photo selection against a stubbed print server and a stubbed MediaStore provider. The test
 * writes PNG files into the provider's folder, opens the screen for a product and SKU with an
 * optional maximum, taps the phone source, and lays out the resulting grid so its cells can be
 * clicked. Selection counts, limits, toasts, stored selections and the low-resolution badges are
 * checked. Other checks follow the next screen and the storage permission flow.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.piopublic.PIOConfig;
import stubs.MediaStoreProvider;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectPhotosTest {
    private PrintIoServer api;
    private ActivityController<ActivitySelectPhotos> controller;
    private ActivitySelectPhotos screen;

    @Before
    public void start() throws Exception {
        api = new PrintIoServer();
        api.useFor(RuntimeEnvironment.getApplication());
        // Storage access is granted by default, and one test denies it again to drive the
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering the stub under MediaStore's authority sends the screen's media queries to
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void stop() {
        api.close();
    }

    /** Photos on the device, the first one newest. */
    private static void photosOnTheDevice(int... sizes) throws Exception {
        // Sizes come in width, height pairs, so i moves by two and names files photo0, photo2 and
        // so on.
        for (int i = 0; i < sizes.length; i += 2) {
            File file = new File(MediaStoreProvider.picturesFolder(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(sizes[i], sizes[i + 1], Bitmap.Config.ARGB_8888);
            // Each file gets its own colour, so the PNG bytes differ from one file to the next.
            bitmap.eraseColor(0xFF000000 | (0x3355 * (i + 1)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Timestamps fall as i grows, so the first pair is newest: photo0 gets 10,000,000 ms
            // and photo2 gets 9,998,000 ms.
            file.setLastModified(10_000_000L - i * 1000L);
        }
    }

    private void open(int productId, String sku, int maxPhotos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectPhotos.class)
                .putExtra("PRODUCT_ID", productId).putExtra("PRODUCT_VARIANT_SKU", sku);
        // A maxPhotos of 0 leaves out the override, so the product's own limit applies.
        if (maxPhotos > 0) {
            intent.putExtra("MAX_NUMBER_OF_IMAGES_OVERRIDE", maxPhotos);
        }
        controller = Robolectric.buildActivity(ActivitySelectPhotos.class, intent).setup();
        screen = controller.get();
        // An unknown product finishes the screen instead of setting dataFetched, so both are
        // waited for.
        PioTestSupport.waitFor(() -> screen.dataFetched || screen.isFinishing());
    }

    /** Taps the phone's source tile and waits for its photos. */
    private GridView phonePhotos(int count) throws Exception {
        ((LinearLayout) screen.findViewById(R.id.dummy_1)).getChildAt(0).performClick();
        return shownPhotos(count);
    }

    private GridView shownPhotos(int count) throws Exception {
        ViewGroup preview = screen.findViewById(R.id.photosource_preview);
        // The wait ends only when the preview holds one grid with the expected number of photos.
        PioTestSupport.waitFor(() -> preview.getChildCount() == 1 && ((GridView) preview.getChildAt(0)).getCount() == count);
        GridView grid = (GridView) preview.getChildAt(0);
        // GridView creates cell views only during layout. Without this measure and layout,
        // getChildAt would return nothing to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // The item id passed is the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String count() {
        return ((TextView) screen.findViewById(R.id.textview_pic_num)).getText().toString();
    }

    private List<Integer> savedIndices() {
        // The screen is paused before the stored selection is read, so what is read reflects its
        // state after onPause.
        controller.pause();
        List<Integer> indices = new ArrayList<>();
        Bundle saved = AppUtils.loadSelectedPhotos(screen);
        for (String key : saved.keySet()) {
            indices.add(((GenericPhoto) saved.getParcelable(key)).getIndexOfPhoto());
        }
        // Bundle keys have no set order, so the indices are sorted before they are compared.
        indices.sort(null);
        return indices;
    }

    @Test
    public void pickedPhotosGoOnToTheCustomizeScreenUpToTheMaximum() throws Exception {
        // Eight numbers give four 200x200 photos, one more than the limit of 3 set below.
        photosOnTheDevice(200, 200, 200, 200, 200, 200, 200, 200);
        open(4, "TP-4X4-SET9", 3);
        assertEquals("0/3 Images", count());
        assertEquals("Phone", ((TextView) screen.findViewById(R.id.textview_photo_text)).getText().toString());

        GridView grid = phonePhotos(4);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals("3/3 Images", count());
        // The fourth tap is refused: the count stays at the limit and a toast explains why.
        tap(grid, 3);
        assertEquals("3/3 Images", count());
        assertEquals(screen.getString(R.string.max_image_count_exceed_thickprints_photo_select), ShadowToast.getTextOfLatestToast());

        screen.onClickNext(null);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCustomizeList.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("PRODUCT_ID", -1));
        ActivityCustomizeList customize = Robolectric.buildActivity(ActivityCustomizeList.class, next).setup().get();
        ViewGroup content = customize.findViewById(android.R.id.content);
        // The customize screen receives exactly the three selected photos.
        assertEquals(3, ((GridView) content.getChildAt(0)).getCount());
    }

    @Test
    public void grantingTheStoragePermissionShowsThePhonesPhotosAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photosOnTheDevice(200, 200, 200, 200, 200, 200);
        open(4, "TP-4X4-SET9", 0);
        ((LinearLayout) screen.findViewById(R.id.dummy_1)).getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the grant is delivered here. The test then checks that the photos appear without
        // tapping the tile again.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        controller.resume();
        GridView grid = shownPhotos(3);
        tap(grid, 0);
        tap(grid, 1);
        // With no override, the limit shown comes from the product, nine here.
        assertEquals("2/9 Images", count());
    }

    @Test
    public void nextWithNothingSelectedAsksForAPhotoAndAnUnknownProductEndsTheScreen() throws Exception {
        open(4, "TP-4X4-SET9", 0);
        screen.onClickNext(null);
        assertEquals(screen.getString(R.string.please_select_at_least_one_image), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Product 999 is unknown to the stub, so the screen ends itself.
        open(999, "NONE", 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unselectingRenumbersTheRestInOrder() throws Exception {
        photosOnTheDevice(200, 200, 200, 200, 200, 200);
        open(3, "PR-4X6-GLOSS", 0);
        GridView grid = phonePhotos(3);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        // Tapping photo 0 again deselects it, and the remaining two are renumbered from 0.
        tap(grid, 0);

        assertEquals("2 Images", count());
        assertEquals("[0, 1]", savedIndices().toString());
    }

    @Test
    public void onlyExactCountProductsStopAtTheirCount() throws Exception {
        photosOnTheDevice(200, 200, 200, 200, 200, 200);
        // Product 3 shows no limit in its count, and an override of 2 does not stop a third pick.
        open(3, "PR-4X6-GLOSS", 2);
        GridView prints = phonePhotos(3);
        tap(prints, 0);
        tap(prints, 1);
        tap(prints, 2);
        assertEquals("3 Images", count());

        AppUtils.clearSelectedPhotos(screen);
        // The earlier selection is cleared so the next product starts empty.
        open(4, "TP-4X4-SET9", 2);
        GridView thickPrints = phonePhotos(3);
        tap(thickPrints, 0);
        tap(thickPrints, 1);
        tap(thickPrints, 2);
        assertEquals("2/2 Images", count());

        // Photos handed in by the host can already pass the limit; then no more can be added.
        AppUtils.clearSelectedPhotos(screen);
        PIOConfig config = api.useFor(RuntimeEnvironment.getApplication());
        // Three host images exceed the override of 2. They are kept as they are, and the phone tap
        // that follows adds nothing.
        config.setImageUris(Arrays.asList("/host/a.jpg", "/host/b.jpg", "/host/c.jpg"));
        PIOConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), config, true);
        open(4, "TP-4X4-SET9", 2);
        assertEquals("3/2 Images", count());
        tap(phonePhotos(3), 0);
        assertEquals("3/2 Images", count());
    }

    @Test
    public void photosSmallerThanTheLayerAreMarkedIgnoringOrientationForListProducts() throws Exception {
        // Prints take 1200x1800: a 1800x1200 photo turned fits, a 1100x1800 one does not.
        photosOnTheDevice(1800, 1200, 1100, 1800);
        open(3, "PR-4X6-GLOSS", 0);
        GridView prints = phonePhotos(2);
        // Product 3 compares sizes either way round, so the 1800x1200 photo passes as 1200x1800.
        // The 1100x1800 photo is narrower than 1200 either way, so it is flagged.
        assertEquals(View.GONE, prints.getChildAt(0).findViewById(R.id.textview_low_resolution).getVisibility());
        assertEquals(View.VISIBLE, prints.getChildAt(1).findViewById(R.id.textview_low_resolution).getVisibility());

        // Phone cases take 750x1334 and are not list products: the turned photo is too short.
        open(1, "PC-IPHONE6-GLOSS", 0);
        GridView cases = phonePhotos(2);
        // Case photos are not turned: 1800x1200 is shorter than 1334, while 1100x1800 covers
        // 750x1334.
        assertEquals(View.VISIBLE, cases.getChildAt(0).findViewById(R.id.textview_low_resolution).getVisibility());
        assertEquals(View.GONE, cases.getChildAt(1).findViewById(R.id.textview_low_resolution).getVisibility());
    }
}
