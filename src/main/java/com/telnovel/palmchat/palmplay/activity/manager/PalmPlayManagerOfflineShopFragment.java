/*
 * Shows a paged list of offline shops backed by a shared cache. The view reuses cached items when
 * there are any, asks the core HTTP layer for pages of ten, and merges each JSON reply into the
 * cache before refreshing the adapter. loadData starts a request and sets isLoadingMore, which
 * only stopLoadMore clears, either when AfOnResult runs or when no network is found. The cache's
 * pageIndex holds the next page to ask for, so a reload first resets it to zero.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.OfflineShopCache;
import com.telnovel.palmchat.palmplay.model.OfflineShopInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;

public class PalmPlayManagerOfflineShopFragment extends PalmPlayBaseEventBusFragment implements XListView.IXListViewListener,AfHttpResultListener{

    private XListView mXListView;
    private View listEmptyView;
    protected AfPalmchat mAfCorePalmchat;
    private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
    /**
     * Set when a request is sent and cleared in stopLoadMore. While it is set, loadData does
     * nothing, so pull-to-load and the retry button cannot start overlapping requests.
     */
    private boolean isLoadingMore;
    private PalmPlayManagerOfflineShopAdapter mPalmPlayManagerOfflineShopAdapter;
    private ProgressBar progressBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	setContentView(R.layout.fragment_palmplay_manager_offline_shop);
    	findViews();
    	return mMainView;
    }
    
	private void findViews() {
		mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(mMainView);
		// The network-error retry goes through loadListData, so connectivity is checked before
		// asking again.
		mPalmPlayUINetworkErrorUtil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadListData();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		listEmptyView = findViewById(R.id.layout_listview_emptyview);
		((TextView) findViewById(R.id.tv_listview_emptyview)).setText(R.string.palmplay_manager_media_offline_shop_no_data);
		findViewById(R.id.layout_emptyview_content).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_content_title).setVisibility(View.VISIBLE);
		
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		findViewById(R.id.tv_content_title).setVisibility(View.VISIBLE);
		mPalmPlayManagerOfflineShopAdapter = new PalmPlayManagerOfflineShopAdapter(getActivity());
		mXListView.setAdapter(mPalmPlayManagerOfflineShopAdapter);
		
		// With nothing cached, the first page is fetched with the progress bar shown. With cached
		// items, those items are shown at once, and if the cache asks for a refresh, page zero is
		// reloaded quietly; its reply replaces the list, because a page-zero reply clears the
		// cached items.
		if (OfflineShopCache.getInstance().getOfflineShopInfo().itemList.size() <= 0){
    		OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex = 0;
    		loadData(true);
    	} else {
    		if (OfflineShopCache.getInstance().getOfflineShopInfo().isPageLast()){
				mXListView.setPullLoadEnable(false);
    		}
    		setListViewEmptyView();
    		
    		if (OfflineShopCache.getInstance().isNeedReshresh()){
    			OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex = 0;
    			loadData(false);
    		}
    	}
	}
	
	/**
	 * The empty view is attached only once items are cached or a reply has arrived, so the no-data
	 * message does not show during the first load. The null check keeps it from being set twice.
	 */
	private void setListViewEmptyView(){
    	if (mXListView != null && mXListView.getEmptyView() == null){
    		mXListView.setEmptyView(listEmptyView);
    	}
    }
    
    private void loadData(boolean isVisibleProgressbar){
    	if (!isLoadingMore){
    		PalmchatLogUtils.e("HJG", "OfflineShop -> pageIndex="+OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex);
    		isLoadingMore = true;
    		progressBar.setVisibility(isVisibleProgressbar ? View.VISIBLE : View.GONE);
    		// When the app holds no IMSI yet, it is read from the telephony service and, if
    		// non-empty, stored both in the app's device info and in the core before the request.
    		if(TextUtils.isEmpty(PalmchatApp.getOsInfo().getImsi())){
    			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    			String imsi = tm.getSubscriberId();
    			PalmchatLogUtils.e("TELNOVEL test imsi", imsi);
    	        if (!TextUtils.isEmpty(imsi)) {
    	        	PalmchatApp.getOsInfo().setImsi(imsi);
    	        	mAfCorePalmchat.AfCoreSetIMSI(imsi);
    	        }
    	    }
	        // Asks for the cached pageIndex with a page size of ten, the same size
	        // updateObjectWithAfOnResult uses to detect the last page. This fragment receives the
	        // result.
	        mAfCorePalmchat.AfCoreAfHttpPalmplayGetShopInfo(OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex, 10, PhoneDeviceInfo.getBrand(), 0L, this);
    	}
    	
    }

	@Override
	public void onRefresh(View view) {

	}

	@Override
	public void onLoadMore(View view) {
		loadListData();
	}
	
	private void loadListData(){
		if (NetworkUtils.isNetworkAvailable(context)){
			// The progress bar is shown only while the list is still empty; otherwise the request
			// runs without it.
			loadData(OfflineShopCache.getInstance().getOfflineShopInfo().itemList.size() == 0);
		}else{
			stopLoadMore();
			ToastManager.getInstance().showS(context, context.getString(R.string.network_unavailable));
		}
	}
    
    private void stopLoadMore(){
    	isLoadingMore = false;
    	mXListView.stopLoadMore();
    }

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code,Object result, Object user_data) {
		// Progress and the loading flag are reset on every reply, successful or not, so the next
		// load can start.
		progressBar.setVisibility(View.GONE);
		stopLoadMore();
		if (code == 0) {
			OfflineShopInfo mOfflineShopInfo = jsonToObject(result);
			updateObjectWithAfOnResult(mOfflineShopInfo);
			updateUIWithAfOnResultSuccess();
		} else {
			// On failure the error view appears only when nothing is cached; otherwise the
			// existing items stay visible.
			mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(OfflineShopCache.getInstance().getOfflineShopInfo().itemList.size() == 0 ? View.VISIBLE : View.GONE);
			notifyDataSetChanged();
		}
		setListViewEmptyView();
	}
	
	private void updateUIWithAfOnResultSuccess(){
		mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.GONE);
		if (OfflineShopCache.getInstance().getOfflineShopInfo().isPageLast()){
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.setPullLoadEnable(true);
		}
		notifyDataSetChanged();
	}
	
	private void updateObjectWithAfOnResult(OfflineShopInfo mOfflineShopInfo){
		if (mOfflineShopInfo != null){
			// A page-zero reply means a reload, so the cached list is emptied before its items are
			// added.
			if (mOfflineShopInfo.pageIndex == 0 ) {
				OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex = 0;
				OfflineShopCache.getInstance().getOfflineShopInfo().itemList.clear();
			}
			// Replies for any page other than the expected one leave the list unchanged. Example:
			// while page 2 is expected, a page-2 reply with 10 items is appended, keeps paging
			// open and moves pageIndex to 3. The same reply with 7 items also sets the last-page
			// flag, which disables pull-to-load.
			if (mOfflineShopInfo.pageIndex == OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex) {
				if (mOfflineShopInfo.itemList != null) {
					OfflineShopCache.getInstance().getOfflineShopInfo().itemList.addAll(mOfflineShopInfo.itemList);
				}
				OfflineShopCache.getInstance().getOfflineShopInfo().setPageLast(mOfflineShopInfo.itemList == null || mOfflineShopInfo.itemList.size() < 10);
				OfflineShopCache.getInstance().getOfflineShopInfo().pageIndex = mOfflineShopInfo.pageIndex + 1;
				OfflineShopCache.getInstance().getOfflineShopInfo().pageSum = mOfflineShopInfo.pageSum;
			}
			// The fetch time is recorded for every parsed reply, even one whose page was ignored.
			OfflineShopCache.getInstance().setLastGetDataTime(System.currentTimeMillis());
		}
	}
	
	/**
	 * Returns null for a null result, a result that is not a String, or JSON that Gson cannot
	 * parse; the caller then skips the cache update.
	 */
	private OfflineShopInfo jsonToObject(Object result){
    	OfflineShopInfo mOfflineShopInfo = null;
    	if (result != null){
	    	try {
				String buffer = (String)result;
				PalmchatLogUtils.v("TELNOVEL",buffer==null?"null":buffer);
				Gson gson = new Gson();
				mOfflineShopInfo = gson.fromJson(buffer, OfflineShopInfo.class);
			} catch (Exception e) {
				PalmchatLogUtils.e("TELNOVEL", e.toString());
				mOfflineShopInfo = null;
			}
    	}
		return mOfflineShopInfo;
	}
	
	private void notifyDataSetChanged(){
		if (mPalmPlayManagerOfflineShopAdapter != null){
			mPalmPlayManagerOfflineShopAdapter.notifyDataSetChanged();
		}
	}
}
