/*
 * Covers ImageLoader's memory and disk caching, the size at which it decodes images, how it
 * normalizes URLs into a CacheKey, and loading from a file path and from a stream-only content
 * URI. Each test gets a fresh PrintIoServer and a cleared static disk cache. It then waits on the
 * main looper until the background load puts a drawable into the view or hands one to a callback.
 * The view helper attaches a loading view so the test can see showImage show it while loading and
 * hide it when done.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import print.io.imageloader.MyImageView;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PrintIoServer api;

    @Before
    public void start() throws Exception {
        // The loader keeps its disk cache for the process; each test has its own files.
        ReflectionHelpers.setStaticField(ImageLoader.class, "diskCache", null);
        api = new PrintIoServer();
        api.useFor(context);
    }

    @After
    public void stop() {
        api.close();
    }

    private MyImageView view() {
        MyImageView view = new MyImageView(context);
        view.setLoadingView(new View(context));
        return view;
    }

    private static Bitmap shown(MyImageView view) {
        // Null while the view still shows the placeholder or nothing at all, which lets waitFor
        // poll it.
        return view.getDrawable() instanceof ImageDrawable ? ((ImageDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void anImageIsDownloadedOnceThenServedFromMemoryAndDisk() throws Exception {
        String url = api.baseUrl() + "images/coasters.png";
        MyImageView first = view();
        ImageLoader.showImage(context, url, first, R.drawable.placeholder_three_dots, 100, null);
        assertEquals(View.VISIBLE, first.getLoadingView().getVisibility());

        PioTestSupport.waitFor(() -> shown(first) != null);
        assertEquals(View.GONE, first.getLoadingView().getVisibility());
        assertEquals(0xFF6D4C41, shown(first).getPixel(10, 10));
        // The server's image request count after the first download, the baseline showing that no
        // later load reaches the network.
        int requests = api.imageRequests.get();

        MyImageView second = view();
        ImageLoader.showImage(context, url, second, R.drawable.placeholder_three_dots, 100, null);
        // The second view gets the very same drawable instance straight away, with no wait, from
        // the memory cache.
        assertSame(first.getDrawable(), second.getDrawable());

        // A key built with size 100 for both dimensions matches the one showImage made for a
        // request of 100. The disk file can appear after display, so the test waits for it. It
        // then drops the memory entry so that fetchImage has to read the image from disk.
        CacheKey key = new CacheKey(url, 100, 100);
        File cached = new DiskCache(context).getFile(key);
        PioTestSupport.waitFor(cached::exists);
        MemoryCache.remove(key);
        AtomicReference<ImageDrawable> fetched = new AtomicReference<>();
        ImageLoader.fetchImage(context, url, 100, (success, drawable) -> fetched.set(drawable));
        PioTestSupport.waitFor(() -> fetched.get() != null);
        // Width 128 for a request of 100, and the request count is unchanged, so this image came
        // from the disk file.
        assertEquals(128, fetched.get().getBitmap().getWidth());
        assertEquals(requests, api.imageRequests.get());
    }

    @Test
    public void imagesAreDecodedAtThePowerOfTwoThatStillCoversTheRequest() throws Exception {
        String url = api.baseUrl() + "images/prints.png";
        // Each pair is a requested size and its decoded width. 127 decodes at 128 and 63 at 64,
        // while 128 and 64 decode at double their size, and 256 stays at 256.
        int[][] requestedAndDecoded = {{256, 256}, {128, 256}, {127, 128}, {64, 128}, {63, 64}};
        for (int[] sizes : requestedAndDecoded) {
            MyImageView view = view();
            ImageLoader.showImage(context, url, view, 0, sizes[0], null);
            PioTestSupport.waitFor(() -> shown(view) != null);
            assertEquals("requested " + sizes[0], sizes[1], shown(view).getWidth());
        }
    }

    @Test
    public void urlsAreNormalizedBeforeTheyBecomeCacheKeys() {
        MyImageView view = view();
        // Surrounding spaces are trimmed, spaces in the path become %20, and spaces in the query
        // become +.
        ImageLoader.showImage(context, "  " + api.baseUrl() + "my photos/a b.png?caption=a b ", view, 0, 64, null);

        String normalized = api.baseUrl() + "my%20photos/a%20b.png?caption=a+b";
        assertEquals(new CacheKey(normalized, 64, 64), view.getCacheKey());
        // Width and height both count toward equality, and equal keys give equal hash codes.
        assertFalse(view.getCacheKey().equals(new CacheKey(normalized, 64, 65)));
        assertEquals(new CacheKey("u", 1, 2).hashCode(), new CacheKey("u", 1, 2).hashCode());
    }

    @Test
    public void localAndStreamOnlyContentImagesAreLoadedTheFirstTime() throws Exception {
        File file = new File(context.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<ImageDrawable> loaded = new AtomicReference<>();
        // The 200x100 file, requested at 50, decodes at width 100 and scale 2, the ratio of the
        // original width to the decoded width.
        ImageLoader.loadLocalImageAsync(context, file.getPath(), 50, (success, drawable) -> loaded.set(drawable));

        PioTestSupport.waitFor(() -> loaded.get() != null);
        assertNotNull(loaded.get().getBitmap());
        assertEquals(100, loaded.get().getBitmap().getWidth());
        assertTrue(loaded.get().getScale() == 2);

        // A provider that serves only a stream, no file path; large enough that caching it takes a while.
        Bitmap large = Bitmap.createScaledBitmap(bitmap, 2000, 1000, false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        large.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos.example/1");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        MyImageView view = view();
        AtomicReference<Boolean> shown = new AtomicReference<>();
        // The callback reports success, and the green pixel shows that this first request
        // displayed the stream's image.
        ImageLoader.showImage(context, uri.toString(), view, 0, 64, (success, drawable) -> shown.set(success));
        PioTestSupport.waitFor(() -> shown.get() != null);
        assertTrue(shown.get());
        assertEquals(0xFF00FF00, shown(view).getPixel(1, 1));
    }
}
