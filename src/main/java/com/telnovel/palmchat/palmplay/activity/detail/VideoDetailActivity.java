/*
 * Shows one video item's details (cover, name, size, price, rating, description, screenshots and
 * comments) and lets the user preview or download it. onCreate reads the item ID from the intent
 * and fills the views from the detail cache at once. On a cache miss it shows a loading view and
 * sends a detail request; onEventMainThread receives the answer and fills the views through the
 * same three init calls. Preview and download can both pass through a pop-up that picks the HK or
 * the MD variant. Preview then uses a cached track URL or requests one, and that reply also
 * arrives in onEventMainThread. The download button's text and progress come from a status
 * listener that is registered with the download status manager in onCreate and removed in
 * onDestroy.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.adapter.EvaluateInfoAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.cache.VideoTrackTryCache;
import com.telnovel.palmchat.palmplay.customview.ExpandableTextView;
import com.telnovel.palmchat.palmplay.dialog.DetailCommentDialogUtil;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.NetworkClient;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives event-bus replies for detail and preview requests through onEventMainThread, and
 * the reply to a posted comment through AfOnResult.
 */
public class VideoDetailActivity extends PalmPlayBaseEventBusFragmentActivity implements OnClickListener, AfHttpResultListener {

	private ListView comment_list_view;
	private Button comment_more;
	private RelativeLayout mMainLayout, loadingLayout;
	/**
	 * Stays null until the detail is in the cache; the init methods are called only after it has
	 * been set to a non-null value.
	 */
	private VideoInfo mVideoInfo;
	private LinearLayout mScreenShotLayout;
	private ScreenShotChildOnClick mScreenShotChildOnClick;

	// for preview
	private PopupWindow mSelectViewTypePopWindow = null;
	private Button mPreViewBtn;

	// for download
	private Button mVideoDownloadBtn;
	private ProgressBar mDownloadingProgressBar;
	/**
	 * Built in onCreate even when mVideoInfo is still null; initVideoContent later passes it the
	 * loaded info through setmDataInfo.
	 */
	private DetailDownloadButtonListener mStatusChangeListener;

	private TextView videoCost,videoSize,videoName,videoDownloadCount;
	private ImageView videoCover;
	private RatingBar videoRating;

	/**
	 * mVideoUrl holds the preview URL found by the latest lookup, and mFromPage is passed on when
	 * a download starts.
	 */
	private String mVideoUrl, mItemID, mFromPage;
	/**
	 * mIsHK records the variant of the latest preview request, so a track reply arriving later
	 * looks up the same variant. mIsOffline is read only once, in onCreate.
	 */
	private boolean mIsHK, mIsOffline, mIsPack;
	private EvaluateInfoAdapter evaluateAdapter;
	private Dialog preViewByMobileDataDialog;
	private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;

