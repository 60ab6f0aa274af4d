/*
 * Lists the apps of one offline group. For a plain group it first shows any cached page and
 * requests the first page only when the cache is empty; packs always request fresh data. Tapping a
 * row opens the app's detail screen with the group context, and each resume re-registers the list
 * with DownloadStatusManager so download states stay in step.
 */
package com.telnovel.palmchat.palmplay.fragment.offline;

import android.view.View;
import android.widget.AdapterView;

import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.adapter.CommonAppListViewAdapter;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.cache.SoftPageCache;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class PalmPlayOfflineItemListCommonFragment extends PalmPlayOfflineItemListBaseFragment {

    private List<AppInfo> mAppInfoList;

    @Override
    public void onCreateView()  {
        mAppInfoList = new ArrayList<>();

        // Packs skip the cache, so their list starts empty and LoadData(true) always runs for
        // them.
        if (!isPack)
            initInfoList();

        adapter = new CommonAppListViewAdapter(getActivity(), mAppInfoList, mListView, "Offline", !isPack);
        // Cached items hide the spinner at once; an empty list triggers the first request with the
        // full-screen spinner.
        if (mAppInfoList.size() > 0)
            mProgressBar.setVisibility(View.GONE);
        else
            LoadData(true);

        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts header rows in position, so they are subtracted to index
                // mAppInfoList.
                position = position - mListView.getHeaderViewsCount();
                AppInfo appInfo = mAppInfoList.get(position);
                ActivityUtility.switchTo(getActivity(), AppDetailActivity.class, ActivityUtility.Params.build().put("ItemID", appInfo.itemID)
                        .put("fromPage", "Offline").put("is_pack", isPack));
            }
        });
        mListView.setAdapter(adapter);

        adapter.OnCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering on every resume keeps download states current for items added since the
        // last resume.
        DownloadStatusManager.getInstance().registerInfoInstance(mAppInfoList);
        notifyDataSetChanged();
    }

    @Override
    public void initInfoList() {
        SoftPageCache pageCache = OfflineListCache.getInstance().getAppPageCache(grpID);
        if (pageCache != null && pageCache.getInfoList() != null) {
            // The list is replaced, not appended, and the cache's page index and last-page flag
            // are restored; on the last page, load-more is turned off.
            mAppInfoList.clear();
            mAppInfoList.addAll(pageCache.getInfoList());
            pageIndex = pageCache.getPageIndex();
            isPageLast = pageCache.isPageLast();
            if (pageCache.isPageLast())
                mListView.setPullLoadEnable(false);
        }
    }
}
