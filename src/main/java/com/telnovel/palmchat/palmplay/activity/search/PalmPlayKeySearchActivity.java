/*
 * Runs a keyword or tag search and shows the results in one of two fragments stacked in a parent
 * frame: a compound fragment, or a single fragment when the cache reports one list type. onCreate
 * finds views, reads intent extras (online only), attaches both fragments, then initData either
 * asks the single fragment for tag data or sends the keyword request. Online responses arrive in
 * AfOnResult and offline ones in onEventMainThread. Both read PalmPlayKeySearchCache and choose
 * the visible fragment by its list type count. The search field, search button, keyboard search
 * key, cancel button, back key and network error retry all feed this same flow.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.PalmPlayKeySearchCache;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.PalmTextUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联想词界面
 */
public class PalmPlayKeySearchActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener, AfHttpResultListener{

	/** 搜索输入框 */
	private EditText mSearchEditText;
	/** 输入框内容改变监听 */
	private SearchTextWatcher mSearchTextWatcher;
	/** 搜索按钮 */
	private ImageView mSearchBtn;
	/** 清空搜索 */
	private ImageView mSearchCancelBtn;
	private String tagID;
	/**
	 * Holds SEARCH_KEY or SEARCH_TAG online. A missing "type" extra becomes SEARCH_KEY, and
	 * AfOnResult switches it to SEARCH_TAG after showing the single fragment so that back closes
	 * the screen.
	 */
	private String searchType = "";
	/**
	 * The keyword last accepted for a request; offline results whose "key" differs from it are
	 * ignored.
	 */
	private String mSearchKeyWord ;
	/**
	 * Static, so it refers to the bar of the activity whose findViews ran most recently.
	 */
	public static ProgressBar progressBar;
	public static final String SEARCH_KEY = "SEARCH_KEY";
	public static final String SEARCH_TAG = "SEARCH_TAG";
	public static final String KEY_SEARCH_KEYWORD = "KEY_SEARCH_KEYWORD";
	/** 联想词最小长度 */
	private static final int KEY_MIN_LEN = 2;
	private View layoutNetworkError;
	private FrameLayout framelayout_parent;
	private FrameLayout framelayout_compound;
	private FrameLayout framelayout_single;
	/**
	 * Read from the "detailType" extra, default 0, and passed to the single fragment for tag
	 * searches.
	 */
	private int detailType ;
	private PalmPlaySearchCompoundFragment mCompoundFragment;
	private PalmPlaySearchSingleFragment mSingleFragment;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer activity's reference survives.
	 */
	public static PalmPlayKeySearchActivity mActivity;
	private AfPalmchat mAfCorePalmchat;
	/**
	 * The compound fragment calls this with a detail type; it opens PalmPlaySearchSingleActivity
	 * for the current keyword and that type. It is attached in onResume.
	 */
	private OnPalmPlayDetailTypeChangeListener mOnPalmPlayDetailTypeChangeListener = new OnPalmPlayDetailTypeChangeListener() {
		
		@Override
		public void OnPalmPlayDetailTypeChange(int paramPalmPlayDetailType) {
			//打开单类型搜索结果界面
			Intent mIntent = new Intent(PalmPlayKeySearchActivity.this, PalmPlaySearchSingleActivity.class);
			mIntent.putExtra(KEY_SEARCH_KEYWORD,mSearchKeyWord);
			mIntent.putExtra("detailType", paramPalmPlayDetailType);
			startActivity(mIntent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_key_search);
		// The keyboard starts hidden; the offline path in findViews then shows it after a delay.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mActivity = this;
		mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;
		// Order matters: findViews reads the keyword the fragments are created with, and initData
		// needs both the fragments and searchType.
		findViews();
		initFragment();
		initData();
	}
	
	/**
	 * 获取各组件实例，并初始化
	 */
	private void findViews() {
		View mViewTitleLayout = (View) findViewById(R.id.back_button);
		mViewTitleLayout.setOnClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_et);
		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mSearchCancelBtn = (ImageView) findViewById(R.id.search_cancel);
		mSearchBtn.setOnClickListener(this);
		mSearchCancelBtn.setOnClickListener(this);
		mSearchTextWatcher = new SearchTextWatcher();
		mSearchEditText.addTextChangedListener(mSearchTextWatcher);

		mSearchEditText.setOnEditorActionListener(editorActionListener);

		if (PalmPlayRouteManager.isOffline()) {
			//弹出软键盘
			showSoftKeyboard();
		}else{
			// Extras are read only online; offline the user types the keyword.
			detailType = getIntent().getIntExtra("detailType", 0);
			tagID = getIntent().getStringExtra("tagID");
			searchType = getIntent().getStringExtra("type");
			if(searchType==null){
				searchType=SEARCH_KEY;
			}
			mSearchKeyWord = getIntent().getStringExtra("SearchKey");
			mSearchEditText.setText(mSearchKeyWord);
			mSearchEditText.setFocusable(true);
			// Puts the cursor after the prefilled keyword.
			mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
		}
		
		layoutNetworkError = findViewById(R.id.layout_listview_emptyview);
		// The error layout's content is made visible with the retry message, and the whole layout
		// becomes clickable to retry.
		findViewById(R.id.layout_emptyview_content).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_listview_emptyview)).setText(R.string.network_error_and_retry);
		layoutNetworkError.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		framelayout_parent = (FrameLayout) findViewById(R.id.framelayout_parent);
		framelayout_compound = (FrameLayout) findViewById(R.id.framelayout_compound);
		framelayout_single = (FrameLayout) findViewById(R.id.framelayout_single);

	}
	
	public void initData() {
		// Offline, nothing is requested here. For a tag search the single fragment gets the tag ID
		// and detail type and requests its own data. For a keyword search the request is sent with
		// this activity as result listener.
		if (!PalmPlayRouteManager.isOffline()) {
			if(searchType.equals(SEARCH_TAG)){
				switchFragmentLayoutVisibility(framelayout_single);
				EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
				mEventMainThreadEntity.put("detailType", detailType);
				mSingleFragment.setPalmPlayTagID(tagID);
				mSingleFragment.setPalmPlaySearchType(SEARCH_TAG);
				mSingleFragment.onSearchDataRequest(mEventMainThreadEntity);
			} else if(searchType.equals(SEARCH_KEY)){
				progressBar.setVisibility(View.VISIBLE);
				mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, "", 0,PalmPlayKeySearchCache.getPageSize(),PhoneDeviceInfo.getBrand(), 0, PalmPlayKeySearchActivity.this); 
			}
		}
	}
	
	/**
	 * Both fragments are attached from the start; switchFragmentLayoutVisibility decides which
	 * frame shows.
	 */
	private void initFragment() {
		mCompoundFragment = getPalmPlaySearchCompoundFragment();
		mSingleFragment = getPalmPlaySearchSingleFragment();
		replaceFragment(R.id.framelayout_compound, mCompoundFragment);
		replaceFragment(R.id.framelayout_single, mSingleFragment);
	}
	
	/**
	 * Created once with the keyword read from the intent, which is null offline.
	 */
	private PalmPlaySearchCompoundFragment getPalmPlaySearchCompoundFragment() {
		if (mCompoundFragment == null) {
			mCompoundFragment = PalmPlaySearchCompoundFragment.newFragment(mSearchKeyWord);
		}
		return mCompoundFragment;
	}
	
	private PalmPlaySearchSingleFragment getPalmPlaySearchSingleFragment() {
		if (mSingleFragment == null) {
			mSingleFragment = PalmPlaySearchSingleFragment.newFragment(mSearchKeyWord);
		}
		return mSingleFragment;
	}
	
	/**
	 * The single frame's visibility is derived from the compound frame's just-set value: compound
	 * VISIBLE gives single GONE, and compound GONE gives single VISIBLE. One frame shows at a
	 * time; null or other views change nothing.
	 */
	private void switchFragmentLayoutVisibility(View v){
		if(v!=null){
			switch (v.getId()) {
			case R.id.framelayout_compound:
				framelayout_compound.setVisibility(View.VISIBLE);
				framelayout_single.setVisibility(framelayout_compound.getVisibility()!=View.GONE?View.GONE:View.VISIBLE);
				break;
			case R.id.framelayout_single:
				framelayout_compound.setVisibility(View.GONE);
				framelayout_single.setVisibility(framelayout_compound.getVisibility()!=View.GONE?View.GONE:View.VISIBLE);
				break;
				
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is reattached on each resume to whatever fragment the compound frame
		// currently hosts.
		checkOnPalmPlayDetailTypeChangeListener();
	}	
	
	protected void onDestroy() {
		super.onDestroy();
		if (mActivity == this)
			mActivity = null;
		// The shared search cache is reset when this screen is destroyed.
		PalmPlayKeySearchCache.resetInstance();
	};
	
	private void checkOnPalmPlayDetailTypeChangeListener(){
		Fragment frg = getSupportFragmentManager().findFragmentById(framelayout_compound.getId());
		if(frg!=null&&frg instanceof PalmPlaySearchCompoundFragment){
			((PalmPlaySearchCompoundFragment)frg).setOnPalmPlayDetailTypeChangeListener(mOnPalmPlayDetailTypeChangeListener);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onClickBackEvent();
			break;
		case R.id.search_btn:
			// 执行搜索操作
			if (NetworkUtils.isNetworkAvailable(this)){
				excuteSearch();
			}else {
				ToastManager.getInstance().show(
						this,
						getString(R.string.network_unavailable));
			}
			hideSoftKeyboard(v);
			break;
		case R.id.search_cancel:
			// Offline, the field is just cleared. Online, this screen also hands over to
			// PalmPlaySearchActivity and closes.
			if (PalmPlayRouteManager.isOffline()) {
				mSearchEditText.setText("");
			}else{
				mSearchEditText.setText("");
				ActivityUtility.switchTo(this, PalmPlaySearchActivity.class);
				finish();
			}
			break;
		case R.id.layout_listview_emptyview:
			onClickNetworkError();
			break;
		}

	}
	
	private void onClickBackEvent() {
		// From the single frame, back closes the screen if there is only one list type (no
		// compound view to return to) or this is a tag search. Otherwise it returns to the
		// compound frame.
		if(framelayout_single.getVisibility()==View.VISIBLE){
			if(PalmPlayKeySearchCache.getInstance().getListTypeCount()==1||searchType.equals(SEARCH_TAG)){
				finish();
			}else{
				switchFragmentLayoutVisibility(framelayout_compound);
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 网络异常时，重试
	 */
	private void onClickNetworkError() {
		// Resends the current keyword through the same offline or online path as a normal search.
		layoutNetworkError.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		if (PalmPlayRouteManager.isOffline()) {
			PalmPlayOfflineNetworkClient.KeySearchHttpRequest(PalmPlayKeySearchActivity.this, "offline.action.router.search", mSearchKeyWord,
					"compound");
		} else {
			mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, "", 0,PalmPlayKeySearchCache.getPageSize(),PhoneDeviceInfo.getBrand(), 0, PalmPlayKeySearchActivity.this);
		}
	}

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		/** 编辑框回车事件 */
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			// The keyboard's search action behaves like the search button and consumes the event;
			// other actions return false for default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 执行搜索操作
				if (NetworkUtils.isNetworkAvailable(PalmPlayKeySearchActivity.this)) {
					excuteSearch();
				}else {
					ToastManager.getInstance().show(
							PalmPlayKeySearchActivity.this,
							getString(R.string.network_unavailable));
				}
				hideSoftKeyboard(textView);
				return true;
			}
			return false;
		}
	};

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button shows only while the field is focusable and not empty.
			if (mSearchEditText.isFocusable() && s.length() > 0) {
				mSearchCancelBtn.setVisibility(View.VISIBLE);
			} else {
				mSearchCancelBtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * 执行搜索操作
	 */
	private void excuteSearch() {
		// keyWord is the text after replaceFirstTrim, and tempSearchKey is its fully trimmed form.
		// For example "a" fails the length check below and only a toast is shown.
		String keyWord = PalmTextUtils.replaceFirstTrim(mSearchEditText.getText().toString());
		String tempSearchKey = PalmTextUtils.trim(keyWord);
		// Reset before validation, so even a rejected search leaves tag mode for the back key.
		searchType = SEARCH_KEY;
		boolean isValid = false;
		if(!TextUtils.isEmpty(tempSearchKey)&&tempSearchKey.length()>=KEY_MIN_LEN){
			isValid = true;
		}
		// Both the keyword and its trimmed form need at least KEY_MIN_LEN (2) characters.
		// Otherwise only a toast is shown and no request is sent.
		if (isValid&&keyWord!=null&&keyWord.length()>=KEY_MIN_LEN) {
			mSearchKeyWord = keyWord;
			progressBar.setVisibility(View.VISIBLE);
			if (PalmPlayRouteManager.isOffline()) {
				PalmPlayOfflineNetworkClient.KeySearchHttpRequest(PalmPlayKeySearchActivity.this, "offline.action.router.search", mSearchKeyWord,
						"compound");
			} else {
				mAfCorePalmchat.AfCoreHttpPalmplaySearchCategory(mSearchKeyWord, "", 0,PalmPlayKeySearchCache.getPageSize(),PhoneDeviceInfo.getBrand(), 0, PalmPlayKeySearchActivity.this);
			}
		} else {
			ToastManager.getInstance().show(
					PalmPlayKeySearchActivity.this,
					R.string.tips_search_key_less_two);
		}
	}
	
	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		super.onEventMainThread(mEventMainThreadEntity);
		// Offline search results; the progress bar is hidden whatever the outcome.
		if (mEventMainThreadEntity.getAction().equals("offline.action.router.search")) {
			String key = mEventMainThreadEntity.getString("key");
			progressBar.setVisibility(View.GONE);
			if (mEventMainThreadEntity.isSuccess) {
				// Results for a keyword other than the current one are dropped without changing
				// the layout.
				if (mSearchKeyWord != null && key != null&&mSearchKeyWord.equals(key)) {
					// One list type: the single fragment shows, with the detail type of the first
					// cached item.
					if(PalmPlayKeySearchCache.getInstance().getListTypeCount()==1){
						List<MusicInfo> musicInfos = PalmPlayKeySearchCache.getInstance().getSearchList();
						switchFragmentLayoutVisibility(framelayout_single);
						Fragment frg = getSupportFragmentManager().findFragmentById(framelayout_single.getId());
						if(frg!=null&&frg instanceof PalmPlaySearchSingleFragment){
							EventMainThreadEntity mCompoundEventMainThreadEntity = new EventMainThreadEntity();
							mCompoundEventMainThreadEntity.put(KEY_SEARCH_KEYWORD, mSearchKeyWord);
							mCompoundEventMainThreadEntity.put("detailType", musicInfos.get(0).detailType);
							PalmPlaySearchSingleFragment mPalmPlaySearchSingleFragment = (PalmPlaySearchSingleFragment)frg;
							mPalmPlaySearchSingleFragment.setPalmPlaySearchType(SEARCH_KEY);
							mPalmPlaySearchSingleFragment.onSearchDataChange(mCompoundEventMainThreadEntity);
						}
					}else{
						switchFragmentLayoutVisibility(framelayout_compound);
						// Several types: the keyword is added to the received entity, which is
						// passed to every hosted search fragment.
						mEventMainThreadEntity.put(KEY_SEARCH_KEYWORD, mSearchKeyWord);
						notifyAllFragmentOnSearchDataChange(mEventMainThreadEntity);
					}
				}
			} else {
				layoutNetworkError.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Walks each child frame of the parent, finds the fragment hosted there by the frame's id, and
	 * clears any base search fragment.
	 */
	private void cleanAllFragmentData(){
		if(framelayout_parent!=null){
			int count = framelayout_parent.getChildCount();
			for(int i = 0;i<count;i++){
				View childView = framelayout_parent.getChildAt(i);
				Fragment frg = getSupportFragmentManager().findFragmentById(childView.getId());
				if(frg!=null&&frg instanceof PalmPlayBaseSearchFragment){
					((PalmPlayBaseSearchFragment)frg).cleanData();
				}
			}
		}
		
	}
	
	public interface OnPalmPlayDetailTypeChangeListener{
		public void OnPalmPlayDetailTypeChange(int paramPalmPlayDetailType);
	}
	
	/**
	 * 同步搜索结果到每个Fragment
	 * @param mEventMainThreadEntity 每个Fragment都要同步的数据
	 */
	private void notifyAllFragmentOnSearchDataChange(EventMainThreadEntity mEventMainThreadEntity){
		// Children are matched to fragments by container id, so only fragments placed in direct
		// child frames of the parent are reached. Afterwards searchType returns to SEARCH_KEY.
		if(framelayout_parent!=null){
			int count = framelayout_parent.getChildCount();
			for(int i = 0;i<count;i++){
				View childView = framelayout_parent.getChildAt(i);
				Fragment frg = getSupportFragmentManager().findFragmentById(childView.getId());
				if(frg!=null&&frg instanceof PalmPlayBaseSearchFragment){
					((PalmPlayBaseSearchFragment)frg).onSearchDataChange(mEventMainThreadEntity);
				}
			}
			searchType=SEARCH_KEY;
		}
		
		
	}
	
	//显示软键盘
	public void showSoftKeyboard() {
		// Shows the keyboard after 300 ms; the task runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() { 
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mSearchEditText,0);
			}
		}, 300);
	}
	public void hideSoftKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key uses the same logic as the back button and is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBackEvent();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void AfOnResult(int handle, int id, int code, int httpCode, Object result, Object data) {
		switch (id) {
		// Only responses with id 245 are handled; any other id is ignored.
		case 245:
			progressBar.setVisibility(View.GONE);

			// On a non-zero code the error layout is shown; its click handler retries the request.
			if (code == 0) {
				// On success the response string is parsed as JSON into the cache for the current
				// keyword.
				String buffer = (String) result;
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(buffer, JsonObject.class);
				PalmPlayKeySearchCache.getInstance().initOnlineCache(jsonObject,mSearchKeyWord);
			} else {
				layoutNetworkError.setVisibility(View.VISIBLE);
				break;
			}
			// With one list type the single fragment shows. Its detail type comes from the first
			// cached item, or 6 when the list is empty.
			if(PalmPlayKeySearchCache.getInstance().getListTypeCount()==1){
				List<MusicInfo> musicInfos = PalmPlayKeySearchCache.getInstance().getSearchList();
				switchFragmentLayoutVisibility(framelayout_single);
				Fragment frg = getSupportFragmentManager().findFragmentById(framelayout_single.getId());
				if(frg!=null&&frg instanceof PalmPlaySearchSingleFragment){
					EventMainThreadEntity mCompoundEventMainThreadEntity = new EventMainThreadEntity();
					mCompoundEventMainThreadEntity.put(KEY_SEARCH_KEYWORD, mSearchKeyWord);
					mCompoundEventMainThreadEntity.put("detailType", musicInfos.size()>0?musicInfos.get(0).detailType:6);
					PalmPlaySearchSingleFragment mPalmPlaySearchSingleFragment = (PalmPlaySearchSingleFragment)frg;
					mPalmPlaySearchSingleFragment.setPalmPlaySearchType(SEARCH_KEY);
					mPalmPlaySearchSingleFragment.onSearchDataChange(mCompoundEventMainThreadEntity);
					
					
					// Set only when the single fragment was found; it makes back close the screen
					// instead of showing the empty compound view.
					searchType=SEARCH_TAG;
				}
				
			}else{
				// With zero or several types, a fresh entity carrying the keyword goes to every
				// search fragment, and searchType ends as SEARCH_KEY.
				switchFragmentLayoutVisibility(framelayout_compound);
				EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
				mEventMainThreadEntity.put(KEY_SEARCH_KEYWORD, mSearchKeyWord);
				notifyAllFragmentOnSearchDataChange(mEventMainThreadEntity);
			}
			break;
		default:
			break;
		}
	}
}
