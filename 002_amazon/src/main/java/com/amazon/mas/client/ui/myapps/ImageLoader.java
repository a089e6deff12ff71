/*
 * Loads images for ImageViews whose tag holds the image URL, keeping decoded bitmaps in a
 * memory-bounded LRU cache keyed by that URL. add shows a cached bitmap at once or hands the view
 * to a pool of worker threads; each worker fetches and decodes the image, caches it, and posts the
 * binding back through a Handler. Because a view can be reused for another URL while a fetch is
 * running, the tag is checked again on the worker and once more before binding, so a view only
 * ever shows the image for its current tag.
 */
package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader class used for fetching images to MyApps pages and caching
 * for later use.
 *
 */
public class ImageLoader {
    private LruCache<String, Bitmap> imageCache;
    private ExecutorService executorService;
    private Handler handler;
    private Context context;
    private int maxMemory;
    private int dynamicCacheSize;

/**
 * Constructs a new ImageLoader object.
 * 
 * @param context context used to load animations
 */
    public ImageLoader(Context context) {
        this.context = context;

        // Sizes are kept in kilobytes so they match sizeOf below: a 64 MB heap gives 65536 KB, and
        // one eighth of it gives an 8192 KB cache.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        dynamicCacheSize = maxMemory / 8;

        imageCache = new LruCache<String, Bitmap>(dynamicCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {

                int bitmapSize = 0;

                // getByteCount exists only from API level 12, so older devices multiply row bytes
                // by height instead; e.g. a 100x100 ARGB_8888 bitmap has 400-byte rows, 40000
                // bytes, counted as 39 KB.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                    bitmapSize = value.getByteCount() / 1024;
                else
                    bitmapSize = value.getRowBytes() * value.getHeight() / 1024;

                return bitmapSize;
            }
        };

        // Up to eight downloads run at once; further requests wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(8);
        // A Handler created without a Looper binds to the constructing thread's looper, so the
        // loader must be built on the UI thread for the posted bindings to run there.
        handler = new Handler();
    }

    /**
     * Downloads and sets image to bound ImageView. If image is already cached,
     * then it is set immediately.
     * 
     * @param view image view whose tag holds the image URL
     */
    public void add(View view) {
        ImageView iv = (ImageView) view;
        // The view is cleared first so a reused view never keeps showing a previous image while
        // the new one loads.
        iv.setImageResource(android.R.color.transparent);

        String tag = (String) iv.getTag();
        // A view with no URL tag is left transparent and nothing is fetched.
        if (tag == null)
            return;
        // Only the cache is checked here, so two adds for the same uncached URL each submit a
        // task; the task that finishes second replaces the cached entry.
        if (imageCache.get(tag) == null)
            executorService.submit(new ImageDownloader(view));
        else
            iv.setImageBitmap(imageCache.get(tag));
    }

/**
 * This is the class that does the actual ImageView lookup, checks the cache,
 * asynchronous network fetch if necessary, ImageView binding, and ImageView
 * animation.
 * 
 */
    private class ImageDownloader implements Runnable {
        private View view;

        public ImageDownloader(View view) {
            this.view = view;
        }

        /**
         * Creates BitMap image and post to handler.
         */
        public void run() {
            final String url = (String) view.getTag();
            try {
                final Bitmap bitmap = getBitmap(url);

                final ImageView iv = (ImageView) view;

                String checkUrl = (String) iv.getTag();
                // The tag is compared with the URL read when the task started; if the view has
                // since been given another URL, or none, the fetched bitmap is cached but not
                // shown.
                if (checkUrl != null && checkUrl.equals(url)) {
                    // Ensuring the image is updated on the UI thread
                    handler.post(new Runnable() {
                        public void run() {
                            ImageView iv = (ImageView) view;
                            // Checked again on the UI thread because the view may have been
                            // retagged between the post and this run.
                            if (!url.equals(iv.getTag()))
                                return;
                            Animation anim;
                            anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                            iv.setAnimation(anim);
                            iv.setImageBitmap(bitmap);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure to open, read or decode the image ends here and is only logged; the
                // view keeps its transparent placeholder.
                Log.e("ImageLoader", "Error fetching image:" + url, e);
            }
        }

        /**
         * Returns a bitmap for a given URL.
         * 
         * @param url image URL
         * @return the cached or downloaded bitmap
         * @throws Exception if the image cannot be fetched
         */
        public Bitmap getBitmap(String url) throws Exception {
            // The cache is checked again because another task may have fetched this URL after add
            // queued this one.
            Bitmap bitmap = imageCache.get(url);
            if (bitmap == null) {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                
                bitmap = BitmapFactory.decodeStream(is);
                imageCache.put(url, bitmap);
            }
            return bitmap;
        }
    }

}
