package com.milatec.frame.image;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 图片加载：http地址或本地文件路径在后台线程解码，在主线程显示
 */
public class ImageLoader {

	/** 每个ImageView最后请求的地址，只在主线程读写，用于丢弃过时的结果（列表复用行时） */
	private static final Map<ImageView, String> lastUris = new WeakHashMap<ImageView, String>();
	private final BitmapDisplayConfig config;

	public ImageLoader(Context context) {
		this(context, new BitmapDisplayConfig());
	}

	public ImageLoader(Context context, BitmapDisplayConfig config) {
		this.config = config;
	}

	public void disPlay(ImageView imageView, String uri) {
		disPlay(imageView, uri, null);
	}

	/** displayConfig为null时用构造时的配置；uri为空时不做任何显示 */
	public void disPlay(final ImageView imageView, final String uri, BitmapDisplayConfig displayConfig) {
		final BitmapDisplayConfig cfg = displayConfig != null ? displayConfig : config;
		lastUris.put(imageView, uri);
		if (uri == null || uri.isEmpty())
			return;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(uri, cfg.getBitmapConfig());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null || !uri.equals(lastUris.get(imageView)))
							return;
						imageView.setImageBitmap(bitmap);
						if (cfg.getAnimation() != null)
							imageView.startAnimation(cfg.getAnimation());
					}
				});
			}
		}).start();
	}

	/** 同步读取图片（http地址经HttpURLConnection，其余按本地文件路径），失败返回null；不可在主线程调用 */
	public static Bitmap loadBitmap(String uri, Bitmap.Config bitmapConfig) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (bitmapConfig != null)
			options.inPreferredConfig = bitmapConfig;
		if (!uri.startsWith("http"))
			return BitmapFactory.decodeFile(uri, options);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				return conn.getResponseCode() / 100 == 2 ? BitmapFactory.decodeStream(conn.getInputStream(), null, options) : null;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