	private RelativeLayout mDownloadLayout;
	private LinearLayout mLayoutComment;
	private ExpandableTextView mExpandableTextView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_palmplay_video_detail);

		Intent intent = getIntent();
		// The item ID is the key for the cache lookup and the requests, and it is matched against
		// the ID carried by each reply.
		mItemID = intent.getStringExtra("ItemID");
		mFromPage = intent.getStringExtra("fromPage");
		String name = intent.getStringExtra("Name");
		// Decides which network client sends requests, and whether the download and comment areas
		// are hidden.
		mIsOffline = PalmPlayRouteManager.isOffline();
		mIsPack = getIntent().getBooleanExtra("is_pack", false);
		PhoneDeviceInfo.setReadIfFromMessage(mFromPage, mItemID);
		// On a cache hit no detail request is sent.
		mVideoInfo = DetailCache.getInstance().getVideoDetail(mItemID);
		mExpandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		mScreenShotLayout = (LinearLayout) findViewById(R.id.screen_shot_imgs);

		View backView = findViewById(R.id.back_button);
		backView.setBackgroundResource(R.drawable.profile_back_button);
		if (backView != null) {
			backView.setOnClickListener(this);
		}
		((TextView) findViewById(R.id.title_text)).setText(R.string.text_detail);

		mVideoDownloadBtn = (Button) findViewById(R.id.video_download);
		mVideoDownloadBtn.setOnClickListener(this);

		mDownloadingProgressBar = (ProgressBar) findViewById(R.id.downloading_progress);

		comment_list_view = (ListView) findViewById(R.id.comment_list_view);

		comment_more = (Button) findViewById(R.id.comment_more);
		comment_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		comment_more.setOnClickListener(this);

		mPreViewBtn = (Button) findViewById(R.id.video_try_and_see);
		mPreViewBtn.setOnClickListener(this);

		mLayoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.status_panel);

		mScreenShotChildOnClick = new ScreenShotChildOnClick();

		mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

		// A pack item hides the status panel; offline mode hides the download row and the
		// comments.
		if(mIsPack){
			mDownloadLayout.setVisibility(View.GONE);
		}
		if (mIsOffline) {
			findViewById(R.id.layout_download).setVisibility(View.GONE);
			mLayoutComment.setVisibility(View.GONE);
		}

		videoRating = (RatingBar) findViewById(R.id.tv_ratinglevel);
		videoCover = (ImageView) findViewById(R.id.tv_cover);
		videoName = (TextView) findViewById(R.id.tv_name);

		videoDownloadCount = (TextView) findViewById(R.id.tv_downloadcount);
		videoCost = ((TextView) findViewById(R.id.tv_cost));
		videoSize = (TextView) findViewById(R.id.tv_size);
		videoName.setText(name);
		((ScrollView) findViewById(R.id.scrollView1)).smoothScrollTo(0, 0);
		// The listener holds the download button, progress bar and download-count view, and
		// updates them as the item's download status changes.
		mStatusChangeListener = new DetailDownloadButtonListener(this, mVideoDownloadBtn, mDownloadingProgressBar,
				videoDownloadCount, mVideoInfo);
		if(mVideoInfo!=null){
			DownloadStatusManager.getInstance().registerInfoInstance(mVideoInfo);
			mMainLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			mExpandableTextView.setText(mVideoInfo.descInfo);
			initScreenShot();
			initVideoContent();
			initCommentList();
		}else{
			mMainLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			if (mIsOffline) {
				PalmPlayOfflineNetworkClient.getDetailHttpRequest("VideoDetailActivity.picure.detail", mItemID);
			} else {
				NetworkClient.getDetailHttpRequest("VideoDetailActivity.picure.detail", mItemID);
			}
		}
		// Tapping the network error view shows the loading view again and repeats the same detail
		// request.
		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(this);
		mPalmPlayUINetworkErrorUtil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				if (mIsOffline)
					PalmPlayOfflineNetworkClient.getDetailHttpRequest("VideoDetailActivity.picure.detail", mItemID);
				else
					NetworkClient.getDetailHttpRequest("VideoDetailActivity.picure.detail", mItemID);
			}
		});


		findViewById(R.id.btn_rating).setOnClickListener(this);
		// The price row is hidden in hotspot mode.
		findViewById(R.id.layout_price).setVisibility(PalmPlayRouteManager.isHotspot() ? View.GONE : View.VISIBLE);
		// Registered with this activity as the key; onDestroy removes it by the same key.
		DownloadStatusManager.getInstance().putStatusChangeListener(this, mStatusChangeListener);
	}


	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		if (mEventMainThreadEntity.getAction().equals("VideoDetailActivity.picure.detail")) {
			loadingLayout.setVisibility(View.GONE);
			if (mEventMainThreadEntity.isSuccess) {
				String itemID = mEventMainThreadEntity.getString("itemID");
				// Both IDs must be non-empty and equal, so a reply meant for another item is
				// ignored. The reply only signals success, and the info is read back from the
				// cache.
				if (!TextUtils.isEmpty(mItemID) && !TextUtils.isEmpty(itemID) && mItemID.equals(itemID)) {
					mVideoInfo = DetailCache.getInstance().getVideoDetail(mItemID);
					if(mVideoInfo!=null){
						DownloadStatusManager.getInstance().registerInfoInstance(mVideoInfo);
						mMainLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						mExpandableTextView.setText(mVideoInfo.descInfo);
						initScreenShot();
						initVideoContent();
						initCommentList();
					}
				}
			}else{
				// Loading was already hidden above, so a failure leaves only the network error
				// view.
				mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
			}
		} else if (mEventMainThreadEntity.getAction().equals("VideoPreviewActivity.try.video")
				&& TextUtils.equals(mItemID, mEventMainThreadEntity.getString("itemID"))) {
			if (mEventMainThreadEntity.isSuccess) {
				VideoTrackTryCache videoTrackTryCache = VideoTrackTryCache.getInstance();
				// Uses the variant that entryPreView stored when it sent the request.
				if (mIsHK) {
					mVideoUrl = videoTrackTryCache.getHKTrackUrl(mItemID);
				} else {
					mVideoUrl = videoTrackTryCache.getMDTrackUrl(mItemID);
				}
				// A successful reply can still leave no URL in the cache, which gives the same
				// toast as a failure.
				if (mVideoUrl != null) {
					startVideoPreview();
				} else {
					ToastManager.getInstance().showS(this, R.string.network_error_and_retry);
				}
			} else {
				ToastManager.getInstance().showS(this, R.string.network_error_and_retry);
			}
		}
	}

	private void startVideoPreview() {
		Intent intent = new Intent(VideoDetailActivity.this, PalmPlayVideoPlayActivity.class);
		intent.putExtra("VideoUrl", mVideoUrl);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the info again and resets the button text each time the screen returns to the
		// foreground.
		if (mVideoInfo != null) {
			DownloadStatusManager.getInstance().registerInfoInstance(mVideoInfo);
			mVideoDownloadBtn.setText(mVideoInfo.getStatusNameResID());
		}
		// In hotspot-bus mode the download panel is hidden and the preview button gets its plain
		// preview label.
		if (PalmPlayRouteManager.isHotspotBus()) {
			mDownloadLayout.setVisibility(View.GONE);
			mPreViewBtn.setText(R.string.text_try_and_see);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog and pop-up are closed before the window goes away, so neither is left
		// attached to a destroyed activity.
		if (preViewByMobileDataDialog != null && preViewByMobileDataDialog.isShowing()) {
			preViewByMobileDataDialog.dismiss();
		}
		if (mSelectViewTypePopWindow != null && mSelectViewTypePopWindow.isShowing()) {
			mSelectViewTypePopWindow.dismiss();
		}
		super.onDestroy();
		DownloadStatusManager.getInstance().removeStatusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.comment_more:
			ActivityUtility.switchTo(VideoDetailActivity.this, CommentListActivity.class, ActivityUtility.Params.build().put("APP_ID", mItemID));
			break;
		case R.id.video_try_and_see:
			// Hotspot-bus mode needs an activated device and otherwise opens the recharge screen.
			// Offline mode previews the non-HK variant directly. Only online mode shows the
			// variant chooser.
			if (PalmPlayRouteManager.isHotspotBus()) {
				if (PhoneDeviceInfo.isActivate()) {
					entryPreView(false);
				} else {
					ActivityUtility.switchTo(this, PalmPlayOfflineMemberRechargeActivity.class);
				}
			} else if (PalmPlayRouteManager.isOffline()) {
				entryPreView(false);
			}else{
				showSelectViewTypePopWindow(false);
			}
			break;
		case R.id.video_download:
			// Offline mode downloads the HK variant directly. Online, observerStatus 0 opens the
			// chooser, and any other status calls entryDownload(false), whose status check then
			// pauses, resumes or starts.
			if (mIsOffline) {
				entryDownload(true);
			} else {
				if (mVideoInfo.observerStatus == 0) {
					showSelectViewTypePopWindow(true);
				} else {
					entryDownload(false);
				}
			}
			break;
		case R.id.btn_rating:
			// The rating and comment go to the server; its answer holds the new comment list.
			DetailCommentDialogUtil.showIssueCommentDialog(this, mItemID, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the reply to a comment posted from the rating dialog. The helper returns the new
	 * comment list, or null, which leaves the shown comments unchanged.
	 */
	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		// The progress dialog is closed first, whatever the outcome.
		dismissProgressDialog();
		List<CommentInfo> comments = DetailCommentDialogUtil.commentsOf(this, code, flag, http_code, result);
		if (comments != null) {
			// The new list replaces the item's comments before the list view is rebuilt from them.
			mVideoInfo.comment = comments;
			initCommentList();
		}
	}

	/**
	 * Stores the chosen variant, then plays at once if its track URL is cached. Otherwise it sends
	 * a try-video request tagged with the action that onEventMainThread waits for.
	 */
	private void entryPreView(boolean isHK) {
		VideoTrackTryCache videoTrackTryCache = VideoTrackTryCache.getInstance();
		mIsHK = isHK;
		if (isHK) {
			mVideoUrl = videoTrackTryCache.getHKTrackUrl(mItemID);
		} else {
			mVideoUrl = videoTrackTryCache.getMDTrackUrl(mItemID);
		}
		if (mVideoUrl != null) {
			startVideoPreview();
		} else {
			if (PalmPlayRouteManager.isOffline()) {
				PalmPlayOfflineNetworkClient.tryVideoClickListHttpRequest("VideoPreviewActivity.try.video", mItemID, "Category", isHK);
			} else {
				NetworkClient.tryVideoClickListHttpRequest("VideoPreviewActivity.try.video", mItemID, "Category", isHK);
			}
		}
	}
	
	/**
	 * The pop-up is built once and its button listeners are fixed, so the current mode is kept
	 * here and read at click time.
	 */
	private boolean popTypeIsDownload;
	
	private void showSelectViewTypePopWindow(boolean isDownload) {
		popTypeIsDownload = isDownload;
		// The pop-up is built lazily on first use, and later calls reuse it.
		if (mSelectViewTypePopWindow == null) {
			final View view = getLayoutInflater().inflate(R.layout.layout_palmplay_category_video_select_pop, null);

			// 创建popWindow
			mSelectViewTypePopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the focusable pop-up can close on a back press or an
			// outside touch on older platform versions.
			mSelectViewTypePopWindow.setBackgroundDrawable(new BitmapDrawable());
			Button pixel_hk = (Button) view.findViewById(R.id.pixel_hk);
			Button pixel_md = (Button) view.findViewById(R.id.pixel_md);
			pixel_hk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectViewTypePopWindow.dismiss();
					if(popTypeIsDownload){
						entryDownload(true);
					}else{
						// Previewing without Wi-Fi first asks for confirmation; downloading does
						// not.
						if (PalmPlayWifiManager.checkWifiIsAvailable()) {
							entryPreView(true);
						} else {
							showPreViewByMobileData(true);
						}
					}
				}
			});
			pixel_md.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectViewTypePopWindow.dismiss();
					if(popTypeIsDownload){
						entryDownload(false);
					}else{
						if (PalmPlayWifiManager.checkWifiIsAvailable()) {
							entryPreView(false);
						} else {
							showPreViewByMobileData(false);
						}
					}
				}
			});
			// Returns true, so every touch on the content is consumed; the pop-up closes only when
			// a finger lifts at a y above the view's top offset.
			view.setOnTouchListener(new OnTouchListener() { // 点击弹出窗口继续操作
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int height = view.getTop();
							int y = (int) event.getY();
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if (y < height) { // 点击窗口外面dismiss
									mSelectViewTypePopWindow.dismiss();
								}
							}
							return true;
						}
					});
		}
		// The pop-up is placed at the bottom centre of the window that holds the bottom buttons,
		// with no offset.
		mSelectViewTypePopWindow.showAtLocation((View) findViewById(R.id.video_bottom_btns), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void entryDownload(boolean isHK) {
		// The flag is written on the shared info in both cases, so the detail object remembers the
		// last chosen variant.
		mVideoInfo.isHk = isHK;
		VideoInfo info = null;
		try {
			info = mVideoInfo;
			// The HK variant downloads the shared info itself. The other variant downloads a clone
			// whose size comes from mSize, so the shared info keeps its own size.
			if (isHK == false) {
				info = (VideoInfo) mVideoInfo.clone();
				info.size = mVideoInfo.mSize;
			}
			if (info != null) {
				// 2: downloading, 3: paused
				if (2 == info.observerStatus) {
					DownloadManager.getInstance().pauseDownload(info.itemID);
				} else if (3 == info.observerStatus) {
					DownloadUtil.resumeDownload(this, info.itemID);
				} else {
					DownloadDecorator.startDownloading(mVideoDownloadBtn, info, mFromPage);
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void initVideoContent() {
		
		UILManager.with(this).load(mVideoInfo.iconUrl).into(videoCover);
		videoDownloadCount.setText(mVideoInfo.downloadCount);
		videoRating.setRating(mVideoInfo.star);
		if(mIsOffline){
			videoRating.setVisibility(View.GONE);
		}
		videoName.setText(mVideoInfo.name);
		videoSize.setText(PalmPlayCommonUtils.getSizeName(mVideoInfo.size));

		// The price shows only when the coin value is non-null, non-empty and not "0"; for
		// example, "0" shows the free label. The selected state marks the free case.
		if (mVideoInfo.getCoin(true) != null && !mVideoInfo.getCoin(true).equals("") && !mVideoInfo.getCoin(true).equals("0")) {
			videoCost.setSelected(false);
			videoCost.setText(mVideoInfo.getCoin(true));
		} else {
			videoCost.setText(R.string.text_free);
			videoCost.setSelected(true);
		}

		// The listener may have been built before the info existed, so it receives the loaded item
		// before the button is refreshed.
		mStatusChangeListener.setmDataInfo(mVideoInfo);

		// 刷新Button
		mStatusChangeListener.updateStatusChanged();
	}

	public void initScreenShot() {
		// Each screenshot is half the screen width minus 10 dp. For example, 1080 px at density 3
		// gives 540 - 30 = 510 px, so about two show side by side. The 4 px margins are raw
		// pixels.
		float density = this.getResources().getDisplayMetrics().density;
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenWidth = (int) (screenWidth / 2 - density * 10);
		LayoutParams params = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);

		params.setMargins(4, 0, 4, 0);// int left, int top, int right, int
										// bottom

		List<String> screenShot = mVideoInfo.screenshot;
		for (int i = 0; i < screenShot.size(); i++) {
			ImageView imgView = new ImageView(this);
			imgView.setOnClickListener(mScreenShotChildOnClick);
			imgView.setScaleType(ScaleType.CENTER_CROP);
			// The default logo stays behind each image while it loads.
			imgView.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
			UILManager.with(this).load(screenShot.get(i)).into(imgView);
			mScreenShotLayout.addView(imgView, params);
		}
	}

	/**
	 * Finds the tapped image's index by identity among the row's children, using 0 if none
	 * matches. It then opens the screenshot viewer on that index with the full URL list and the
	 * item name.
	 */
	class ScreenShotChildOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int count = mScreenShotLayout.getChildCount();
			int position = 0;
			for (int i = 0; i < count; i++) {
				if (mScreenShotLayout.getChildAt(i) == v) {
					position = i;
					break;
				}
			}

			Intent intent = new Intent(VideoDetailActivity.this, PalmPlayScreenShotActivity.class);
			ArrayList<String> imageUrlList = new ArrayList<String>();
			imageUrlList.addAll(mVideoInfo.screenshot);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("ImageUrlList", imageUrlList);
			intent.putExtra("item_name", mVideoInfo.name);
			startActivity(intent);
		}

	}

	/**
	 * An adapter is set only when there are comments. The list sits inside a scroll view, so its
	 * height is set from its rows by the adapter's helper.
	 */
	public void initCommentList() {
		List<CommentInfo> evaluateInfo = mVideoInfo.comment;
		int length = 0;
		if (evaluateInfo != null && evaluateInfo.size() > 0) {
			length = evaluateInfo.size();
			evaluateAdapter = new EvaluateInfoAdapter(this, evaluateInfo, true);
			comment_list_view.setAdapter(evaluateAdapter);
			EvaluateInfoAdapter.setListViewHeightBasedOnChildren(comment_list_view);
		}

		// The "more" link needs at least three comments: two comments hide it, and three show it.
		if (length < 3) {
			comment_more.setVisibility(View.GONE);
		} else {
			comment_more.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * The dialog is built once, and its OK listener reads mIsHK at click time. The variant is
	 * therefore stored here first, so OK previews the variant picked most recently.
	 */
	private void showPreViewByMobileData(boolean isHK){
		mIsHK = isHK;
		if (preViewByMobileDataDialog == null) {
			preViewByMobileDataDialog = new Dialog(this, R.style.dialog);
			preViewByMobileDataDialog.setContentView(R.layout.layout_palmplay_common_dialog);
			TextView textView = (TextView) preViewByMobileDataDialog.findViewById(R.id.popup_content);
			textView.setText(R.string.video_preview_mobiledata);
			textView.setGravity(Gravity.LEFT);
			preViewByMobileDataDialog.findViewById(R.id.popup_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					preViewByMobileDataDialog.dismiss();
				}
			});

			preViewByMobileDataDialog.findViewById(R.id.popup_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					entryPreView(mIsHK);
					preViewByMobileDataDialog.dismiss();
				}
			});
		}
		preViewByMobileDataDialog.show();
	}
	
}
