/*
 * Fills a ListView with one row per AppInfo, showing the icon, the name, a rating or price, and
 * the download count and size. When download controls are on, each row also shows either an info
 * block or a progress block, plus a button styled by the item's status. The row button's listener
 * maps the row back to its AppInfo, then pauses, resumes or starts a download. The base class
 * registers the listener from loaderInterfaceStatusChange with DownloadStatusManager, using this
 * adapter as key. Most download and package events redraw every row, while progress events update
 * only the matching visible row.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.DownloadUtil;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayWifiManager;
import com.telnovel.palmchat.palmplay.model.AppInfo;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.telnovel.palmchat.util.AppUtils;
import com.fennolix.gphone.R;

import java.util.List;

/**
 * 一个应用列表的适配器 使用的布局文件是layout_palmplay_home_feature_list_item
 */
public class CommonAppListViewAdapter extends PalmPlayBaseDownloadAdapter {

    /**
     * Backing data, shared by reference with the caller; every index into it excludes ListView
     * header rows.
     */
    private List<AppInfo> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Needed to map between ListView positions, which count header rows, and mList indices, and to
     * reach the row views that are on screen for progress updates.
     */
    private ListView mListView;
    /**
     * When false, rows never show the progress block or the action button, and progress callbacks
     * are ignored.
     */
    private boolean mIsDwoanlod;
    /**
     * Passed to DownloadDecorator.startDownloading as the source page when a row starts a
     * download.
     */
    private String mFromPage;

    /**
     * Optional; when set, it is told before each full refresh caused by a download or package
     * event.
     */
    private IMessenger mIMessenger ;

    /**
     * super(mActivity) runs before these assignments and already calls the loader methods below,
     * so those must not depend on fields set here.
     */
    public CommonAppListViewAdapter(Activity mActivity, List<AppInfo> alist, ListView listView, String fromPage, boolean isDwoanlod) {
        super(mActivity);
        this.mList = alist;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mListView = listView;
        mFromPage = fromPage;
        mIsDwoanlod = isDwoanlod;
    }

    public void setIMessenger(IMessenger messenger){
        mIMessenger = messenger ;
    }

    /**
     * Affects only downloads started after this call, because the click listener reads mFromPage
     * at click time.
     */
    public void setFromPage(String fromPage){
        this.mFromPage = fromPage;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a slot, not an app, and changes when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views and the click listener are created only for new rows; recycled rows reuse the
        // holder from the tag, so every field that varies by item is set again below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_palmplay_home_feature_list_item, null);

            holder = new ViewHolder();
            holder.iamge = (ImageView) convertView.findViewById(R.id.item_for_applist_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_for_applist_title);
            holder.star = (RatingBar) convertView.findViewById(R.id.item_for_applist_bar);
            holder.price_tv = (TextView) convertView.findViewById(R.id.item_price);
            holder.button = (Button) convertView.findViewById(R.id.item_for_applist_button);
            holder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
            holder.download_count_img = (ImageView)convertView.findViewById(R.id.download_count_img) ;
            holder.downloadcount_size_tv = (TextView) convertView.findViewById(R.id.downloadcount_size_tv) ;
            holder.downloading_layout = (LinearLayout) convertView.findViewById(R.id.downloading_layout);
            holder.downloading_size = (TextView) convertView.findViewById(R.id.downloading_size);
            holder.item_tv_progress = (TextView) convertView.findViewById(R.id.downloading_speed);
            holder.downloadingProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadingProgressBar);
            // In hotspot mode the title gets a 10dp top margin and the bottom row a 10dp bottom
            // margin; any exception, such as layout params of another type, leaves the default
            // margins.
            if (PalmPlayRouteManager.isHotspot())
            {
                try {
                    LinearLayout.LayoutParams title_param = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                    title_param.topMargin = AppUtils.dpToPx(mActivity, 10);
                    LinearLayout.LayoutParams downloading_size_param = (LinearLayout.LayoutParams) convertView.findViewById(R.id.layout_bottom).getLayoutParams();
                    downloading_size_param.bottomMargin = AppUtils.dpToPx(mActivity, 10);
                } catch (Exception e) {

                }
            }
            // One listener per inflated row; it looks up its item from the view's position at
            // click time, so it stays correct after the row is recycled.
            holder.button.setOnClickListener(new DownloadBtnOnClickListener());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo info = mList.get(position);
        DownloadStatusManager.getInstance().registerInfoInstance(info);

