/*
 * Loads images from http URLs, local file paths and content URIs, either into a MyImageView or for
 * a callback, backed by a memory cache and a disk cache. displayImage normalizes the URL, skips
 * the work if the view already shows that cache key, cancels the view's previous request, shows a
 * placeholder, and then either serves a memory hit at once or submits an ImageTask to a shared
 * fixed thread pool. Each task calls resolveImage, which tries memory, then the disk file, then a
 * content-URI or network decode. It posts the view update to the main thread, which applies it
 * only if the view still carries the task's cache key. setCurrentKey cancels every pending request
 * when the key changes and parks those views so that they reload when their key becomes current
 * again. A static initializer queries the OpenGL maximum texture size, which caps decoded image
 * sizes.
 */
package print.io;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;

/**
 * Holds only static methods and shared state, so every caller in the process uses the same
 * executor, pending-request map, texture limit and lazily created disk cache and cache index.
 */
public class ImageLoader {

    private static final Logger logger = new Logger(ImageLoader.class);

    /**
     * Uses one thread fewer than the processor count, but never fewer than one: 4 cores give 3
     * workers and a single core gives 1.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
    /**
     * Maps each view to the Future of its latest in-flight ImageTask. The HashMap is only touched
     * inside synchronized(pendingRequests), and the same lock also guards currentKey and
     * waitingViews.
     */
    private static final Map<MyImageView, Future<?>> pendingRequests = new HashMap<MyImageView, Future<?>>();

    /**
     * Bound to the main looper so that ImageTask can apply its results to views on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callback thread varies by path: early failures and memory hits run on the caller's
     * thread, a completed view update runs on the main thread, and cancelled tasks, fetchImage and
     * loadLocalImageAsync report from worker threads.
     */
    public static interface LoadCallback {
        public void onImageLoadComplete(boolean success, ImageDrawable drawable);
    }

    /**
     * Snapshot of the displayImage arguments stored on the view, so that retryLoad can replay the
     * same load. resId is the placeholder resource.
     */
    public static class LoadRequest {
        PhotoSource source;
        String url;
        ImageView.ScaleType scaleType;
        int resId;
        ImageView.ScaleType loadScaleType;
        int reqWidth;
        int reqHeight;

        public LoadRequest(PhotoSource source, String url, ImageView.ScaleType scaleType, int resId, ImageView.ScaleType loadScaleType, int reqWidth, int reqHeight) {
            super();

            this.source = source;
            this.url = url;
            this.scaleType = scaleType;
            this.resId = resId;
            this.loadScaleType = loadScaleType;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }
    }

    /**
     * Square request with no photo source and no scale types, so the network path uses a plain
     * HttpURLConnection.
     */
    public static void showImage(final Context context, final String url, final MyImageView target, final int placeHolderResId, final int reqSize, final LoadCallback callback) {
        displayImage(null, context, url, target, null, placeHolderResId, null, reqSize, reqSize, true, false, callback);
    }

    public static void displayImage(final PhotoSource source, final Context context, final String url, final MyImageView target, final ImageView.ScaleType scaleType, final int placeHolderResId, final ImageView.ScaleType loadScaleType, final int reqSize, final LoadCallback callback) {
        displayImage(source, context, url, target, scaleType, placeHolderResId, loadScaleType, reqSize, reqSize, true, false, callback);
    }

    /**
     * displayImage does nothing when the view already holds the same cache key, so a replay only
     * loads again if the view's key was cleared or changed in the meantime.
     */
    public static void retryLoad(final Context context, final MyImageView target, final LoadRequest request, final LoadCallback callback) {
        displayImage(request.source,
                context,
                request.url,
                target,
                request.scaleType,
                request.resId,
                request.loadScaleType,
                request.reqWidth,
                request.reqHeight,
                true,
                false,
                callback);
    }

