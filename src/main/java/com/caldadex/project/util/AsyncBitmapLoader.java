package com.caldadex.project.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image off the main thread and hands it to the callback on the main thread.
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Starts the download; an empty, "null" or unusable url, or an image that does not decode,
	 * calls nothing. Always returns null: the bitmap only arrives through the callback.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallBack imageCallBack) {
		// The literal text "null" counts as no image, the same as blank.
		if (url == null || url.trim().length() == 0 || url.trim().equals("null")) {
			return null;
		}
		// Each call starts its own thread.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url.trim());
				if (bitmap == null) {
					return;
				}
				// The callback always runs on the main thread, so it may touch the view directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			// Image URLs get the same server rewrite as form posts.
			conn = (HttpURLConnection) new URL(HttpUtil.address(url)).openConnection();
			// Allows 5 s to connect and 10 s per read. A timeout ends in the catch, and the
			// callback is not called.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200 gives no image.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				// decodeStream yields null for data it cannot decode; loadBitmap then skips the
				// callback.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
