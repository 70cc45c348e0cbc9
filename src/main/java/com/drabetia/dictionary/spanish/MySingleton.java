package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * App-wide Volley request queue with an ImageLoader backed by an in-memory bitmap cache.
 */
public class MySingleton {
	private static MySingleton instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private MySingleton(Context context) {
		// the application context, so the queue does not hold an Activity
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());

		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// a cache of up to 20 bitmaps
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new MySingleton(context);
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
