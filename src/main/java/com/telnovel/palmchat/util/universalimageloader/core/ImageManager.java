package com.telnovel.palmchat.util.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's image loader. An image is fetched over HTTP on a background thread, decoded
 * (scaled to the requested size when one is given), kept in a memory cache by URL, and shown on
 * the main thread: set into the view, then handed to the listener, if any, which may show it
 * otherwise. A view asked for a new image drops the answer of its older request.
 */
public class ImageManager {
	private static final int TIMEOUT_MS = 15000;
	private static ImageManager instance;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The URL each view was last asked to show.
	 */
	private final Map<ImageView, String> mViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageManager() {
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ImageManager");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * Shows the image of url in the view, with defaultRes until it arrives; fitXY stretches it
	 * over the whole view (banners).
	 */
	public void DisplayImage(ImageView view, String url, int defaultRes, boolean fitXY, ImageLoadingListener listener) {
		if (fitXY) {
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		displayImage(url, view, defaultRes, 0, 0, listener);
	}

	public void DisplayImage(ImageView view, String url, ImageLoadingListener listener) {
		displayImage(url, view, 0, 0, 0, listener);
	}

	/**
	 * Shows a user's avatar, fetched as serverUrl/afid?size=..&sn=.. (sn = the avatar's serial);
	 * the default head of the user's sex (1 = female) stays when there is none.
	 */
	public void DisplayAvatarImage(ImageView view, String serverUrl, String afid, String size, byte sex, String sn,
			ImageLoadingListener listener) {
		String url = TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(afid) ? null
				: serverUrl + "/" + afid + "?size=" + size + "&sn=" + sn;
		displayImage(url, view, sex == 1 ? R.drawable.head_female : R.drawable.head_male, 0, 0, listener);
	}

	/**
	 * Shows placeholderRes (when not 0) at once, then loads url, decoded to width x height when
	 * both are above 0. The image is set into the view, then the listener (if any) gets it. A null
	 * or empty url fails at once.
	 */
	public void displayImage(final String url, final ImageView view, int placeholderRes, final int width,
			final int height, final ImageLoadingListener listener) {
		if (view != null) {
			mViewUrls.put(view, url);
			if (placeholderRes != 0) {
				view.setImageResource(placeholderRes);
			}
		}
		if (listener != null) {
			listener.onLoadingStarted(url, view);
		}
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.UNKNOWN, null));
			}
			return;
		}
		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			deliver(url, view, cached, listener);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FailReason failReason = null;
				try {
					bitmap = decode(fetch(url), width, height);
					if (bitmap == null) {
						failReason = new FailReason(FailReason.FailType.DECODING_ERROR, null);
					} else {
						mMemoryCache.put(url, bitmap);
					}
				} catch (IOException e) {
					failReason = new FailReason(FailReason.FailType.IO_ERROR, e);
				} catch (OutOfMemoryError e) {
					failReason = new FailReason(FailReason.FailType.OUT_OF_MEMORY, e);
				}
				final Bitmap loaded = bitmap;
				final FailReason reason = failReason;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							deliver(url, view, loaded, listener);
						} else if (listener != null) {
							listener.onLoadingFailed(url, view, reason);
						}
					}
				});
			}
		});
	}

	/**
	 * The image of url from the memory cache, or null when it is not there.
	 */
	public Bitmap getMemoryCache(String url) {
		return url == null ? null : mMemoryCache.get(url);
	}

	private void deliver(String url, ImageView view, Bitmap bitmap, ImageLoadingListener listener) {
		if (view != null && !url.equals(mViewUrls.get(view))) {
			if (listener != null) {
				listener.onLoadingCancelled(url, view);
			}
			return;
		}
		if (view != null) {
			view.setImageBitmap(bitmap);
		}
		if (listener != null) {
			listener.onLoadingComplete(url, view, bitmap);
		}
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Decodes the data, sampled down and then scaled to width x height when both are above 0.
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
