/*
 * Lists the e-books of one offline group using the same flow as the app list, with an e-book
 * adapter and cache. Plain groups start from the cached page when one exists, otherwise the first
 * page is requested. Packs always request fresh data. A row tap opens the e-book detail screen.
 * onResume re-registers the list with DownloadStatusManager so download states shown in rows stay
 * current.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.view.View;
import android.widget.AdapterView;

import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.adapter.PalmPlayEBookListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.EBookPageCache;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.EBookInfo;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListEbookFragment extends PalmPlayOfflineItemListBaseFragment {

    private List<EBookInfo> mEBookInfoList;

    @Override
    public void onCreateView() {
        mEBookInfoList = new ArrayList<>();
        // For packs the cache is not read, so the empty list leads straight to LoadData(true)
        // below.
        if (!isPack)
            initInfoList();

        adapter = new PalmPlayEBookListViewAdapter(getActivity(), mEBookInfoList, mListView, "Offline", !isPack);
        // A non-empty cached list hides the spinner; otherwise the first request is sent with the
        // init UI.
        if (mEBookInfoList.size() > 0)
            mProgressBar.setVisibility(View.GONE);
        else
            LoadData(true);

        mListView.setOnItemClickListener(new EBookOnItemClickListener());
        mListView.setAdapter(adapter);
        adapter.OnCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same list instance the adapter holds is registered, so status updates reach the rows
        // shown.
        DownloadStatusManager.getInstance().registerInfoInstance(mEBookInfoList);
        notifyDataSetChanged();
    }

    @Override
    public void initInfoList() {
        EBookPageCache pageCache = OfflineListCache.getInstance().getEBookPageCache(grpID);
        if (pageCache != null && pageCache.getInfoList() != null) {
            // Clearing first replaces the contents rather than appending a duplicate page.
            // pageIndex feeds the next load-more request, and the last page disables further
            // loading.
            mEBookInfoList.clear();
            mEBookInfoList.addAll(pageCache.getInfoList());
            pageIndex = pageCache.getPageIndex();
            isPageLast = pageCache.isPageLast();
            if (pageCache.isPageLast())
                mListView.setPullLoadEnable(false);
        }
    }

    private class EBookOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows take the first positions in XListView, so they are removed before
            // indexing mEBookInfoList.
            position = position - mListView.getHeaderViewsCount();
            EBookInfo eBookInfo = mEBookInfoList.get(position);
            ActivityUtility.switchTo(getActivity(), EBookDetailActivity.class, ActivityUtility.Params.build().put("ItemID", eBookInfo.itemID)
                    .put("fromPage", "Offline").put("is_pack", isPack));
        }
    }

}
