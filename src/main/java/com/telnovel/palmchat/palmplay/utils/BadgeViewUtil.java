/*
 * Chooses which badge the main screen's manager entry shows, based on two sources: the count of
 * active shadow downloads in DownloadManager and the update list in InstalledAppsUpdateCache.
 * Active downloads take priority over pending updates, and when neither exists every badge is
 * hidden. Both overloads read these singletons afresh on each call, so they can be called again
 * whenever either source changes. Both overloads also accept null views.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.customview.PalmPlayBadgeTextView;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.model.ClientVersion;

import java.util.List;

public class BadgeViewUtil {
    //show desktop
    public static void mainUIPalmPlayManagerUpdateBadge(TextView mBadgeView_1, TextView mBadgeView_2) {

        // A positive download count wins even when updates are pending. The count is fetched from
        // the singleton a second time for the badge text.
        if (DownloadManager.getInstance().getShadowDownloadingInfoListSize() > 0) {
            if (mBadgeView_1 != null) {
                mBadgeView_1.setVisibility(View.VISIBLE);
                mBadgeView_1.setText(String.valueOf(DownloadManager.getInstance().getShadowDownloadingInfoListSize()));
            }
            if (mBadgeView_2 != null) {
                mBadgeView_2.setVisibility(View.GONE);
            }
        } else {
            List<ClientVersion.UpdateItem> listUpdateItem = InstalledAppsUpdateCache.getInstance().getUpdateList();
            if (listUpdateItem != null && listUpdateItem.size() > 0) {
                if (mBadgeView_1 != null) {
                    mBadgeView_1.setVisibility(View.GONE);
                }
                if (mBadgeView_2 != null) {
                    mBadgeView_2.setVisibility(View.VISIBLE);
                    // Empty text makes the second badge a bare marker that shows that updates
                    // exist, without a number.
                    mBadgeView_2.setText("");
                }
            } else {
                // With no downloads and a null or empty update list, both badges are hidden.
                if (mBadgeView_1 != null) {
                    mBadgeView_1.setVisibility(View.GONE);
                }
                if (mBadgeView_2 != null) {
                    mBadgeView_2.setVisibility(View.GONE);
                }

            }
        }
    }

    //show desktop
    public static void mainUIPalmPlayManagerUpdateBadge(PalmPlayBadgeTextView mPalmPlayBadgeTextView) {

        if (DownloadManager.getInstance().getShadowDownloadingInfoListSize() > 0) {
            if (mPalmPlayBadgeTextView != null) {
                mPalmPlayBadgeTextView.setVisibility(View.VISIBLE);
                // The cast requires the badge's parent to be a FrameLayout. The count badge sits
                // 4dp from the corner, while the update marker below uses 8dp.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mPalmPlayBadgeTextView.getLayoutParams();
                param.topMargin = DisplayUtil.dip2px(mPalmPlayBadgeTextView.getContext(), 4);
                param.rightMargin = DisplayUtil.dip2px(mPalmPlayBadgeTextView.getContext(), 4);
                // This branch passes false as the first argument and the update branch passes
                // true. Both pass the download count and 10.
                mPalmPlayBadgeTextView.setAttr(false, true, DownloadManager.getInstance().getShadowDownloadingInfoListSize(), 10);
            }

        } else {
            List<ClientVersion.UpdateItem> listUpdateItem = InstalledAppsUpdateCache.getInstance().getUpdateList();
            if (listUpdateItem != null && listUpdateItem.size() > 0) {
                if (mPalmPlayBadgeTextView != null) {
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mPalmPlayBadgeTextView.getLayoutParams();
                    param.topMargin = DisplayUtil.dip2px(mPalmPlayBadgeTextView.getContext(), 8);
                    param.rightMargin = DisplayUtil.dip2px(mPalmPlayBadgeTextView.getContext(), 8);
                    mPalmPlayBadgeTextView.setVisibility(View.VISIBLE);
                    // This branch is reached only when the download count is not positive, so the
                    // count passed here is at most zero.
                    mPalmPlayBadgeTextView.setAttr(true, true, DownloadManager.getInstance().getShadowDownloadingInfoListSize(), 10);


                }
            } else {
                if (mPalmPlayBadgeTextView != null) {
                    // Only visibility changes here; the margins keep whatever value was last set.
                    mPalmPlayBadgeTextView.setVisibility(View.GONE);
                }


            }
        }
    }
}