    private static String normalizeUrl(final String url) {
        String result = StringUtils.trim(url);

        if (result != null && result.length() > 4) {
            String prefix = StringUtils.toLowerCase(result.substring(0, 4));

            if (prefix.startsWith("http")) {
                int paramStart = result.lastIndexOf('?');
                // Moves the split point past the '?' so that the '?' stays in the path half. When
                // there is no '?', -1 becomes 0, which selects the else branch.
                paramStart++;

                if (paramStart != 0) {
                    result = result.substring(0, paramStart).replace(" ", "%20")
                            + result.substring(paramStart).replace(' ', '+');

                } else {
                    result = result.replace(" ", "%20");
                }
            }
        }

        return result;
    }

    /**
     * Every public entry point passes useCache true and clearCache false. The view calls below run
     * on the caller's thread.
     */
    private static void displayImage(final PhotoSource source, final Context context, final String input, final MyImageView target, final ImageView.ScaleType scaleType, final int placeHolderResId, final ImageView.ScaleType loadScaleType, final int reqWidth, final int reqHeight, boolean useCache, boolean clearCache, final LoadCallback callback) {
        final String url = normalizeUrl(input);

        // A missing view fails at once on the caller's thread, before any cache is touched.
        if (target == null) {
            if (callback != null) {
                callback.onImageLoadComplete(false, null);
            }

            return;
        }

        // Locking the view pairs with the synchronized(view) in ImageTask's main-thread update, so
        // checking and replacing the cache key cannot interleave with a finishing task.
        synchronized(target) {
            final CacheKey cacheKey = new CacheKey(url, reqWidth, reqHeight);

            // When the view already has this key, the method returns without touching the view and
            // without calling the callback.
            if (!cacheKey.equals(target.getCacheKey())) {
                // Cancels the view's previous task with interruption before showing the
                // placeholder, so that an older image cannot replace it. The task also checks the
                // key when it finishes.
                synchronized(pendingRequests) {
                    Future<?> request = pendingRequests.get(target);

                    if (request != null) {
                        pendingRequests.remove(target);
                        request.cancel(true);
                    }

                    if (loadScaleType != null) target.setScaleType(loadScaleType);

                    if (placeHolderResId != 0) target.setImageResource(placeHolderResId);
                    else target.setImageDrawable(null);
                }

                // An empty URL clears the view's key, so any later request counts as new. It still
                // stores a LoadRequest for retryLoad and reports failure synchronously.
                if (StringUtils.isEmpty(url)) {
                    if (loadScaleType != null) target.setScaleType(loadScaleType);

                    if (placeHolderResId != 0) target.setImageResource(placeHolderResId);
                    else target.setImageDrawable(null);

                    target.setCacheKey(null);
                    target.setLoadRequest(new LoadRequest(source, url, scaleType, placeHolderResId, loadScaleType, reqWidth, reqHeight));

                    ImageUtils.setLoadingVisible(false, target.getLoadingView());

                    if (callback != null) {
                        callback.onImageLoadComplete(false, null);
                    }

                    return;
                }

                ImageDrawable result = null;

                // clearCache evicts both cache tiers before loading. Otherwise only the memory
                // cache is checked here, and the disk tier is left to the background task.
                if (clearCache) {
                    MemoryCache.remove(cacheKey);
                    getDiskCache(context).remove(cacheKey);

                } else {
                    result = MemoryCache.get(cacheKey);
                }

                // The key is set before the task starts so that the task's completion check
                // matches. A later call with a different key replaces it, and this task's result
                // is then dropped.
                target.setCacheKey(cacheKey);
                target.setLoadRequest(new LoadRequest(source, url, scaleType, placeHolderResId, loadScaleType, reqWidth, reqHeight));

                // A memory hit is applied synchronously, hides the loading view and reports
                // success on the caller's thread.
                if (result != null) {
                    if (scaleType != null) target.setScaleType(scaleType);

                    target.setImageDrawable(result);

                    ImageUtils.setLoadingVisible(false, target.getLoadingView());

                    if (callback != null) {
                        callback.onImageLoadComplete(true, result);
                    }

                } else {
                    if (loadScaleType != null) target.setScaleType(loadScaleType);

                    if (placeHolderResId != 0) target.setImageResource(placeHolderResId);
                    else target.setImageDrawable(null);

                    ImageUtils.setLoadingVisible(true, target.getLoadingView());

                    try {
                        // The Future is stored on the task so that, when it completes, it removes
                        // only its own pendingRequests entry and leaves any newer request for the
                        // same view in place.
                        ImageTask task = new ImageTask(source, context, url, target, scaleType, reqWidth, reqHeight, useCache, callback, cacheKey);
                        Future<?> future = executor.submit(task);
                        task.setFuture(future);

                        synchronized(pendingRequests) {
                            pendingRequests.put(target, future);
                        }

                    } catch (RejectedExecutionException e) {
                        // When the pool rejects the task, the callback is not called, and the view
                        // keeps the placeholder and the loading indicator.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs without a view through ImageUtils.execute. CacheTask always builds a cache key, so the
     * result goes into the memory and disk caches. An empty input fails on the caller's thread.
     */
    public static void fetchImage(final Context context, final String input, final int reqWidth, final int reqHeight, final LoadCallback callback) {
        if (StringUtils.isEmpty(input)) {
            if (callback != null) {
                callback.onImageLoadComplete(false, null);
            }

            return;
        }

        ImageUtils.execute(new CacheTask(context, normalizeUrl(input), reqWidth, reqHeight, callback));
    }

    public static void fetchImage(final Context context, final String input, final int reqSize, final LoadCallback callback) {
        fetchImage(context, input, reqSize, reqSize, callback);
    }

    /**
     * Runs on the shared pool and decodes through loadLocalImage, without the memory cache. The
     * callback fires on that pool thread. An empty path fails synchronously and returns null
     * instead of a Future. The path is trimmed but not normalized.
     */
    public static Future<?> loadLocalImageAsync(final Context context, final String path, final int reqWidth, final int reqHeight, final LoadCallback callback) {
        if (StringUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onImageLoadComplete(false, null);
            }

            return null;
        }

        return executor.submit(new Runnable() {
            @Override
            public void run() {
                ImageDrawable result = loadLocalImage(context, path.trim(), reqWidth, reqHeight);

                if (callback != null) {
                    callback.onImageLoadComplete(result != null, result);
                }
            }
        });
    }

    public static Future<?> loadLocalImageAsync(final Context context, final String path, final int reqSize, final LoadCallback callback) {
        return loadLocalImageAsync(context, path, reqSize, reqSize, callback);
    }

    /**
     * Resolves a URL with no photo source and no view, and passes a non-null key so that both
     * cache tiers are read and filled.
     */
    static class CacheTask implements Runnable {
        Context context;

        String url;

        int width;
        int height;

        LoadCallback callback;

        CacheTask(final Context context, String url, final int width, final int height, final LoadCallback callback) {
            this.context = context;
            this.url = url;

            this.width = width;
            this.height = height;

            this.callback = callback;
        }

        public void run() {
            CacheKey cacheKey = new CacheKey(url, width, height);

            ImageDrawable result = resolveImage(null, context, url, width, height, cacheKey);

            if (callback != null) {
                callback.onImageLoadComplete(result != null, result);
            }
        }
    }

    /**
     * Although it extends Thread, it is only submitted to the executor as a Runnable. run()
     * therefore executes on a pool thread, and Future.cancel(true) interrupts that pool thread.
     */
    static class ImageTask extends Thread {
        PhotoSource source;
        Context context;
        String url;

        MyImageView view;
        ImageView.ScaleType scaleType;

        int reqWidth;
        int reqHeight;

        boolean useCache;

        LoadCallback callback;

        CacheKey cacheKey;
        Future<?> future;

        public ImageTask(PhotoSource source, Context context, String url, MyImageView view, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, boolean useCache, LoadCallback callback, CacheKey cacheKey) {
            super();

            this.source = source;
            this.context = context;
            this.url = url;
            this.view = view;
            this.scaleType = scaleType;

            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;

            this.useCache = useCache;
            this.callback = callback;

            this.cacheKey = cacheKey;
        }

        // Checks and clears the interrupt flag of the thread that is currently running
        private boolean checkCancelled() {
            return interrupted();
        }

        protected void setFuture(Future<?> future) {
            this.future = future;
        }

        /**
         * A false useCache passes a null key, which makes resolveImage skip both caches.
         */
        public void run() {
            final ImageDrawable result = resolveImage(source, context, url, reqWidth, reqHeight, useCache ? cacheKey : null);

            // After a cancel(true) interrupt, the disk file for the key is removed, null is stored
            // in the memory cache under the key, and failure is reported on the pool thread.
            if (checkCancelled()) {
                if (useCache) {
                    getDiskCache(context).remove(cacheKey);
                    MemoryCache.put(cacheKey, null);
                }

                if (callback != null) {
                    callback.onImageLoadComplete(false, null);
                }

                return;
            }

            // worker is used only as a Runnable posted to the main handler and is never started as
            // a thread.
            Thread worker = new Thread() {
                public void run() {
                    // Runs on the main thread, so interrupted() reads and clears the main thread's
                    // interrupt flag, not the pool thread's.
                    if (checkCancelled()) {
                        if (callback != null) {
                            callback.onImageLoadComplete(false, null);
                        }

                        return;
                    }

                    // Make sure we are the correct cache key before we set the image.
                    synchronized(view) {
                        // When the view has moved on to another key, nothing is applied and the
                        // callback is not called. When result is null but the key still matches,
                        // the placeholder stays, the loading view is hidden and failure is
                        // reported.
                        if (cacheKey.equals(view.getCacheKey())) {
                            if (result != null) {
                                if (scaleType != null) {
                                    view.setScaleType(scaleType);
                                }

                                view.setImageDrawable(result);
                            }

                            ImageUtils.setLoadingVisible(false, view.getLoadingView());

                            synchronized(pendingRequests) {
                                // Removes the entry only if it still belongs to this task, so a
                                // newer request registered for the same view survives.
                                if (pendingRequests.get(view) == future) {
                                    pendingRequests.remove(view);
                                }
                            }

                            if (callback != null) {
                                callback.onImageLoadComplete(result != null, result);
                            }
                        }
                    }
                }
            };

            mainHandler.post(worker);

            try {
                // worker was never started, so join returns at once, and the pool thread does not
                // wait for the main-thread update to run.
                worker.join();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A value of 0 means no limit: computeInSampleSize and resolveImage skip the texture check
     * when it is 0 or less. The static initializer sets it to a value from 512 to 4096, or to
     * 2048. It stays 0 when no EGL config is found, because the method returns before assigning
     * it.
     */
    private static int textureSizeLimit = 0;

    static {
        queryTextureSizeLimit();
        ImageUtils.init();
    }

    /**
     * glGetIntegerv needs a current GL context, so this builds a throwaway 64x64 pbuffer surface
     * with a GLES 1 context, reads GL_MAX_TEXTURE_SIZE and then tears everything down.
     */
    private static void queryTextureSizeLimit() {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttr, configs, 1, numConfig);
        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            logger.warn("No OpenGL config found. Using a fallback OPENGL_TEXTURE_SIZE_LIMIT of " + 2048);
            return;
        }

        EGLConfig config = configs[0];

        int[] surfAttr = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };

        EGLSurface surf = egl.eglCreatePbufferSurface(display, config, surfAttr);

        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] ctxAttrib = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };

        EGLContext ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);

        egl.eglMakeCurrent(display, surf, surf, ctx);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        int OPENGL_TEXTURE_SIZE_LIMIT = maxSize[0];
        logger.info("OPENGL_TEXTURE_SIZE_LIMIT:" + OPENGL_TEXTURE_SIZE_LIMIT);

        // Values outside 512 to 4096 are replaced with 2048. For example, a reported 8192 becomes
        // 2048, while 4096 is kept.
        if (OPENGL_TEXTURE_SIZE_LIMIT < 512 || OPENGL_TEXTURE_SIZE_LIMIT > 4096) {
            OPENGL_TEXTURE_SIZE_LIMIT = 2048;
            logger.warn("Using a fallback OPENGL_TEXTURE_SIZE_LIMIT of " + OPENGL_TEXTURE_SIZE_LIMIT);
        }

        textureSizeLimit = OPENGL_TEXTURE_SIZE_LIMIT;

        // Releases the context from the current thread before the surface and context are
        // destroyed.
        egl.eglMakeCurrent(
                display,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);

        egl.eglDestroySurface(display, surf);
        egl.eglDestroyContext(display, ctx);
        egl.eglTerminate(display);
    }

    private static volatile DiskCache diskCache;

    /**
     * Double-checked locking on a volatile field creates one DiskCache. The Context from the first
     * call is the one it is built with.
     */
    private static DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            synchronized(ImageLoader.class) {
                if (diskCache == null) {
                    diskCache = new DiskCache(context);
                }
            }
        }

