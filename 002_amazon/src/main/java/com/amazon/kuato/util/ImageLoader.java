/*
 * Loads images from URLs into ImageViews off the main thread, keyed by the URL held in each view's
 * tag. add shows a cached bitmap at once, or hands the view to an ImageDownloader on an
 * eight-thread pool. The downloader fetches and caches the bitmap, then posts back through the
 * Handler to set it with a fade-in. start must run before add, and after stop the loader needs
 * start again.
 */
package com.amazon.kuato.util;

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

import com.amazon.kuato.R;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private ExecutorService executorService;
	private LruCache<String, Bitmap> imageCache; 
	private Context context;
	private Handler handler;
	
	public ImageLoader(Context context) {
		this.context = context;
		// The Handler posts to the Looper of the thread that builds the loader, so construction
		// must happen on the UI thread for the posted setImageBitmap to be valid.
		this.handler = new Handler();
	}

	public void start() {
		executorService = Executors.newFixedThreadPool(8);

        // The limit is in bytes because sizeOf returns bytes: 524288 holds about 13 bitmaps of
        // 100x100 ARGB_8888, since each is 400 row bytes times 100 rows, or 40000 bytes.
        imageCache = new LruCache<String, Bitmap>(512 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
            	
            	if (Build.VERSION.SDK_INT >= 13 ) {
            		return value.getByteCount();
            	} else {
            		return value.getRowBytes() * value.getHeight();
            	}
            }
        };
	}
	
	public void stop() {
		executorService.shutdown();
		imageCache.evictAll();
		executorService = null;
		imageCache = null;
	}
	
	/** 
	 * Shows the cached bitmap for the URL in the ImageView's tag, or enqueues its download if not cached.
	 */
	public void add(View v) {
		ImageView imageView = (ImageView)v;
		// Cleared first so that a reused view does not keep showing its previous image while the
		// new one downloads.
		imageView.setImageResource(android.R.color.transparent);
		
		String path = (String) imageView.getTag();
		
		if (imageCache.get(path) == null) {
			executorService.submit(new ImageDownloader(v));
		} else {
			imageView.setImageBitmap(imageCache.get(path));
		}
	}
	
	private class ImageDownloader implements Runnable {

		private View view;

		public ImageDownloader(View view) {
			this.view = view;
		}

		public void run() {
			final String url = (String) view.getTag();
			try {
				final Bitmap bitmap = getBitmap(url);
				final ImageView imageView = (ImageView)view;
				
				// The tag is read again after the download because a recycled view may have been
				// retagged with another URL. A stale bitmap is dropped, and the main-thread
				// runnable checks once more before setting it.
				final String imgUrlLatestInViewHolder = (String)imageView.getTag();
				if(imgUrlLatestInViewHolder.equals(url)){
					handler.post(new Runnable() {
						public void run() {
							final ImageView imageView = (ImageView)view;
							final Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
							final String imgUrlLatestInViewHolder = (String)imageView.getTag();
							if(imgUrlLatestInViewHolder.equals(url)){
								imageView.setAnimation(animation);
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			} catch (Exception e) {
				// Any failure is only logged, and the view stays transparent.
				Log.e("ImageLoader", "Error fetching image:"+url,e);
			}
		}

		public Bitmap getBitmap(String url) throws Exception {

			// The cache is checked again because another worker may have stored this URL since add
			// looked.
			Bitmap bm = imageCache.get(url);
			if (bm == null) {
				URL aURL = new URL(url);
				bm = BitmapFactory.decodeStream(aURL.openConnection().getInputStream());
				imageCache.put(url, bm);
			}
			return bm;
		}
	}

}
