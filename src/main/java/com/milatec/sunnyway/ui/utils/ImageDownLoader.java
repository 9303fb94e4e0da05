/*
 * Loads bitmaps on a new background thread per request and keeps them in a memory cache keyed by
 * address and capped by total bytes. Each result goes to the listener on the main thread.
 */
package com.milatec.sunnyway.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.milatec.frame.image.ImageLoader;

/**
 * 图片下载器：后台下载并缓存在内存中，供雷达图、云图动画逐帧读取
 */
public class ImageDownLoader {

	/** 按字节计算大小，取可用内存的四分之一，足够存放几十帧 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE,
			Runtime.getRuntime().maxMemory() / 4)) {
		// Counting each entry by its byte size makes the cap a quarter of the heap's maximum in
		// bytes, e.g. 64 MB when maxMemory is 256 MB; the min keeps the value within int.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageDownLoader(Context context) {
	}

	/** 下载成功后缓存并在主线程回调listener，失败时不回调；width、height未使用 */
	public void loadImage(final String url, int width, int height, final AsyncImageLoaderListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap cached = getBitmapCache(url);
				final Bitmap bitmap = cached != null ? cached : ImageLoader.loadBitmap(url, null);
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(bitmap);
					}
				});
			}
		}).start();
	}

	public Bitmap getBitmapCache(String url) {
		return cache.get(url);
	}

	public interface AsyncImageLoaderListener {
		void onImageLoader(Bitmap bitmap);
	}
}
