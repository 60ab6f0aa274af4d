package com.telnovel.palmchat.palmplay.activity.manager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.palmchat.palmplay.utils.ImageTools;
import com.telnovel.palmchat.util.universalimageloader.core.assist.FailReason;
import com.telnovel.palmchat.util.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image listener of the manager rows: sets the loaded icon, scaled to the given size, into the
 * row's ImageView. Until then, and when loading fails, the view keeps its placeholder.
 */
public class ManagerImageLoadingListener implements ImageLoadingListener {

	private int mWidth;
	private int mHeight;

	public ManagerImageLoadingListener(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null || !(view instanceof ImageView)) {
			return;
		}
		Bitmap scaled = ImageTools.zoomBitmap(loadedImage, mWidth, mHeight);
		((ImageView) view).setImageBitmap(scaled != null ? scaled : loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
