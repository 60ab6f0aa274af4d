/*
 * Shows the signed-in user's prize records as a paged pull-to-refresh list and routes each claim
 * to the matching follow-up screen. A refresh or load-more sets a busy flag and page index, then
 * getData requests LIMIT rows at offset START_INDEX * LIMIT with this activity as the callback.
 * AfOnResult clears both busy flags and rolls back a failed page step. It then passes rows to the
 * adapter, which replaces its list on a refresh and appends on a load-more, keyed by isLoadMore. A
 * two-minute timer ends a refresh that never gets an answer, and returning from a claim screen
 * starts a new refresh.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.predictwin.Model.AddressRecord;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoActivity;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.telnovel.palmchat.util.AppUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.image.ListViewAddOn;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.AfPrizeInfo;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as both the list's pull listener and the HTTP callback, so list gestures and server
 * results share the flags and page index below.
 */
public class AwardedRecordsfragment extends BaseActivity implements XListView.IXListViewListener, AfHttpResultListener {

    private TextView mTitleText;
    private ListViewAddOn listViewAddOn = new ListViewAddOn();
    /**
     * True from the start of a refresh until stopRefresh. onRefresh ignores new pulls while it is
     * set, and the two-minute timer reads it.
     */
    private boolean isRefreshing_mListview = false;
    /**
     * Blocks repeat load-more requests until a result arrives or the network check fails.
     */
    private boolean isLoadingMore_mListview = false;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    private ArrayList<AfPrizeInfo.GiftsExchange> mList = new ArrayList<>();

    private AfPalmchat mAfCorePalmchat;
    AfProfileInfo afProfileInfo;

    /**
     * Page size. It is also the multiplier that turns START_INDEX into a row offset.
     */
    private static final int LIMIT = 20;
    /**
     * Zero-based page number. Page 2 asks for rows starting at 2 * 20 = 40.
     */
    private int START_INDEX;
    /**
     * Tells the adapter whether the next result page replaces the list (false) or is appended
     * (true).
     */
    private boolean isLoadMore;
    private boolean isFirstLoadData = true;
    public static final int COMPLETE_EXCHANGE = 1001;
    public static final int CONFIRM_INFORMATION = 1000;

    public XListView mListView;