        holder.title.setText(info.name);

        // Reset on each bind, because a recycled row may still be selected from a free item.
        holder.price_tv.setSelected(false);
        // Offline mode shows a price in place of the star rating; an empty or "0" price becomes
        // the free text and is shown as selected. Hotspot mode then hides the price as well,
        // leaving neither price nor stars.
        if (PalmPlayRouteManager.isOffline()){
            holder.price_tv.setVisibility(View.VISIBLE);
            holder.star.setVisibility(View.GONE);
            String priceStr = info.getCoin(true);
            if (TextUtils.isEmpty(priceStr) || priceStr.equals("0")){
                priceStr = mActivity.getString(R.string.text_free);
                holder.price_tv.setSelected(true);
            }
            holder.price_tv.setText(priceStr);

            if (PalmPlayRouteManager.isHotspot()) {
                holder.price_tv.setVisibility(View.GONE);
            }
        } else {
            holder.price_tv.setVisibility(View.GONE);
            holder.star.setVisibility(View.VISIBLE);
            holder.star.setRating(info.star);
        }

        UILManager.with(mActivity).load(info.iconUrl).placeholder(R.drawable.ic_palmplay_default).into(holder.iamge);

        // With a download count, {$targetName} in the string resource is replaced by the count and
        // {$target2Name} by the formatted size; without one, only the size is shown and the count
        // icon is hidden.
        if (info.downloadCount != null){
            holder.download_count_img.setVisibility(View.VISIBLE);
            String download_size_str = PalmPlayCommonUtils.replace(mActivity.getString(R.string.text_download_and_size), "{$targetName}", info.downloadCount);
            download_size_str = PalmPlayCommonUtils.replace(download_size_str, "{$target2Name}", PalmPlayCommonUtils.getSizeName(info.size));
            holder.downloadcount_size_tv.setText(download_size_str) ;
        } else {
            holder.download_count_img.setVisibility(View.GONE);
            holder.downloadcount_size_tv.setText(PalmPlayCommonUtils.getSizeName(info.size));
        }

        FileDownloadInfo downloadingInfo = null;
        // Status 2 or 3, the states the click listener pauses or resumes, swaps the info block for
        // the progress block; in every other case downloadingInfo stays null.
        if (mIsDwoanlod && ( 2 == info.observerStatus ||  3 == info.observerStatus)) {
            holder.info_layout.setVisibility(View.GONE);
            holder.downloading_layout.setVisibility(View.VISIBLE);
            downloadingInfo = DownloadManager.getInstance().getDownloadingInfo(info.itemID);
            if (downloadingInfo != null) {
                String sizeStr = PalmPlayCommonUtils.getSizeName(downloadingInfo.downloadedSize) + "/" + PalmPlayCommonUtils.getSizeName(downloadingInfo.sourceSize);
                holder.downloading_size.setText(sizeStr);
                int progress = 0;
                if (downloadingInfo.sourceSize > 0){
                    // Multiplying before dividing keeps whole-percent precision, e.g. 3,000 of
                    // 12,000 bytes gives 300,000 / 12,000 = 25; a non-positive sourceSize leaves
                    // progress at 0.
                    progress = (int) ((downloadingInfo.downloadedSize*100) / downloadingInfo.sourceSize);
                }
                holder.downloadingProgressBar.setProgress(progress);
                // 下载状态为3时速度显示0K/S
                if (3 == downloadingInfo.downloadStatus) {
                    holder.item_tv_progress.setText("0K/S");
                    // The selected state marks the bar as paused; it is cleared otherwise so that
                    // a recycled row does not keep it.
                    holder.downloadingProgressBar.setSelected(true);
                } else {
                    holder.downloadingProgressBar.setSelected(false);
                }
            }
        } else {
            holder.info_layout.setVisibility(View.VISIBLE);
            holder.downloading_layout.setVisibility(View.GONE);
        }

