/*
 * Displays an app's detail page: icon, name, rating, download count, size, price, screenshots,
 * description and comments. Its download button is driven by a DetailDownloadButtonListener
 * registered with DownloadStatusManager. The item ID from the intent is looked up in DetailCache
 * first. On a miss the page shows a loading view and requests the detail through one of two paths.
 * In offline mode the offline client is tagged with the action that onEventMainThread checks;
 * otherwise the core HTTP call replies to AfOnResult. Both paths re-read DetailCache and call
 * updateDetailInfo once the item is present, and AfOnResult also handles replies to comments
 * posted from the rating dialog.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.adapter.EvaluateInfoAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOnlineTabCache;
import com.telnovel.palmchat.palmplay.customview.ExpandableTextView;
import com.telnovel.palmchat.palmplay.dialog.DetailCommentDialogUtil;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.RatingBarUtil;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.Consts;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener, AfHttpResultListener {

	private RelativeLayout loadingLayout;
	private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
	private AppInfo mAppInfo;
	private DetailCache mDatailCache;

	private LinearLayout imgListView;
	private ImageView iv_icon;
	private TextView tv_name;
	private RatingBar tv_ratinglevel;
	private TextView mDownloadcountView;
	private TextView tv_cost;
	private TextView tv_size;

	private ExpandableTextView tv_desc;

	private Button mDownloadBtn;
	private ProgressBar mDownloadingProgressBar;
	private RelativeLayout mMainLayout;

	private ListView comment_list_view;
	private Button comment_more;
	private ScrollView detailScrollView;

	private EvaluateInfoAdapter evaluateAdapter;

	private String fromPageID;
    private ScreenShotChildOnClick mScreenShotChildOnClick;

	/**
	 * Read from the is_pack extra; it only has an effect offline, where it hides the download
	 * status panel.
	 */
	private boolean mIsPack;
	/**
	 * Read once in onCreate; it picks the request path for loading the detail and hides the count,
	 * rating and comment views.
	 */
	private boolean mIsOffline;
	private AfPalmchat mAfCorePalmchat;
	/**
	 * Key into DetailCache, and the ID that incoming detail events must match.
	 */
	private String mItemID;

	private LinearLayout mCommLayout;
	private RelativeLayout mDownloadLayout;

	/**
	 * Created before the detail may be loaded, so it can start with a null AppInfo;
	 * updateDetailInfo hands it the loaded one.
	 */
	private DetailDownloadButtonListener mStatusChangeListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_palmplay_app_detail);

		mDatailCache = DetailCache.getInstance();
		mScreenShotChildOnClick=new ScreenShotChildOnClick();
		mItemID = getIntent().getStringExtra("ItemID");
		fromPageID = getIntent().getStringExtra("fromPage");
		
		mIsOffline = PalmPlayRouteManager.isOffline();
		mIsPack = getIntent().getBooleanExtra("is_pack", false);
		PalmchatLogUtils.e("get push ID: ", mItemID);
		mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;

		View backView = this.findViewById(R.id.back_button);
		backView.setBackgroundResource(R.drawable.profile_back_button);
        if (backView != null)
            backView.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.text_detail);
		
		mDownloadBtn = (Button) findViewById(R.id.btn_download);
        mDownloadingProgressBar = (ProgressBar) findViewById(R.id.downloading_progress);
        detailScrollView = (ScrollView) findViewById(R.id.sv_detail_panel);
        tv_ratinglevel = (RatingBar) findViewById(R.id.tv_ratinglevel);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        mDownloadcountView = (TextView) findViewById(R.id.tv_downloadcount);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_cost.setSelected(false);
        tv_size = (TextView) findViewById(R.id.tv_size);

		imgListView = (LinearLayout) findViewById(R.id.scroll_panel_1);

        tv_desc= (ExpandableTextView)findViewById(R.id.expand_text_view);

        comment_list_view = (ListView) findViewById(R.id.comment_list_view);
        comment_more = (Button) findViewById(R.id.comment_more);
		comment_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mCommLayout = (LinearLayout) findViewById(R.id.layout_comment);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.status_panel);
		mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

		mAppInfo = mDatailCache.getAppDetail(mItemID);		
		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(this);
		// Retry from the error view shows the loading view again and repeats the same request path
		// that onCreate uses.
		mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				if(mIsOffline)
	        		PalmPlayOfflineNetworkClient.getDetailHttpRequest("AppDetailActivity.app.detail", mItemID);
	        	else
	        		mAfCorePalmchat.AfCoreHttpPalmplayGetDetail(mItemID, Build.BRAND, null, AppDetailActivity.this);
				
			}
		});

		// Offline pages hide download count, rating and comments; offline pack items also lose the
		// download status panel.
		if (mIsOffline) {
			findViewById(R.id.iv_download).setVisibility(View.GONE);
			mDownloadcountView.setVisibility(View.GONE);
			tv_ratinglevel.setVisibility(View.GONE);
			mCommLayout.setVisibility(View.GONE);

			findViewById(R.id.iv_download).setVisibility(View.GONE);
			findViewById(R.id.tv_downloadcount).setVisibility(View.GONE);
			if (mIsPack) {
				mDownloadLayout.setVisibility(View.GONE);
			}
		}
		
		// The price row is hidden in hotspot mode.
		findViewById(R.id.layout_price).setVisibility(PalmPlayRouteManager.isHotspot() ? View.GONE : View.VISIBLE);

		// listeners
		mDownloadBtn.setOnClickListener(this);
		comment_more.setOnClickListener(this);
		findViewById(R.id.btn_rating).setOnClickListener(this);
		RatingBarUtil.setRatingBarHeightWithProgressDrawable((RatingBar)findViewById(R.id.comment_ratingbar), getResources().getDrawable(R.drawable.ic_palmplay_star_big_01));

		detailScrollView.smoothScrollTo(0, 0);

		// Built before the cache check so both the cache-hit path and a later network reply can
		// refresh the same listener.
		mStatusChangeListener=new DetailDownloadButtonListener(this,mDownloadBtn,mDownloadingProgressBar,mDownloadcountView,mAppInfo);
		//update ui info
		if (mAppInfo!=null) {
			// Cache hit: fill the page now and send no request.
			mMainLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			updateDetailInfo();

		}else{
			// Cache miss: keep the page hidden behind the loading view until a reply fills
			// DetailCache.
			mMainLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
	        if(mIsOffline)
        		PalmPlayOfflineNetworkClient.getDetailHttpRequest("AppDetailActivity.app.detail", mItemID);
	        else
	        	mAfCorePalmchat.AfCoreHttpPalmplayGetDetail(mItemID, Build.BRAND, null, this);
		}
		
		// Stays registered for the activity's lifetime and is removed in onDestroy.
		DownloadStatusManager.getInstance().putStatusChangeListener(AppDetailActivity.this, mStatusChangeListener);
	}
	
	/**
	 * Requires a non-null mAppInfo; fills every view from it, then refreshes the download button.
	 */
	private void updateDetailInfo(){
		detailScrollView.setVisibility(View.VISIBLE);
		UILManager.with(this).load(mAppInfo.iconUrl).placeholder(R.drawable.ic_palmplay_default).into(iv_icon);
		tv_name.setText(mAppInfo.name);
		tv_ratinglevel.setRating(mAppInfo.star);
		// A missing count is shown as "0" rather than left blank.
		if (mAppInfo.downloadCount == null) {
			mDownloadcountView.setText("0");
		} else {
			mDownloadcountView.setText(mAppInfo.downloadCount);
		}			
		tv_size.setText(PalmPlayCommonUtils.getSizeName(mAppInfo.size));
			
		// A price is shown only when getCoin(true) is non-null, non-empty and not "0". Example:
		// "0" falls to the free text, with tv_cost selected.
		if(mAppInfo.getCoin(true)!=null&&!mAppInfo.getCoin(true).equals("")&&!mAppInfo.getCoin(true).equals("0")){
			tv_cost.setSelected(false);
			tv_cost.setText(mAppInfo.getCoin(true));
		}else {
			tv_cost.setText(R.string.text_free);
			tv_cost.setSelected(true);
		}
		initItemsDetail(imgListView);
		tv_desc.setText(mAppInfo.descInfo);

		List<CommentInfo> evaluateInfo = mAppInfo.comment;
		int commentCount = 0;
		if (evaluateInfo != null && evaluateInfo.size() > 0) {
			evaluateAdapter = new EvaluateInfoAdapter(AppDetailActivity.this, evaluateInfo, true);
			comment_list_view.setAdapter(evaluateAdapter);
			// Called after setAdapter so the height is computed from the new rows.
			EvaluateInfoAdapter.setListViewHeightBasedOnChildren(comment_list_view);
			evaluateAdapter.setmZone(mAppInfo.zone);
			commentCount = evaluateInfo.size();
		}		
		// The "more" link appears only with 3 or more comments; for example, 2 comments or a null
		// list (counted as 0) hide it.
		if (commentCount < 3) {
			comment_more.setVisibility(View.GONE);
		}else{
			comment_more.setVisibility(View.VISIBLE);
		}
		// The listener gets this item's AppInfo before refreshing, so the button reflects its
		// download state.
		mStatusChangeListener.setmDataInfo(mAppInfo);
		mStatusChangeListener.updateStatusChanged();
	}
	
	/**
	 * Adds one ImageView per screenshot URL, in array order, all sharing mScreenShotChildOnClick.
	 * Nothing is added when the array is null.
	 */
	private void initItemsDetail(LinearLayout horizontalListView) {
		String[] Screenshot = mAppInfo.screenshot;
		if (Screenshot != null) {
			float scale = this.getResources().getDisplayMetrics().density;
			// Example: widthPixels 1080 and density 3 give 540 - 30 = 510 px per image. The 4 px
			// side margins below are not scaled by density.
			int imgWidth = (int) ((int) (getResources().getDisplayMetrics().widthPixels / 2) - 10 * scale);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(4, 0, 4, 0);
			for (int i = 0; i < Screenshot.length; i++) {
				ImageView imgView = new ImageView(this);
				imgView.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
				imgView.setOnClickListener(mScreenShotChildOnClick);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				UILManager.with(this).load(Screenshot[i]).into(imgView);
				horizontalListView.addView(imgView, params);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the current mAppInfo, which is still null if the detail has not loaded yet.
		DownloadStatusManager.getInstance().registerInfoInstance(mAppInfo);
		if(evaluateAdapter!=null){
			evaluateAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity goes away, so its window does not outlive the
		// activity.
		if (commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
		super.onDestroy();
		DownloadStatusManager.getInstance().removeStatusChangeListener(this);
	}

	public void back_previous(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		case R.id.btn_download:
			if (mAppInfo != null) {
				// observerStatus 2 pauses the download and 3 resumes it; any other value starts
				// one through DownloadDecorator, tagged with fromPageID.
				if (2 == mAppInfo.observerStatus) {
					DownloadManager.getInstance().pauseDownload(mAppInfo.itemID);
				} else if (3 == mAppInfo.observerStatus) {
					DownloadUtil.resumeDownload(this,mAppInfo.itemID);
				} else {
					DownloadDecorator.startDownloading(v, mAppInfo, fromPageID);
				}
			}
			break;

		case R.id.comment_more:
			// The comment list opens by mItemID even when the detail has not loaded; the detail
			// type is added only when it has.
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("APP_ID", mItemID);
			if (mAppInfo != null) {
				intent.putExtra("Detail_Type", mAppInfo.detailType);
			}
			startActivity(intent);
			break;

		case R.id.btn_rating:
			showCommentDialog();
			break;
		}
	}

	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		// Only replies tagged with this action are handled. On success, the itemID must equal
		// mItemID, so replies for other items are ignored. If the cache lookup still misses, the
		// loading view stays up. A failure swaps the loading view for the retry error view.
		if(mEventMainThreadEntity.getAction().equals("AppDetailActivity.app.detail")){
				String itemID =  mEventMainThreadEntity.getString("itemID");
				if (mEventMainThreadEntity.isSuccess) {
					if (mItemID != null && itemID != null && mItemID.equals(itemID)) {
						mAppInfo = mDatailCache.getAppDetail(itemID);
						if (mAppInfo != null) {
							updateDetailInfo();
							mMainLayout.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
						}
					}
				} else {
					loadingLayout.setVisibility(View.GONE);
					mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
	
				}
		}
	}

	private Dialog commentDialog;

	/**
	 * The dialog is built once and reused. Its send action posts the comment with this activity as
	 * listener and shows a progress dialog that AfOnResult dismisses.
	 */
	public void showCommentDialog() {
		if (commentDialog == null) {
			commentDialog = DetailCommentDialogUtil.getDetailCommentDialog(this, new DetailCommentDialogUtil.DetailCommentDialogListener() {
				
				@Override
				public void onSend(String commentStart, String commentStr) {
					// send request
					mAfCorePalmchat.AfCoreHttpPalmplayIssueComment(mItemID, commentStart, commentStr, PhoneDeviceInfo.getBrand(), null, AppDetailActivity.this);
					showProgressDialog(R.string.please_wait);
				}
		});
			
		}
		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		// The 232 branch rebuilds the detail from the reply; the 233 branch handles the reply to a
		// posted comment.
		if (flag == 232) {
			if (code == 0) {
				String buffer = (String) result;
				JsonParser parser = new JsonParser();
				// The cache is refilled only on code 0, but it is read either way. An entry
				// already cached for this ID can still be shown after a failed reply.
				DetailCache.getInstance().initCache((JsonObject) parser.parse(buffer));
			}
			mAppInfo = mDatailCache.getAppDetail(mItemID);
			if (mAppInfo != null) {
				mMainLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				updateDetailInfo();
                // Copies the fresh download count into the online tab cache so list pages show the
                // same number.
                PalmPlayOnlineTabCache.getInstance().updateDownloadCount(mAppInfo.itemID, mAppInfo.downloadCount);
			} else {
				loadingLayout.setVisibility(View.GONE);
				mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
			}
		} else if (flag == 233) {
			dismissProgressDialog();
			// This default message remains when parsing throws or the comment list comes back
			// null.
			String desc = getString(R.string.tips_data_error);
			if (code == 0) {
				String buffer = (String) result;
				JsonParser parser = new JsonParser();
				Gson gson = new Gson();
				try {
					JsonObject jsonObj = (JsonObject) parser.parse(buffer);
					// A reply with a "comment" array replaces the shown list. Any other reply
					// shows its "desc" string as the toast text.
					if (jsonObj.has("comment")) {
						Type type = new TypeToken<List<CommentInfo>>() {
						}.getType();
						List<CommentInfo> commentList = gson.fromJson(jsonObj.get("comment"), type);
						if (commentList != null){
							if (mAppInfo != null) {
								mAppInfo.comment = commentList;
								// Same threshold of 3 as updateDetailInfo, applied only when the
								// detail is loaded; the list itself is replaced either way.
								if(commentList.size()<3){
									comment_more.setVisibility(View.GONE);
								}else{
									comment_more.setVisibility(View.VISIBLE);
								}
							}
							evaluateAdapter = new EvaluateInfoAdapter(AppDetailActivity.this, commentList, true);
							comment_list_view.setAdapter(evaluateAdapter);
							EvaluateInfoAdapter.setListViewHeightBasedOnChildren(comment_list_view);
							desc = getString(R.string.tips_comment_successed);
						}
					} else {
						desc = gson.fromJson(jsonObj.get("desc"), String.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The comment dialog closes only on code 0; for other codes Consts shows an error
				// toast for the code and the dialog stays open.
				DetailCommentDialogUtil.dismiss();
				ToastManager.getInstance().show(AppDetailActivity.this, desc);
			} else {
				Consts.getInstance().palmPlayShowToast(this, code, flag, http_code, false);
			}
		}
	}
	
	/**
	 * Finds the tapped view's index among imgListView's children, or uses 0 if it is not found. It
	 * opens the screenshot viewer with the full URL list, that index and the app name. The index
	 * matches the URL list because initItemsDetail adds the views in screenshot order.
	 */
	class ScreenShotChildOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int position=0;
			for(int j=0,count=imgListView.getChildCount(); j<count; j++){
				if(imgListView.getChildAt(j)==v){
					position=j;
					break;
				}
			}
			Intent intent=new Intent(AppDetailActivity.this, PalmPlayScreenShotActivity.class);
			ArrayList<String> imageUrlList=new ArrayList<String>();
			for (int i = 0; i < mAppInfo.screenshot.length; i++) {
				imageUrlList.add(mAppInfo.screenshot[i]);
			}
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("ImageUrlList", imageUrlList);
			intent.putExtra("item_name", mAppInfo.name);
			startActivity(intent);
		}
		
	}
	
}
