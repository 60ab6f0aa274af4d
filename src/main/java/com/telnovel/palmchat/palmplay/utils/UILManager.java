package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Fluent facade over the app's image loader ImageManager:
 * with(context).load(url)[.placeholder(res)][.resize(w, h)] then into(view), listen(view,
 * listener) or cached().
 */
public class UILManager {

	/**
	 * The loader is app-wide, so the context is only part of the call chain.
	 */
	public static Request with(Context context) {
		return new Request();
	}

	/**
	 * One image request; placeholder 0 means none, a size of 0 means the image's own size.
	 */
	public static class Request {
		private String url;
		private int placeholderRes;
		private int width;
		private int height;

		public Request load(String url) {
			this.url = url;
			return this;
		}

		public Request placeholder(int resId) {
			this.placeholderRes = resId;
			return this;
		}

		public Request resize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/**
		 * Shows the placeholder at once and the image in the view once it is loaded.
		 */
		public void into(ImageView view) {
			ImageManager.getInstance().displayImage(url, view, placeholderRes, width, height, null);
		}

		/**
		 * Shows the loaded image in the view like into(), and hands it to the listener too.
		 */
		public void listen(ImageView view, ImageLoadingListener listener) {
			ImageManager.getInstance().displayImage(url, view, placeholderRes, width, height, listener);
		}

		/**
		 * The image from the loader's memory cache, or null when it is not loaded.
		 */
		public Bitmap cached() {
			return ImageManager.getInstance().getMemoryCache(url);
		}
	}
}