    @Override
    public void findViews() {
        setContentView(R.layout.fragment_awarded_records);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    @Override
    public void init() {
        mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;

        afProfileInfo = CacheManager.getInstance().getMyProfile();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 静止
                    listViewAddOn.setSlipState(false);
                } else {
                    listViewAddOn.setSlipState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter starts empty and exists from here on, so every later result goes through
        // notifyDataSetChanged rather than creating a new adapter.
        adapter = new AwardedRecordsAdapter(context, new ArrayList<AfPrizeInfo.GiftsExchange>(), listViewAddOn);
        mListView.setAdapter(adapter);
        // showRefresh starts the header animation, and the list's onRefresh sends the request.
        showRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(View view) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Without a network the request is skipped and stopRefresh closes the header
            // animation, so the list does not hang in its refreshing state.
            onPause();
            // A pull that arrives while a refresh is in flight is dropped, so only one first-page
            // request runs at a time.
            if (!isRefreshing_mListview) {

                isLoadMore = false;
                isRefreshing_mListview = true;
                START_INDEX = 0;
                loadData();
                // Starts the two-minute timeout only for refreshes. Load-more has no timer and
                // relies on AfOnResult to clear its flag.
                two_minutes_Cancel_Refresh_Animation();
            }
        } else {
            ToastManager.getInstance().show(context, R.string.network_unavailable);
            stopRefresh();
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!isLoadingMore_mListview) {
                isLoadMore = true;
                isLoadingMore_mListview = true;
                // The page index is advanced before the request. AfOnResult steps it back if the
                // request fails, so a retry asks for the same page.
                START_INDEX++;
                getData();
            }
        } else {
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            stopLoadMore();
        }
    }

    /**
     * performRefresh calls onRefresh, which sends the request.
     */
    public void showRefresh() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // After the header is shown, the same flags and page index that onRefresh uses are
            // set, so the screen is marked as refreshing from page 0.
            if (context != null) {
                // A 60 dp header height is converted to pixels for this screen's density before
                // the refresh animation is triggered.
                int px = AppUtils.dpToPx(context, 60);
                mListView.performRefresh(px);
                isLoadMore = false;
                isRefreshing_mListview = true;
                START_INDEX = 0;
            }
        } else {
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            stopRefresh();
        }
    }

    private void stopRefresh() {
        isRefreshing_mListview = false;
        mListView.stopRefresh(true);
        // The refresh label shows the local time in yy-MM-dd HH:mm:ss, for example 24-03-05
        // 14:07:09 for March 5th of that year.
        mListView.setRefreshTime(mDateFormat.format(new Date(System
                .currentTimeMillis())));
    }

    /**
     * Stops only the indicators whose flags are set, so it is safe to call after any result,
     * whichever request started it.
     */
    public void settingStop() {
        if (isLoadingMore_mListview) {
            stopLoadMore();
        }

        if (isRefreshing_mListview) {
            stopRefresh();
        }
    }

    private void stopLoadMore() {
        isLoadingMore_mListview = false;
        mListView.stopLoadMore();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public void two_minutes_Cancel_Refresh_Animation() {
        // Clearing pending callbacks first keeps a single timeout alive, so a new refresh restarts
        // the two-minute window instead of stacking another one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing_mListview) {
                    // If the refresh flag is still set after 2 * 60 * 1000 = 120000 ms, both
                    // indicators are stopped and a network message is shown.
                    settingStop();
                    ToastManager.getInstance().show(context, R.string.network_unavailable);// 两分钟没回馈，提示用户
                }
            }
        }, 2 * 60 * 1000);

    }

    @Override
    protected void onDestroy() {
        // Removes any pending timeout so its runnable cannot touch the list or show a toast after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadData() {
        isLoadMore = false;
        START_INDEX = 0;
        getData();
    }

    private void getData() {
        // Asks for LIMIT rows from offset START_INDEX * LIMIT for the cached profile's afId, and
        // passes this activity as the result listener.
        mAfCorePalmchat.AfHttpPredictGiftsExchangeList(afProfileInfo.afId, START_INDEX * LIMIT, LIMIT, 0, this);
    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // The load-more flag is read before settingStop clears it, because the rollback below
        // needs to know whether this result came from a load-more.
        boolean wasLoadingMore = isLoadingMore_mListview;
        settingStop();
        // Example: a load-more moves the index from 1 to 2, and the request fails with a non-zero
        // code, so the index goes back to 1. Index 0 is never decremented.
        if (code != 0 && wasLoadingMore && START_INDEX > 0) {
            START_INDEX--;
        }

        if (code == 0) {
            switch (flag) {
                // Only flag 212 carries prize rows. Other successful flags just stop the
                // indicators.
                case 212:
                    if (result != null) {
                        final AfPrizeInfo afPrizeInfo = (AfPrizeInfo) result;
                        if (afPrizeInfo != null) {
                            ArrayList<AfPrizeInfo.GiftsExchange> afprizes = afPrizeInfo.giftsExchangeList;

                            // An empty or null page shows a no-data toast and leaves the current
                            // rows as they are, even after a refresh.
                            if (afprizes != null && afprizes.size() > 0) {
                                setAdapter(afprizes);
                            } else {
                                ToastManager.getInstance().show(context, R.string.no_data);
                            }
                        }

                    }

                    break;
                default:
                    break;
            }
        } else if (code == 4096) {
            ToastManager.getInstance().show(context, R.string.network_unavailable);
        } else {
            ToastManager.getInstance().show(context, R.string.failure);
        }
    }

    private AwardedRecordsAdapter adapter;

    /**
     * With an existing adapter, the isLoadMore value set by the last request decides whether these
     * rows replace the list or are appended to it.
     */
    private void setAdapter(List<AfPrizeInfo.GiftsExchange> betHistories) {
        if (adapter == null) {
            adapter = new AwardedRecordsAdapter(context, betHistories, listViewAddOn);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(betHistories, isLoadMore);
        }

    }

    public void onClick(View v) {
        v.getId();
    }

    /**
     * Keeps its own copy of the rows and formats their times with a full four-digit year. The
     * outer field is separate.
     */
    class AwardedRecordsAdapter extends BaseAdapter {
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private ArrayList<AfPrizeInfo.GiftsExchange> mList = new ArrayList<>();
        private ListViewAddOn listViewAddOn;
        private Context mContext;

        public AwardedRecordsAdapter(Context mContext, List<AfPrizeInfo.GiftsExchange> myprediceList, ListViewAddOn listviewaddon) {
            this.mContext = mContext;
            // Starting with isLoadMore false clears the list before the first rows are added, so
            // the adapter always begins with exactly the given rows.
            setAwardedRecords(myprediceList, false);
            listViewAddOn = listviewaddon;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public AfPrizeInfo.GiftsExchange getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void setAwardedRecords(List<AfPrizeInfo.GiftsExchange> myprediceList, boolean isLoadMore) {
            // A refresh clears the old rows first. A load-more keeps them, so pages pile up in
            // request order. A null list adds nothing.
            if (!isLoadMore) {
                mList.clear();
            }

            if (myprediceList != null) {
                mList.addAll(myprediceList);
            }
        }

        class ViewHodler {
            TextView txtNumber;

            TextView txtResult;

            TextView txtGiftName;

            TextView txtConfirm;

            TextView txtFailed;

            TextView txtTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHolder = null;
            // A new row view is inflated only when no recycled one is given. Its views are looked
            // up once and stored in the holder kept in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHodler();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.awarded_records_item, parent, false);
                viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.txt_number);
                viewHolder.txtResult = (TextView) convertView.findViewById(R.id.txt_result);
                viewHolder.txtGiftName = (TextView) convertView.findViewById(R.id.txt_gift_Name);
                viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_awarded_time);
                viewHolder.txtConfirm = (TextView) convertView.findViewById(R.id.awarded_confirm);
                viewHolder.txtFailed = (TextView) convertView.findViewById(R.id.txt_failed);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHodler) convertView.getTag();
            }

            final AfPrizeInfo.GiftsExchange records = mList.get(position);
            viewHolder.txtGiftName.setText(records.giftName);
            viewHolder.txtNumber.setText("NO." + records.ranking);
            // createTime is turned into a Long and formatted as epoch milliseconds.
            // SimpleDateFormat accepts a Number for this.
            viewHolder.txtTime.setText(mDateFormat.format(Long.valueOf(records.createTime)));
            // Every visibility is reset here, because a recycled row may still show the buttons or
            // labels of the record it displayed before.
            viewHolder.txtTime.setVisibility(View.VISIBLE);
            viewHolder.txtResult.setVisibility(View.VISIBLE);
            viewHolder.txtConfirm.setVisibility(View.GONE);
            viewHolder.txtFailed.setVisibility(View.GONE);

            // Type 2 records use the confirm label at status 1. Other types use the exchange label
            // at status 1 and have an extra status 4 with a retry button and failure mark.
            // Statuses 2 and 3 look the same for both.
            if (records.type == 2) {
                switch (records.status) {
                    case 1:
                        viewHolder.txtConfirm.setVisibility(View.VISIBLE);
                        viewHolder.txtConfirm.setText(R.string.who_recommend_confirm);
                        viewHolder.txtFailed.setVisibility(View.INVISIBLE);
                        viewHolder.txtResult.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.txtResult.setTextColor(getResources().getColor(R.color.text_level_1));
                        viewHolder.txtResult.setText(R.string.predict_wating_for_deliver);
                        break;
                    case 3:
                        viewHolder.txtResult.setTextColor(getResources().getColor(R.color.text_level_3));
                        viewHolder.txtResult.setText(R.string.predict_delivered);
                        break;
                    default:
                        break;
                }
            } else {
                switch (records.status) {
                    case 1:
                        viewHolder.txtConfirm.setVisibility(View.VISIBLE);
                        viewHolder.txtConfirm.setText(R.string.palmguess_awarded_exchange);
                        viewHolder.txtFailed.setVisibility(View.INVISIBLE);
                        viewHolder.txtResult.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.txtResult.setTextColor(getResources().getColor(R.color.text_level_1));
                        viewHolder.txtResult.setText(R.string.predict_wating_for_deliver);
                        break;
                    case 3:
                        viewHolder.txtResult.setTextColor(getResources().getColor(R.color.text_level_3));
                        viewHolder.txtResult.setText(R.string.predict_delivered);
                        break;
                    case 4:
                        viewHolder.txtConfirm.setVisibility(View.VISIBLE);
                        viewHolder.txtConfirm.setText(R.string.palmguess_failed_retry);
                        viewHolder.txtFailed.setVisibility(View.VISIBLE);
                        viewHolder.txtResult.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            // The record is stored on the button, and the click handler reads it back from the
            // view, so it always acts on the row's current record.
            viewHolder.txtConfirm.setTag(records);
            viewHolder.txtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Claiming needs a bound phone. Without one, a dialog offers to open account
                    // info with state 0x01 plus the device's country code (prefixed with "+") and
                    // country name.
                    if (!CacheManager.getInstance().getMyProfile().is_bind_phone) {
                        AppDialog appDialog = new AppDialog(context);
                        String content = context.getString(R.string.predict_verify_phone);
                        appDialog.createConfirmDialog(context, content, new AppDialog.OnConfirmButtonDialogListener() {
                            @Override
                            public void onRightButtonClick() {
                                Intent it = new Intent();
                                it.setClass(context, MyAccountInfoActivity.class);
                                it.putExtra("state", (byte) 0x01);
                                String countryCode = PalmchatApp.getOsInfo().getCountryCode();
                                countryCode = "+" + countryCode;
                                String country = PalmchatApp.getOsInfo().getCountry(context);
                                it.putExtra("code", countryCode);
                                it.putExtra("name", country);
                                context.startActivity(it);
                            }

                            @Override
                            public void onLeftButtonClick() {
                            }
                        });
                        appDialog.show();
                    } else {

                        AfPrizeInfo.GiftsExchange record = (AfPrizeInfo.GiftsExchange) v.getTag();
                        // Type 1 opens the exchange page at the record's url. Other types go
                        // through an address step: address entry if no address is saved under the
                        // "predict_address" preferences, or confirmation of the saved address
                        // otherwise.
                        if (record.type == 1) {
                            Intent intent = new Intent(context, AwardedExchange.class);
                            intent.putExtra("url", record.url);
                            startActivityForResult(intent, COMPLETE_EXCHANGE);
                        } else {
                            AddressRecord addressRecord = SharePreferenceUtils.getInstance(mContext, "predict_address").getObject(JsonConstant.KEY_PREDICT_ADDRESS, AddressRecord.class);
                            if (addressRecord == null) {
                                Intent intent = new Intent(mContext, MyAddressActivity.class);
                                intent.putExtra("giftId", record.id);
                                startActivityForResult(intent, CONFIRM_INFORMATION);
                            } else {
                                Intent intent = new Intent(mContext, PredictAddressConfirmActivity.class);
                                intent.putExtra("giftId", record.id);
                                intent.putExtra("address", addressRecord);
                                startActivityForResult(intent, CONFIRM_INFORMATION);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Updates the stored rows before calling the base notify, so the list redraws from the new
         * contents.
         */
        public void notifyDataSetChanged(List<AfPrizeInfo.GiftsExchange> myprediceList, boolean isLoadMore) {
            setAwardedRecords(myprediceList, isLoadMore);
            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. A confirm screen triggers a refresh only if its returned
        // intent has the "isConfirm" extra, while any return from the exchange page refreshes at
        // once.
        if (requestCode == CONFIRM_INFORMATION) {
            if (data != null && data.hasExtra("isConfirm")) {
                showRefresh();
            }
        } else if (requestCode == COMPLETE_EXCHANGE) {
            showRefresh();
        }

    }
}