        if (mIsDwoanlod) {
            checkStatus(info, holder.button, downloadingInfo);
        } else {
            holder.button.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows avoid repeated findViewById calls.
     */
    public class ViewHolder {
        public ImageView iamge;
        public TextView title;
        public RatingBar star;
        public TextView price_tv ;
        public Button button;
        public LinearLayout info_layout, downloading_layout;
        public TextView downloading_size;
        public TextView item_tv_progress;
        public ProgressBar downloadingProgressBar;
        public ImageView download_count_img ;
        public TextView downloadcount_size_tv ;
    }

    /**
     * 下载按钮点击监听器
     */
    public class DownloadBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getPositionForView counts header rows, so they are subtracted to index mList; e.g.
            // with one header, ListView position 3 is item 2.
            int position = mListView.getPositionForView(v);
            position = position - mListView.getHeaderViewsCount();

            AppInfo appInfo = mList.get(position);
            if (appInfo != null) {
                int status = appInfo.observerStatus;
                // Status 2 pauses and status 3 resumes; every other status passes the row to
                // DownloadDecorator.startDownloading with the current source page.
                if (2 == status) {
                    DownloadManager.getInstance().pauseDownload(appInfo.itemID);
                } else if (3 == status){
                    DownloadUtil.resumeDownload(mActivity, appInfo.itemID);
                } else {
                    DownloadDecorator.startDownloading(v, appInfo, mFromPage);
                }
            }
        }
    }

    /**
     * 更新进度
     *
     * @param position 列表中的位置（含头部）
     * @param progress 下载进度百分比
     */
    public void UpdateOnItemProgressbar(int position, int progress, FileDownloadInfo downloadInfo, int speed) {

        // 下载进度为0的情况下，不更新界面
        if (progress <= 0) {return;}

        // position includes header rows, which matches ListView's visible range; getChildAt needs
        // the offset from the first visible row, e.g. position 7 with first 5 is child 2. Rows off
        // screen are skipped and get redrawn when bound again.
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        if ((position < first) || (position > last)) {return;}

        View view = mListView.getChildAt(position - first);
        if (view == null) {return;}

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloadingProgressBar);
        if (progressBar == null) {return;}

        progressBar.setProgress(progress);
        TextView downloading_size = (TextView) view.findViewById(R.id.downloading_size);
        downloading_size.setText(PalmPlayCommonUtils.getSizeName(downloadInfo.sourceSize));

        // Downloaded and total size are shown in the same format that getView uses.
        String sizeStr = PalmPlayCommonUtils.getSizeName(downloadInfo.downloadedSize) + "/" + PalmPlayCommonUtils.getSizeName(downloadInfo.sourceSize);
        downloading_size.setText(sizeStr);

        TextView downloading_speed = (TextView) view.findViewById(R.id.downloading_speed);
        // The speed text is read from PalmPlayWifiManager.getNetSpeed on each update and formatted
        // without decimals.
        downloading_speed.setText(PalmPlayCommonUtils.getSizeNameNoFloat(PalmPlayWifiManager.getNetSpeed()) + "/S");
        LinearLayout info_layout = (LinearLayout) view.findViewById(R.id.info_layout);
        LinearLayout downloading_layout = (LinearLayout) view.findViewById(R.id.downloading_layout);
        // A row still showing the info block is switched to the progress block, so the first
        // progress event appears without a full refresh.
        if (View.GONE == downloading_layout.getVisibility()) {
            downloading_layout.setVisibility(View.VISIBLE);
            info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测下载状态
     *
     * @param info 应用信息
     * @param button 下载按钮
     * @param downloadingInfo 下载信息
     */
    private void checkStatus(AppInfo info, Button button, FileDownloadInfo downloadingInfo) {
        // The button text always comes from the item's status resource; the switch picks only the
        // background and text colour. Statuses 0, 4, 5 and any unknown value share the download
        // style.
        button.setText(info.getStatusNameResID());
        switch (info.observerStatus) {
            case 0:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_download_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
                break;
            // 暂停按钮
            case 2:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_pause_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_pause));
                break;
            // 继续按钮
            case 3:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_continue_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_continue));
                break;
            case 4:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_download_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
                break;
            case 5:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_download_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
                break;
            // 打开按钮
            case 6:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_open_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_open));
                break;
            // 初始化按钮为 未进行下载状态
            default:
                button.setBackgroundResource(R.drawable.selector_palmplay_home_download_btn_bg);
                button.setTextColor(mActivity.getResources().getColor(R.color.home_btn_textcolor_download));
                break;
        }
    }

    @Override
    public int loaderPalmPlayDetailType() {
        // Returns -1, which keeps mPalmPlayDetailType at the same value as its default.
        return -1;
    }

    /**
     * Handles every download event except progress. It tells the messenger, finds the item
     * matching downloadInfo (matched as an app when its type says so), registers that item again
     * when found, then redraws all rows.
     */
    private void notifyDataSetChangedWithInterfaceStatusChange(FileDownloadInfo downloadInfo){
        if (mIMessenger != null){
            mIMessenger.onMessenger() ;
        }
        int position = DownloadStatusManager.checkObserverData(mList, downloadInfo, PalmPlayDetailType.isApp(downloadInfo.type));

        AppInfo mAppInfo = null ;
        if (position >= 0 && position < mList.size()) {
            mAppInfo = mList.get(position);
            DownloadStatusManager.getInstance().registerInfoInstance(mAppInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Handles a package being added or removed with the same refresh, matching items by package
     * name; versionCode is not read. registerInfoInstance is called even when no item matched,
     * with null.
     */
    private void onAppPackageChange(String packageName, int versionCode){
        if (mIMessenger != null){
            mIMessenger.onMessenger() ;
        }

        AppInfo mAppInfo = null ;
        int position = DownloadStatusManager.checkObserverDataWithTypeApp(mList, packageName, true);
        if (position >= 0 && position < mList.size()) {
            mAppInfo = mList.get(position);
        }
        DownloadStatusManager.getInstance().registerInfoInstance(mAppInfo);
        notifyDataSetChanged();
    }

    @Override
    public InterfaceStatusChange loaderInterfaceStatusChange() {

        return new InterfaceStatusChange() {
            @Override
            public void onDownloadStart(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onDownloadResume(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long updateDownloadedSize, long updateSourceSize, int speed) {
                // Progress events avoid a full refresh. They are dropped without download
                // controls, for unmatched items, for status 3 or for an unknown total size.
                // Otherwise the header count is added so the position matches ListView's visible
                // range.
                if (mIsDwoanlod) {
                    int position = DownloadStatusManager.checkObserverData(mList, downloadInfo, PalmPlayDetailType.isApp(downloadInfo.type));
                    if (position >= 0 && position < mList.size() && 3 != downloadInfo.downloadStatus && downloadInfo.sourceSize > 0){
                        position += mListView.getHeaderViewsCount();
                        // The division is done on whole numbers before the float conversion, so
                        // the percent is already whole; e.g. 512 of 2,048 gives 25.
                        float progress = (downloadInfo.downloadedSize*100)/downloadInfo.sourceSize;
                        UpdateOnItemProgressbar(position, (int) progress, downloadInfo, speed);
                    }
                }
            }

            @Override
            public void onDownloadPause(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onDownloadError(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onDownloadDelete(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onDownloadComplete(FileDownloadInfo downloadInfo) {
                notifyDataSetChangedWithInterfaceStatusChange(downloadInfo);
            }

            @Override
            public void onAppPackageRemoved(String packageName, int versionCode) {
                onAppPackageChange(packageName, versionCode);
            }

            @Override
            public void onAppPackageAdded(String packageName, int versionCode) {
                onAppPackageChange(packageName, versionCode);
            }
        };
    }

    @Override
    public Object loaderInterfaceStatusChangeObjectKey() {
        // The adapter itself is the key; this is also the object that removeInterfaceStatusChange
        // passes when it unregisters.
        return this;
    }
}
