package com.telnovel.palmchat.ui.activity.predictwin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.core.AfLottery;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the game's paged list pages (WeekFragment, PointsRecordsFragment): an XListView over the
 * rows of the core's answers with the given flag, LIMIT rows a page. Page 0 loads the first time
 * the page is shown; a pull loads page 0 again, a load-more appends the next page.
 */
abstract class PagedListFragment<T> extends BaseFragment implements XListView.IXListViewListener, AfHttpResultListener {

	static final int LIMIT = 20;

	protected XListView mListView;
	protected final ArrayList<T> mRows = new ArrayList<T>();
	private final BaseAdapter mAdapter = new RowAdapter();
	/** Flag of the core's answers to this page's requests. */
	private final int mFlag;
	/** Page of the last request: page 0 replaces the rows, later pages are appended. */
	private int mPage;
	/** Page of the last successful answer; a load-more asks for the one after it. */
	private int mLoadedPage;
	private boolean isLoaded;

	PagedListFragment(int flag) {
		mFlag = flag;
	}

	/** Asks the core for LIMIT rows of the user afid from row start, answering to this. */
	protected abstract void requestPage(String afid, int start);

	/** The rows of a successful answer, or null when it has none. */
	protected abstract List<T> getRows(AfLottery result);

	/** Called after the rows of a successful answer are shown. */
	protected void onPageLoaded(AfLottery result) {
	}

	/** The view of row position (mRows), as BaseAdapter.getView. */
	protected abstract View getRowView(int position, View convertView, ViewGroup parent);

	/** Joins the list of the page's view; called in onCreateView. */
	protected void initList(XListView listView) {
		mListView = listView;
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		// The pager may have shown this page before its view existed.
		if (getUserVisibleHint()) {
			loadFirstPage();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mListView != null) {
			loadFirstPage();
		}
	}

	/** Loads page 0 the first time the page is shown; later loads come from the list gestures. */
	private void loadFirstPage() {
		if (!isLoaded) {
			isLoaded = true;
			request(0);
		}
	}

	@Override
	public void onRefresh(View v) {
		request(0);
	}

	@Override
	public void onLoadMore(View v) {
		request(mLoadedPage + 1);
	}

	private void request(int page) {
		mPage = page;
		requestPage(CacheManager.getInstance().getMyProfile().afId, page * LIMIT);
	}

	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
		if (flag != mFlag || mListView == null) {
			return;
		}
		mListView.stopRefresh(true);
		mListView.stopLoadMore();
		if (code != 0) {
			Consts.getInstance().showToast(context, code, flag, http_code);
			return;
		}
		AfLottery afLottery = (AfLottery) result;
		if (mPage == 0) {
			mRows.clear();
		}
		mLoadedPage = mPage;
		List<T> rows = getRows(afLottery);
		if (rows != null) {
			mRows.addAll(rows);
		}
		mAdapter.notifyDataSetChanged();
		onPageLoaded(afLottery);
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getRowView(position, convertView, parent);
		}
	}
}