        return diskCache;
    }

    /**
     * Decodes the whole file without sampling, applies the rotation BitmapRotator reads for the
     * path, and wraps the result with scale 1. It returns null for a missing file or a failed
     * decode.
     */
    private static ImageDrawable decodeFile(Context context, File file) {
        ImageDrawable result = null;
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            Bitmap bmp = ImageUtils.decodeStream(in);

            if (bmp != null) {
                int orientation = BitmapRotator.getRotation(file.getPath());
                bmp = BitmapRotator.rotate(bmp, orientation);

                result = new ImageDrawable(context.getResources(), bmp, 1);
            }

        } catch (FileNotFoundException e) {
        } finally {
            if (in != null) {
                try {
                   in.close();

                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Looks for the input in three places: the path as a file, then the disk-cache file for key
     * (url, 0, 0), then a fresh content-URI decode written to that cache file. It then decodes the
     * file in two passes, first the bounds and then a sampled decode.
     */
    private static ImageDrawable loadLocalImage(Context context, String url, int reqWidth, int reqHeight) {
        File input = new File(url);

        if (!input.exists()) {
            CacheKey key = new CacheKey(url, 0, 0);
            input = getDiskCache(context).getFile(key);

            if (!input.exists()) {
                input = cacheContentUri(context, key, url, reqWidth, reqHeight);

                if (input == null || !input.exists()) {
                    logger.warn("Image does not exist. URL:(" + url + ")");
                    return null;
                }
            }
        }

        ImageDrawable result = null;
        Bitmap bmp = null;
        int scale = 1;

        try {
            // computeInSampleSize closes its stream, so the sampled decode opens a second
            // FileInputStream on the same file.
            scale = computeInSampleSize(new FileInputStream(input), reqWidth, reqHeight);
            bmp = decodeSampled(new FileInputStream(input), scale);

            // The rotation is read from the requested path, not from the resolved input file.
            int orientation = BitmapRotator.getRotation(url);
            bmp = BitmapRotator.rotate(bmp, orientation);

        } catch (InterruptedIOException e) {
            // Connection was aborted/canceled
            return null;

        } catch (Exception e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            logger.error("OOME", e);
            System.gc();
        }

        if (bmp != null) {
            result = new ImageDrawable(context.getResources(), bmp, scale);
        } else {
            logger.error("Error loading image. URL:(" + input.getAbsolutePath() + ")");
        }

        return result;
    }

    /**
     * Opens two connections: one reads only the bounds to choose a sample size, and the other
     * decodes. With no PhotoSource a plain HttpURLConnection is used; otherwise the source opens
     * each connection.
     */
    private static ImageDrawable downloadImage(PhotoSource source, Context context, String url, int reqWidth, int reqHeight) {
        URL realUrl = null;

        try {
            realUrl = new URL(url);

        } catch (MalformedURLException e) {
            logger.warn("Failed to download image. Invalid URL was supplied.");
            return null;
        }

        ImageDrawable result = null;
        int scale = 1;

        // The first connection only reads the image bounds to pick a sample size
        HttpURLConnection connection = null;

        try {
            // An interrupted read returns null at once. Other IO errors also return null, while
            // any other Exception falls back to scale 1.
            connection = source == null? (HttpURLConnection) realUrl.openConnection() : source.openConnectionForImageDownload(context, url);

            connection.setDoInput(true);
            connection.connect();

            // Get the bitmap options of the stream without loading
            // the entire bitmap into memory
            scale = computeInSampleSize(connection.getInputStream(), reqWidth, reqHeight);

        } catch (InterruptedIOException e) {
            // Connection was aborted/canceled
            return null;

        } catch (IOException e) {
            logger.error("An error has occurred while opening connection to the image resource.", e);
            return null;

        } catch (Exception e) {
            // The size could not be read; decode without sampling
            scale = 1;

        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // The second connection decodes the sampled bitmap
        Bitmap bmp = null;

        try {
            connection = source == null? (HttpURLConnection) realUrl.openConnection() : source.openConnectionForImageDownload(context, url);

            connection.setDoInput(true);
            connection.connect();

            // decodeSampled closes the stream, and the finally block disconnects the connection
            // whether or not the decode succeeded.
            bmp = decodeSampled(connection.getInputStream(), scale);

        } catch (InterruptedIOException e) {
            // Connection was aborted/canceled
            return null;

        } catch (IOException e) {
            logger.error("An error has occurred while opening connection to the image resource.", e);
            return null;

        } catch (OutOfMemoryError e) {
            logger.error("OOME", e);
            System.gc();

        } finally {
            if (connection != null) connection.disconnect();
        }

        if (bmp != null) {
            result = new ImageDrawable(context.getResources(), bmp, scale);
        } else {
            logger.error("Error loading image. URL:(" + realUrl.toString() + ")");
        }

        return result;
    }

    /**
     * Returns a power of two, halving until both half-dimensions fit the request and both full
     * dimensions fit the texture limit. For example, a 3000x2000 image with a 500x500 request and
     * a 2048 limit goes to 1500x1000 (scale 2), then to 750x500 (scale 4), then stops because 375
     * and 250 fit. A non-positive requested width or height gives 1 without reading. The stream is
     * closed in both branches.
     */
    private static int computeInSampleSize(final InputStream inputStream, int reqWidth, int reqHeight) throws Exception {
        int scale = 1;

        if (reqWidth > 0 && reqHeight > 0) {
            final BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;

            ImageUtils.decodeStream(inputStream, null, o2);

            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            int width_tmp = o2.outWidth;
            int height_tmp = o2.outHeight;

            // Unreadable bounds are reported as -1 here and are turned into an exception.
            // downloadImage catches it and falls back to scale 1.
            if ((width_tmp == -1) || (height_tmp == -1)) {
                throw new Exception("Error: An error has occurred while getting scale of an image");
            }

            int sizeLimit = textureSizeLimit;

            // Halve until both halves fit the request and the image fits the texture limit
            while (true) {
                // The loop ends because repeated halving reaches 0, which satisfies both tests
                // when the requested sizes are positive. A 6000x4000 image with a 5000x5000
                // request and a 4096 limit stops at scale 2, since 6000 exceeds the limit.
                if (width_tmp / 2 <= reqWidth && height_tmp / 2 <= reqHeight
                        && (sizeLimit <= 0 || (width_tmp <= sizeLimit && height_tmp <= sizeLimit))) {
                    break;
                }

                width_tmp /= 2;
                height_tmp /= 2;

                scale *= 2;
            }

            if (scale > 4) {
                logger.warn("Warning: scale is " + scale);
            }
        } else {
            inputStream.close();
        }

        return scale;
    }

    /**
     * Decodes with the given inSampleSize and always closes the stream, returning whatever
     * ImageUtils.decodeStream produced.
     */
    private static Bitmap decodeSampled(final InputStream input, final int scale) {
        final BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        Bitmap result = ImageUtils.decodeStream(input, null, o2);

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decodes the content URI at full size, writes it synchronously to the disk-cache file for key
     * so that the caller can read the file at once, and returns that file. Any exception or failed
     * decode returns null.
     */
    private static File cacheContentUri(final Context context, final CacheKey cacheKey, final String url, final int reqWidth, final int reqHeight) {
        Bitmap bmp = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = android.net.Uri.parse(url);
            InputStream input = resolver.openInputStream(uri);

            bmp = ImageUtils.decodeStream(input);
            input.close();
            if (bmp == null) return null;

            DiskCache diskCache = getDiskCache(context);
            final File f = diskCache.getFile(cacheKey);

            // Written before the file is handed back, so the caller can read it at once.
            new BitmapSaver(f, bmp.copy(bmp.getConfig(), false)).run();

            return f;

        } catch (final Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Recycling here is possible because the writer has its own copy.
            ImageUtils.recycle(bmp);
        }
    }

    /**
     * Saves asynchronously from a copy, because BitmapSaver recycles its bitmap when done while
     * the caller's bitmap may still be displayed.
     */
    private static void saveBitmap(final File destination, final Bitmap source) {
        Bitmap copy = source.copy(source.getConfig(), false);

        ImageUtils.execute(new BitmapSaver(destination, copy));
    }

    /**
     * Chooses JPEG for names ending in ".jpg" and PNG otherwise, both at quality 100. run() always
     * recycles its bitmap, so it must be given a bitmap that nothing else uses.
     */
    static class BitmapSaver implements Runnable {
        private File file;
        private Bitmap bitmap;

        public BitmapSaver(File file, Bitmap bitmap) {
            super();

            this.file = file;
            this.bitmap = bitmap;
        }

        public void run() {
            OutputStream out = null;

            try {
                out = new FileOutputStream(file);

                if (file.getName().endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                bitmap.recycle();

                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static void saveDrawable(final File destination, final ImageDrawable source) {
        saveBitmap(destination, source.getBitmap());
    }

    /**
     * The group key whose loads are active, guarded by the pendingRequests lock together with
     * waitingViews, which lists the views whose loads were cancelled under each key.
     */
    private static String currentKey;

    private static final Map<String, List<MyImageView>> waitingViews = new HashMap<String, List<MyImageView>>();

    /**
     * key must not be null. Example: after setCurrentKey("A"), calling setCurrentKey("B") cancels
     * the pending loads and parks their views under "A", and a later setCurrentKey("A") reloads
     * those views. The first call, or a repeat of the same key, cancels nothing.
     */
    public static void setCurrentKey(final String key) {
        synchronized(pendingRequests) {
            if (!key.equals(currentKey) && currentKey != null) {
                cancelPending(currentKey);
            }

            currentKey = key;

            List<MyImageView> views = waitingViews.get(key);

            if (ImageUtils.isNotEmpty(views)) {
                for (MyImageView view : views) {
                    if (view != null) view.reload();
                }
            }

            // The list is dropped after the reload so that each parked view reloads only once.
            waitingViews.remove(key);
        }
    }

    /**
     * Cancels every pending request, whichever key started it, and files the cancelled views under
     * key. Futures that refuse to cancel, such as finished ones, keep their entries.
     */
    private static void cancelPending(String key) {
        synchronized(pendingRequests) {
            List<MyImageView> views = waitingViews.get(key);

            if (views == null) {
                views = new ArrayList<MyImageView>();
                waitingViews.put(key, views);
            }

            // The cancelled views are collected first and removed afterwards, because removing
            // entries while iterating the HashMap's entry set would throw
            // ConcurrentModificationException.
            List<MyImageView> canceled = new ArrayList<MyImageView>();

            for (Map.Entry<MyImageView, Future<?>> entry : pendingRequests.entrySet()) {
                if (entry.getValue().cancel(true)) {
                    canceled.add(entry.getKey());
                }
            }

            for (MyImageView view : canceled) {
                pendingRequests.remove(view);
                views.add(view);
            }
        }
    }

    /**
     * Tries memory, then the disk file, then a content-URI load or a network download. A null
     * cacheKey skips the memory and disk lookups, the disk save and the memory put. It returns
     * null for a null context or when every source fails.
     */
    private static ImageDrawable resolveImage(PhotoSource source, Context context, String url, int reqWidth, int reqHeight, final CacheKey cacheKey) {
        if (context == null) return null;
        ImageDrawable result = null;
        boolean fromMemory = false;
        File file = null;

        try {
            if (cacheKey != null) {
                result = MemoryCache.get(cacheKey);

                if (result != null) {
                    fromMemory = true;
                } else {
                    DiskCache diskCache = getDiskCache(context);
                    file = diskCache.getFile(cacheKey);

                    if (file.exists()) {
                        // Touches the key in the cache index on every disk hit.
                        getCacheIndex(context).touch(cacheKey);

                        result = decodeFile(context, file);

                        if (result != null) {
                            Bitmap bmp = result.getBitmap();
                            // A cached bitmap larger than the texture limit on either side is
                            // dropped, and the code falls through to fetch it again. A successful
                            // download then rewrites the same file.
                            if (textureSizeLimit > 0) {
                                if (bmp.getWidth() > textureSizeLimit || bmp.getHeight() > textureSizeLimit) {
                                    logger.warn("Image too large. Deleting from cache...");
                                    result = null;
                                }
                            }
                        }
                    }
                }
            }

            if (result == null) {
                // Content URIs are resolved to a path and loaded through loadLocalImage, and the
                // URI is recorded in the index. This branch does not call saveDrawable.
                if (ContentUriResolver.isContentUri(url)) {
                    String path = ContentUriResolver.resolveToPath(context, android.net.Uri.parse(url));
                    result = loadLocalImage(context, path, reqWidth, reqHeight);

                    getCacheIndex(context).recordUri(cacheKey, url);

                } else {
                    result = downloadImage(source, context, url, reqWidth, reqHeight);

                    // file is always set by the disk branch when cacheKey is non-null and memory
                    // missed, which is the only way to reach this point with a key.
                    if (result != null && cacheKey != null) {
                        saveDrawable(file, result);
                        getCacheIndex(context).recordPath(cacheKey, file.getAbsolutePath());
                    }
                }
            }

            // Memory hits are not put back, and all other non-null results are stored under the
            // key.
            if (!fromMemory && result != null && cacheKey != null) {
                MemoryCache.put(cacheKey, result);
            }

        } catch (OutOfMemoryError e) {
            // An out-of-memory error is logged and a GC is requested, and whatever result was set
            // before the error is returned.
            logger.error("OOME!", e);
            System.gc();
        }

        return result;
    }

    private static volatile CacheIndex cacheIndex;

    /**
     * Uses the same double-checked volatile pattern as getDiskCache, so one CacheIndex is built
     * with the first Context passed in.
     */
    private static CacheIndex getCacheIndex(Context context) {
        if (cacheIndex == null) {
            synchronized(ImageLoader.class) {
                if (cacheIndex == null) {
                    cacheIndex = new CacheIndex(context);
                }
            }
        }

        return cacheIndex;
    }
}
