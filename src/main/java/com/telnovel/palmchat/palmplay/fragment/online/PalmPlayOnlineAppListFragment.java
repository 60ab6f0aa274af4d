/*
 * Shows one online ranking page of apps in a pull-to-refresh XListView, with an ad header above
 * the rows. newFragment stores the page name and a load-on-create flag in the arguments, and
 * onCreate reads them back. findViews binds the list, header and adapter to the PageCache kept for
 * that page name in PalmPlayOnlineTabCache. A refresh requests page 0 with a non-null user_data,
 * and a load-more requests the cache's current page index with null user_data. Both replies arrive
 * in AfOnResult, which stops both indicators, parses the JSON into the PageCache and copies the
 * cache's list into mAppInfoList for display. isRefreshing and isLoadingMore keep a second request
 * of the same kind from being sent while one is pending.
 */
package com.telnovel.palmchat.palmplay.fragment.online;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.adapter.CommonAppListViewAdapter;
import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.PageCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOnlineTabCache;
import com.telnovel.palmchat.palmplay.customview.PalmPlayAdCustomView;
import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.util.AppUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.listener.AfHttpResultListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PalmPlayOnlineAppListFragment extends PalmPlayBaseEventBusFragment
		implements XListView.IXListViewListener,
		AfHttpResultListener {

	/**
	 * May be set before the views exist; findViews passes the stored value to the adapter, and
	 * setIMessenger passes it on directly once the adapter exists.
	 */
	private IMessenger mIMessenger;
	/**
	 * Holds the parsed pages and ads for mPageName; mAppInfoList is only a copy of its info list
	 * for display.
	 */
	private PageCache<AppInfo> mPageCache;
	private String mPageName = "";
	private XListView mListView;
	/**
	 * The adapter's list; it is cleared and refilled in place after every change to the cache.
	 */
	private List<AppInfo> mAppInfoList; // 展示在listview中的列表
	private CommonAppListViewAdapter mAdapter;
	/**
	 * Each flag is set when its request is sent, and cleared by settingStop when any reply arrives
	 * or by the offline branches.
	 */
	private boolean isLoadingMore, isRefreshing;
	private PalmPlayAdCustomView mAdCustomView;
	/**
	 * One-shot: init clears it after starting the first refresh, so a later call to init does not
	 * refresh again.
	 */
	private boolean isLoadDataOnCreate = false;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;

	public void setIMessenger(IMessenger iMessenger) {
		mIMessenger = iMessenger;
		if (mAdapter != null)
			mAdapter.setIMessenger(mIMessenger);
	}

	public static PalmPlayOnlineAppListFragment newFragment(String pageName, boolean isLoadDataOnCreate) {
		PalmPlayOnlineAppListFragment fragment = new PalmPlayOnlineAppListFragment();
		// init data
		Bundle bundle = new Bundle();
		bundle.putString("PageName", pageName);
		bundle.putBoolean("isLoadDataOnCreate", isLoadDataOnCreate);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mPageName = bundle.getString("PageName");
			isLoadDataOnCreate = bundle.getBoolean("isLoadDataOnCreate");
		}

		// The core object through which both page requests are sent, with this fragment as the
		// result listener.
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout becomes mMainView, which the findViewById calls and the network error helper
		// depend on.
		setContentView(R.layout.fragment_palmplay_online_app_list);
		findViews();
		init();
		return mMainView;
	}


	private void findViews() {
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mPageCache = (PageCache<AppInfo>) PalmPlayOnlineTabCache.getInstance().getPageCache(mPageName);

		mAppInfoList = new ArrayList<AppInfo>();

		mAdCustomView = new PalmPlayAdCustomView(getActivity());
		mAdCustomView.SetFromPage("Feature");
		// The ad header is added before setAdapter, so every list position is offset by the header
		// count, as the click listener handles.
		mListView.addHeaderView(mAdCustomView);
		// Cached ads are shown at once, before any network reply.
		mAdCustomView.setAdInfoList(mPageCache.getAdList());


		mAdapter = new CommonAppListViewAdapter(getActivity(), mAppInfoList,
				mListView, mPageName, true);
		mAdapter.setIMessenger(mIMessenger);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener (new AppListItemClickListener ());

		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(mMainView);
		mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					    loadListData();
					}
				});
		mAdapter.onCreateView();
	}

	private void init() {
		// Seeds the display from the cache so earlier pages appear immediately when the view is
		// rebuilt.
		List<AppInfo> infoList = mPageCache.getInfoList();
		mAppInfoList.clear();
		mAppInfoList.addAll(infoList);

		if (isLoadDataOnCreate) {
			isLoadDataOnCreate = false;
			showRefresh();
		}
	}

	public void loadFirstPageDataIfAdded () {
		// Refreshes only when the fragment is attached and nothing is shown yet.
		if (isAdded () && mAppInfoList.size () == 0) {
			showRefresh ();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.onResume();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.onDestroy();
	}

	@Override
	public void onClick(View arg0) {

	}


	private void loadListData() {
		// Without a network it stops the load-more footer and shows a toast instead of requesting.
		if (NetworkUtils.isNetworkAvailable(context)) {

			if (!isLoadingMore) {
				isLoadingMore = true;
				// Requests the cache's current page index; the null user_data marks the reply as a
				// load-more in AfOnResult.
				mAfCorePalmchat.AfCoreHttpPalmplayRank(mPageCache.getPageIndex(),PageCache.getPageSize(),mPageName,Build.BRAND, null, this);
			}

			if (isAdded() && mAppInfoList.size() == 0) {
			}

		} else {
		    stopLoadMore();
			ToastManager.getInstance().show(getActivity(),
					getString(R.string.network_unavailable));
		}
	}

    private void loadRefreshData() {
        isRefreshing = true;
        // Always asks for page 0; the non-null user_data makes AfOnResult reset the cache before
        // parsing.
        mAfCorePalmchat.AfCoreHttpPalmplayRank(0, PageCache.getPageSize(), mPageName, Build.BRAND, 0, this);
    }

	private void stopLoadMore () {
		isLoadingMore = false;
		mListView.stopLoadMore ();
	}

	@Override
	public void replaceFragment(int viewID, Fragment fragment){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The tag combines the class name and hash code, so each fragment instance gets its own
		// tag.
		String name = fragment.getClass().getName() + fragment.hashCode();
		transaction.replace(viewID, fragment, name);
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Allows the commit even after state was saved, at the cost that the replacement may not
		// survive state restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onRefresh(View view) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A refresh already pending is not repeated; load-more is cleared and pull-to-load
            // turned back on, because a fresh first page may not be the last.
            if (!isRefreshing) {
                mListView.hideFooter();
                isRefreshing = true;
                isLoadingMore = false;
                loadRefreshData();
                mListView.setPullLoadEnable(true);
            }
        } else {
            ToastManager.getInstance().show(context, mFragmentVisible, context.getString(R.string.network_unavailable));
            stopRefresh();
        }

	}

	public void showRefresh(){
		if (NetworkUtils.isNetworkAvailable(PalmchatApp.getApplication())) {
			// 手动刷新，需要显示出刷新控件，并模拟刷新状态
			if(getActivity () != null){
				// The list is given a 60 dp padding through performRefresh to show the refresh
				// header.
				int padding = AppUtils.dpToPx(getActivity(), 60);
				mListView.performRefresh(padding);
			}
		} else {
			ToastManager.getInstance().show(context,
					mFragmentVisible, getResources().getString(R.string.network_unavailable));
			stopRefresh();
		}
	}

	private void stopRefresh() {
        isRefreshing = false;
        mListView.stopRefresh2();
        // The refresh time is stamped whenever refreshing stops, including after a network
        // failure.
        mListView.setRefreshTime(mDateFormat.format(new Date(System.currentTimeMillis())));
	}

    public void settingStop(){
        PalmchatLogUtils.println("PalmPlayOnlineAppListFragment settingStop" + " isRefreshing = " + isRefreshing);
        if (isRefreshing) {
            stopRefresh();
        }
        if (isLoadingMore) {
            stopLoadMore();
        }
    }

	@Override
	public void onLoadMore(View view) {
		loadListData();
	}

    @Override
    public void AfOnResult (int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // Both indicators are stopped for any reply, whichever request it answers.
        dismissProgressDialog();
        settingStop();

        if (code == 0) {
            if (user_data != null) { // 下拉刷新
                // Clears the cached pages before the first page is parsed, so refreshed data
                // replaces the old list.
                mPageCache.resetData();
            }

            try {
                String buffer = (String) result;
                PalmchatLogUtils.v("TELNOVEL", buffer);
                JsonParser parser = new JsonParser();
                mPageCache.initCache((JsonObject) parser.parse(buffer));

            } catch (Exception e) {
                PalmchatLogUtils.e("TELNOVEL", e.toString());
            }

            if (mPageCache.isPageLast()) {
                mListView.setPullLoadEnable(false);
            }

            mAdCustomView.setAdInfoList(mPageCache.getAdList());
            List<AppInfo> infoList = mPageCache.getInfoList();
            mAppInfoList.clear();
            mAppInfoList.addAll(infoList);
            mAdapter.notifyDataSetChanged();

            // The refresh time is updated only while the page index is at most 1.
            if (mPageCache.getPageIndex() <= 1) {
                mListView.setRefreshTime(mDateFormat.format(new Date(System.currentTimeMillis())));
            }
        } else {
            // A failed request with page index at most 0 falls back to loadFromCache; later
            // failures only show a toast, and only when result is null.
            if (mPageCache.getPageIndex() <= 0) {
                mPageCache.loadFromCache();
                mAdCustomView.setAdInfoList(mPageCache.getAdList());
                List<AppInfo> infoList = mPageCache.getInfoList();
                mAppInfoList.clear();
                mAppInfoList.addAll(infoList);
                mAdapter.notifyDataSetChanged();

            } else if (result == null) {
                ToastManager.getInstance ().show (context, R.string.network_unavailable);
            }
        }
        // The error view is shown whenever the list is empty after handling, on success as well as
        // failure.
        if (isAdded()) {
            mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(mAppInfoList.size() == 0 ? View.VISIBLE
                    : View.GONE);
        }
    }

    public void setListScrolltoTop () {
        if (null != mListView && mListView.getCount () > 0) {
            mListView.setListScrolltoTop ();
        }
    }

    public void stopListViewScroll () {
        if (null != mListView) {
            mListView.stopListViewScroll ();
        }
    }

	class AppListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// 减去Head View的数量得到数据下标
			int dataItemIndex = position;
			int headViewersCount = mListView.getHeaderViewsCount();
			if (headViewersCount > 0)
			    dataItemIndex -= headViewersCount;
			// Taps on the header give a negative index and taps past the data give an index too
			// large; both only redraw the list.
			if (dataItemIndex >=0 && dataItemIndex < mAppInfoList.size()){
				AppInfo info = mAppInfoList.get(dataItemIndex);
					Intent i = new Intent(getActivity(), AppDetailActivity.class);
					i.putExtra("ItemID", info.itemID);
					i.putExtra("fromPage", mPageName);
					startActivity(i);
			} else {
			    mAdapter.notifyDataSetChanged();
			}
		}
	}
}
