/*
 * Base for the search result list fragments. It inflates the shared search list layout and finds
 * the empty layout, the list and the progress bar. It sets the list's pull behaviour from the
 * offline route flag and builds the network error helper on the main view. It then calls the
 * subclass's no-argument onCreateView for its own setup. Subclasses supply the adapter, data
 * clearing and search data handling, and notifyDataSetChanged refreshes whichever adapter they
 * return.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.fennolix.gphone.R;

/**
 * 搜索基类
 */
public abstract class PalmPlayBaseSearchFragment extends PalmPlayBaseEventBusFragment implements OnSearchDataChangeListener {
	/** 空界面 */
	protected View mNoFoundLayout;
	/** 列表视图 */
	protected XListView mListView;
	/** 网络异常提示视图 */
	protected PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
	/** 当前播放地址索引 */
	protected int mCurrPlayTrackIndex = -1;
	/** 当前播放歌曲ID */
	protected String mCurrItemID;
	protected String mSearchKeyWord ;
	protected ProgressBar progressBar;
	protected OnSearchDataChangeListener mOnSearchDataChangeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
		// The layout is set before any lookup so that the views below can be found in it.
		setContentView(R.layout.fragment_palmplay_search_list);
		/** 空界面 */
		mNoFoundLayout = (RelativeLayout) findViewById(R.id.search_no_found_layout);
		mListView = (XListView) findViewById(R.id.palmplay_search_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Online, the list allows pull-to-load-more but not pull-to-refresh; offline, both are
		// turned off.
		if (!PalmPlayRouteManager.isOffline()) {
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(false);
		} else {
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		}
		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(mMainView);
		// The subclass hook runs last, after every shared field above is assigned, so it can rely
		// on them.
		onCreateView();
		return mMainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * 清除数据
	 */
	public abstract void cleanData();
	
	/**
	 * 获取BaseAdapter
	 * @return BaseAdapter适配器
	 */
	public abstract BaseAdapter getBaseAdapter();
	
	/**
	 * 初始化视图
	 */
	public abstract void onCreateView();
	
	/**
	 * 刷新列表视图
	 */
	protected void notifyDataSetChanged(){
		// getBaseAdapter is called twice here; a subclass returning null makes this a no-op.
		if(getBaseAdapter()!=null){
			getBaseAdapter().notifyDataSetChanged();
		}
	}
}
