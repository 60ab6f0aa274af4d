/*
 * Builds the whole dialog in its constructor. It keeps the non-voice files, fills a ViewPager with
 * one zoomable PhotoView per picture, keeps an "n/total" label in step with the page, and shows
 * one action button chosen by comparing the user's afid with the post's. The adapter and the label
 * both read the filtered list, so the index passed in counts pictures only. Button presses reach
 * the caller through the listener set with setILargeImageDialog; until then a press only closes
 * the dialog.
 */
package com.telnovel.palmchat.ui.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.AfResponseComm.AfMFileInfo;
import com.core.cache.CacheManager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over the pictures of a broadcast post, zoomable, closed by a tap. Its button
 * deletes the user's own post or reports someone else's, through ILargeImageDialog.
 */
public class LargeImageDialog extends Dialog {

	/**
	 * Filled once in the constructor and never changed, so the adapter's count stays fixed.
	 */
	private ArrayList<AfMFileInfo> mPictures = new ArrayList<AfMFileInfo>();
	private ILargeImageDialog mILargeImageDialog;
	private TextView mNumber;

	public interface ILargeImageDialog {
		void onItemClickeReportAbuse();

		void onItemClickeDelete();
	}

	/**
	 * @param files the post's files; voice files are skipped
	 * @param index the picture shown first, counted over the pictures only
	 * @param type  the caller's source code (8004 = a broadcast post)
	 */
	public LargeImageDialog(Activity activity, ArrayList<AfMFileInfo> files, int index, int type,
			AfChapterInfo afChapterInfo) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Files with url_type 1 are dropped: with files voice, picture, picture and index 1, the
		// second picture opens and the label reads "2/2".
		for (AfMFileInfo file : files) {
			if (file.url_type != 1) {
				mPictures.add(file);
			}
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_large_image, null);
		setContentView(view);
		mNumber = (TextView) view.findViewById(R.id.tv_number);

		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setAdapter(new PicturePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNumber(position);
			}
		});
		pager.setCurrentItem(index);
		// Set here as well, so the label is filled before any page change is reported.
		showNumber(index);

		// TextUtils.equals is also true when both afids are null; afChapterInfo itself must not be
		// null.
		boolean own = TextUtils.equals(CacheManager.getInstance().getMyProfile().afId, afChapterInfo.afid);
		View button = view.findViewById(own ? R.id.bnt_del : R.id.btn_report_abuse);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, whichever button was pressed.
				dismiss();
				if (mILargeImageDialog != null) {
					// Only one of the two buttons gets this listener, so its id tells delete from
					// report.
					if (v.getId() == R.id.bnt_del) {
						mILargeImageDialog.onItemClickeDelete();
					} else {
						mILargeImageDialog.onItemClickeReportAbuse();
					}
				}
			}
		});
	}

	public void setILargeImageDialog(ILargeImageDialog iLargeImageDialog) {
		mILargeImageDialog = iLargeImageDialog;
	}

	/** "2/3" for the second of three pictures. */
	private void showNumber(int position) {
		mNumber.setText((position + 1) + "/" + mPictures.size());
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view for each page; destroyItem removes it, and isViewFromObject matches by
			// identity because the view itself is the page key.
			PhotoView photoView = new PhotoView(container.getContext());
			AfMFileInfo file = mPictures.get(position);
			// The full picture when the post has its URL, else the thumbnail.
			ImageManager.getInstance().DisplayImage(photoView,
					TextUtils.isEmpty(file.url) ? file.thumb_url : file.url, R.drawable.image_loading, false, null);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					dismiss();
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
