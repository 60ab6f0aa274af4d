/*
 * Runs the prediction screen: a pull-to-refresh list of prediction events, each with selectable
 * odds, plus an optional wheel animation and an announcement banner. On creation, init checks
 * whether the user has accepted the agreement, then uses the cached LotteryInit to either request
 * the list or play the wheel animation. When that animation ends, animationStoped sends the
 * lottery-turn request, and its success result credits the win and starts the list load. Every
 * server reply comes back through AfOnResult keyed by flag, and the opFlag set before each request
 * decides how refreshByData merges the list. Tapping an odds row stores selectedActionPos and
 * selectedOddsPos and opens the bet screen, and onActivityResult uses those same indices when it
 * returns.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.chattingroom.widget.XListView;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.telnovel.palmchat.ui.customview.FlowerAniView;
import com.telnovel.palmchat.util.AppUtils;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.DateUtil;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.PredictStartTimer;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfLottery.Announcement;
import com.core.AfLottery.BetInfo;
import com.core.AfLottery.LotteryInit;
import com.core.AfLottery.PredictActions;
import com.core.AfLottery.PredictOdds;
import com.core.AfLottery.PredictOddsItem;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PredictFragment extends BaseFragment implements XListView.IXListViewListener, AfHttpResultListener,
        DialogInterface.OnKeyListener, FlowerAniView.AnimationChangeListener {

    private static final int LIMIT = 10;// 默认下拉，每次拉取个数

    /**
     * The pull-to-refresh list; its refresh and load-more gestures call back into onRefresh and
     * onLoadMore on this fragment.
     */
    private XListView mListView;
    /**
     * Wraps the same list object as mDataList. FLAG_INIT and FLAG_REFRESH build a new adapter,
     * while load-more and odds updates only notify the existing one.
     */
    private PredictAdapter mPredictAdapter;
    /**
     * Plays the animation from the lottery point values; when it finishes it calls animationStoped
     * on this fragment.
     */
    private FlowerAniView mFlowerAniView;
    private View ll_system_undergoing;// 系统升级中
    /**
     * Shared between the fragment and its adapter. FLAG_INIT swaps in a new list object, while
     * refresh and load-more change the existing one in place.
     */
    ArrayList<PredictActions> mDataList;
    /**
     * Copied from LotteryInit in init and passed to the bet screen as its upper limit.
     */
    private long maxPoints;//用户可选的最大积分
    /**
     * Row index that the odds click handler sets. showBetDialog and onActivityResult both check it
     * against mDataList before use, because the list can change while the bet screen is open.
     */
    private int selectedActionPos;// 选中的 actionpos
    /**
     * Index into the selected row's oddlist; it is bounds-checked the same way as
     * selectedActionPos.
     */
    private int selectedOddsPos;// 选中的 oddspos
    /**
     * Win amount taken from LotteryInit when the wheel is played; on a successful lottery turn it
     * is added to the user's points and shown in the congratulation text.
     */
    private long winPoiont;

    /**
     * Set just before each list request so the 198 reply knows whether to replace the list, update
     * it in place, or append to it.
     */
    private int opFlag = 1;// 所有对数据操作的标记
    private final static int FLAG_INIT = 1;// 初始化
    private final static int FLAG_REFRESH = 2;// 刷新
    private final static int FLAG_LOADMORE = 3;// 上拉加载更多

    /**
     * isRefresh and isLoadMore guard against overlapping requests: each gesture handler checks the
     * other flag and cancels its own pull while the other request is pending.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Formats the "last refreshed" label shown by stopRefresh, using a two-digit year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    /**
     * Used only for the two-minute refresh timeout; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    View ll_announcement;
    ImageView img_close;
    TextView tv_announcement;
    /**
     * Filled by the 205 reply; showAnnouncementDialog steps through it one entry at a time.
     */
    ArrayList<Announcement> announcementList;
    PredictStartTimer predictstarttimer;
    /**
     * Static, so every instance of this fragment shares it and announcements are requested at most
     * once per process.
     */
    private static boolean isFirstEnter = true;
    private int start_announcement = 0;
    /**
     * Index of the next announcement to show; the 205 reply resets it to 0.
     */
    private int annountment_timer_count = 0;
    private View fl_main;
    /**
     * Loading dialog, created once on first use and then reused.
     */
    private Dialog dialog;

    public PredictFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView must run before findViews because all view lookups go through the
        // inflated layout. init must come after findViews, since it uses mListView and
        // mFlowerAniView.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragement_predict);
        findViews();
        init();
        Log.i("PredictFragment", "onCreateView");
        return mMainView;
    }

    /**
     * Enables both pull directions and routes them to this fragment's listener methods; the
     * banner's close button goes to onClick.
     */
    private void findViews() {
        ll_system_undergoing = findViewById(R.id.ll_system_undergoing);
        fl_main = findViewById(R.id.fl_main);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mFlowerAniView = (FlowerAniView) findViewById(R.id.view_predict_lottery);
        ll_announcement = findViewById(R.id.ll_announcement);
        tv_announcement = (TextView) ll_announcement.findViewById(R.id.tv_announcement);
        img_close = (ImageView) ll_announcement.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
    }

    /**
     * Request codes that let onActivityResult tell the bet screen apart from the agreement screen.
     */
    private final int TO_BET = 1;// 投注
    private final int AGREEMENT_RESULT_CODE = 2;// 同意协议

    /**
     * 初始化list adapter
     */
    private void init() {
        // If the user has not agreed yet, the agreement screen is opened, but setup below still
        // runs; onActivityResult closes the host activity if the user declines.
        AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();

        boolean flag = SharePreferenceUtils.getInstance(PalmchatApp.getApplication().getApplicationContext()).getIsAgreePalmguess(afProfileInfo.afId);
        if (!flag) {
            Intent intent = new Intent(getActivity(), AgreementDialogActivity.class);
            intent.putExtra("myCountry", afProfileInfo.country);
            intent.putExtra("myafid", afProfileInfo.afId);
            startActivityForResult(intent, AGREEMENT_RESULT_CODE);
        }
        // An empty list and adapter are installed first so the list view has an adapter before any
        // reply arrives.
        mDataList = new ArrayList<PredictActions>();
        mPredictAdapter = new PredictAdapter(context, mDataList);
        mListView.setAdapter(mPredictAdapter);

        LotteryInit lotteryInit = CacheManager.getInstance().getLotteryInit();
        // With no cached LotteryInit, nothing is requested here and the list stays empty until the
        // user pulls to refresh.
        if (lotteryInit != null) {
            maxPoints = lotteryInit.maxPoints;
            if (getActivity() != null) {
                // flag为1时，请求列表
                if (lotteryInit.flag == 1) {
                    // opFlag is set to FLAG_INIT before the refresh starts so the first reply
                    // rebuilds the list from scratch.
                    opFlag = FLAG_INIT;
                    showRefresh();
                }
                // flag为0时，播放大转盘动画
                else if (lotteryInit.flag == 0) {
                    winPoiont = lotteryInit.win;
                    if(mFlowerAniView!=null&&lotteryInit.lottery_list!=null) {
                        // The points are copied into an int array by casting each long value. For
                        // example, entries with points 5, 10 and 50 become {5, 10, 50}, and
                        // winPoiont is cast the same way.
                        int[] _arrLotter = new int[lotteryInit.lottery_list.size()];
                        for (int i = 0; i < lotteryInit.lottery_list.size(); i++) {
                            _arrLotter[i] = (int) lotteryInit.lottery_list.get(i).points;
                        }
                        mFlowerAniView.startPlayPredict(this, _arrLotter, (int)winPoiont);
                    }
                }
            }
        }

    }
    /**
     * 查询竞猜列表
     * @param isShowPro
     * @param type
     * @param start
     * @param num
     */
    private void getPredictActionList(boolean isShowPro, int type, int start, int num) {
        // 参数1，协议号
        if (isShowPro) {
            // Protocol 198 is the flag that AfOnResult's case 198 matches. start is a zero-based
            // offset and num is a count; for example, with 20 rows loaded, load-more sends start
            // 20 and num 10.
            showProgDialog(R.string.please_wait);
        }
        mAfCorePalmchat.AfHttpGetPredictActionList(198, type, getAfId(), start, num,
                this);
    }
    /**
     * 刷新竞猜列表
     * @param isshowPro
     * @param type
     * @param num
     */
    private void reFreshPredictActionList(boolean isshowPro, int type, int num) {
        // Always starts at offset 0 and asks for num rows. For example, with 23 rows shown it asks
        // for the first 23 with type 1, so the visible range reloads in one reply.
        if (isshowPro) {
            showProgDialog(R.string.please_wait);
        }
        mAfCorePalmchat.AfHttpGetPredictActionList(198, type, getAfId(), 0,
                num, this);
    }
    /**
     * 开始转大转盘获取积分
     */
    private void turnLottery() {
        AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
        String afId = afProfileInfo.afId;
        // The reply arrives in AfOnResult; the progress dialog that animationStoped opened before
        // this call is closed there.
        mAfCorePalmchat.AfHttpTurnLottery(afProfileInfo.afId, this);
    }
    /**
     * 请求积分信息
     */
    private void getPoints() {
        AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
        String afid = afProfileInfo.afId;
        // Asks for the current user's point information; the reply is delivered to AfOnResult on
        // this fragment.
        mAfCorePalmchat.AfHttpPredictGetPoints(afid, this);
    }

    /**
     * 获取公告，只在第一次进入时请求
     */
    private void getAnnouncement() {
        // The static flag is cleared before the request goes out, so if the request fails it is
        // not sent again in this process. The request asks for up to 20 announcements starting at
        // offset 0.
        if (isFirstEnter) {
            isFirstEnter = false;
            AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
            String afid = afProfileInfo.afId;
            mAfCorePalmchat.AfHttpGetAnnouncement(afid, 0, 20, this);
        }
    }
    /**
     * 显示announcemnt
     */
    private void showAnnouncementDialog() {
        // Each call shows one announcement and starts a timer on the banner; when the timer stops,
        // its callback calls this method again for the next index. With 3 announcements it shows
        // indices 0, 1 and 2, and at index 3 the bounds check ends the chain. A null entry also
        // ends it, because no timer is started.
        if (annountment_timer_count >= 0 && annountment_timer_count < announcementList.size()) {
            Announcement announcement = announcementList.get(annountment_timer_count);
            if (announcement != null) {
                tv_announcement.setText(announcement.content);
                predictstarttimer = PredictStartTimer.startTimer(ll_announcement, new PredictStartTimer.StopPrecitStartTimer() {

                    @Override
                    public void onStopPrecictTimer() {
                        showAnnouncementDialog();
                    }

                });
                // The index is increased after the timer is posted so that the stop callback reads
                // the next entry.
                PredictStartTimer.timerHandler.post(predictstarttimer);
                annountment_timer_count++;
            }
        }
    }

    private void showBetDialog() {
        // Both indices are checked before use, because they come from a click and the list may
        // have been replaced since.
        if (selectedActionPos < 0 || selectedActionPos >= mDataList.size()) {
            return;
        }
        PredictActions mPredictActions = mDataList.get(selectedActionPos);

        String actionId = "" + mPredictActions.actionId;
        ArrayList<PredictOddsItem> mOddList = mPredictActions.oddlist;
        if (selectedOddsPos < 0 || selectedOddsPos >= mOddList.size()) {
            return;
        }

        PredictOddsItem mPredictOddsItem = mOddList.get(selectedOddsPos);

        String itemId = "" + mPredictOddsItem.oddId;

        // Type 1 builds the title as "team1 VS team2", type 2 uses the event title, and any other
        // type sends an empty title.
        String title = "";

        int type = mPredictActions.type;
        if (type == 1) {
            title = mPredictActions.teamName1 + " VS " + mPredictActions.teamName2;
        } else if (type == 2) {
            title = mPredictActions.title;
        }

        Intent mIntent = new Intent(getActivity(), PredictDialogActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("actionId", actionId);
        mBundle.putString("itemId", itemId);
        mBundle.putString("title", title);
        mBundle.putString("oddItem", mPredictOddsItem.oddItem);
        // Sends the user's current points from the app object together with maxPoints; the bet
        // screen's reply comes back under TO_BET.
        mBundle.putLong("MyPoints", (PalmchatApp.getApplication().getMyPoints()));
        mBundle.putString("odds", mPredictOddsItem.odds);
        mBundle.putLong("maxPoints", maxPoints);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, TO_BET);
    }
    /**
     * 获取用的afid
     * @return afid
     */
    private String getAfId() {
        // Reads the cached profile on each call, so it always reflects the current cache.
        AfProfileInfo afProfileInfo = CacheManager.getInstance().getMyProfile();
        return afProfileInfo.afId;
    }

    private void setPredictVersion(int version) {
        int versionTemp = SharePreferenceUtils.getInstance(PalmchatApp.getApplication().getContext()).getPalmguessVersion(getAfId());
        // Only a larger version is stored, so the saved value never goes down. For example, with
        // 12 stored, receiving 10 leaves it at 12 and receiving 15 stores 15.
        if(version>versionTemp){
            SharePreferenceUtils.getInstance(PalmchatApp.getApplication().getContext()).setPalmguessVersion(getAfId(), version);
        }
    }

    /**
     * 根据不同的标记去刷数据
     *
     * @param action_list
     */
    private void refreshByData(ArrayList<PredictActions> action_list, ArrayList<PredictOdds> odds_list) {
        // Merges a 198 reply according to the opFlag that was set before the request.
        switch (opFlag) {

        // 初始化列表 第一次请求
            case FLAG_INIT:
                // A new list object is created even when action_list is null; the adapter is
                // rebuilt only when there is data to add.
                mDataList = new ArrayList<PredictActions>();
                if (action_list != null) {
                    mDataList.addAll(action_list);
                    mPredictAdapter = new PredictAdapter(context,mDataList);
                    mListView.setAdapter(mPredictAdapter);
                }

                if (mDataList == null || mDataList.size() == 0) {
                    ToastManager.getInstance().show(getActivity(), getUserVisibleHint(), R.string.no_data, "guess first");
                }

                break;
            // 下拉刷新
            case FLAG_REFRESH:
                // 新增数据
                if (action_list != null && action_list.size() > 0) {
                    if (mDataList != null) {
                        mDataList.clear();
                        mDataList.addAll(action_list);
                        // 新的数据再进行组装
                        mPredictAdapter = new PredictAdapter(context, mDataList);
                        mListView.setAdapter(mPredictAdapter);
                    }
                }
                //刷新赔率
                else if (odds_list != null && odds_list.size() > 0) {
                    // Odds are matched by position: odds_list entry i is compared only with row i,
                    // and the row's oddlist is replaced only when their actionId values are equal.
                    for (int i = 0; i < odds_list.size(); i++) {
                        PredictOdds mPredictOdds = odds_list.get(i);
                        PredictActions mPredictActions= mDataList.get(i);
                        if(mPredictOdds.actionId==mPredictActions.actionId){
                            mPredictActions.oddlist=mPredictOdds.oddlist;
                        }
                    }
                    mPredictAdapter.notifyDataSetChanged();
                } else {
                    ToastManager.getInstance().show(getActivity(), getUserVisibleHint(), R.string.no_data, "guess refresh");
                }
                break;
            //上拉加载更多
            case FLAG_LOADMORE:
                // Load-more appends the new rows to the existing list object, so the current
                // adapter only needs to be notified.
                if (action_list != null && action_list.size() > 0) {
                    mDataList.addAll(action_list);
                    mPredictAdapter.notifyDataSetChanged();
                } else {
                    ToastManager.getInstance().show(getActivity(), getUserVisibleHint(), R.string.no_data, "guess loadmore");
                }
                break;

        }
    }

    private void showProgDialog(int resid) {
        // The dialog is built only once, so the text from resid is set on the first call and later
        // calls show that same text.
        if (dialog == null) {
            dialog = new Dialog(context,R.style.Theme_LargeDialog);
            dialog.setOnKeyListener(this);
            // Touching outside the dialog does not close it; key handling goes through onKey.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            TextView tv_dialog = (TextView) dialog.findViewById(R.id.textview_tips);
            tv_dialog.setText(resid);
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            // Any exception from cancel is caught and printed, so callers such as AfOnResult and
            // onDestroy continue past it.
            try{
                dialog.cancel();
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public void two_minutes_Cancel_Refresh_Animation() {
        // 120 * 1000 ms is 2 minutes. The timeout only takes effect if the refresh is still
        // pending when it fires. Every refresh that starts replaces the earlier timeout.
        mHandler.removeCallbacksAndMessages(null);
        // Passing null clears every pending callback on mHandler, and in this class the only thing
        // posted there is this timeout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If isRefresh is already false, the reply came back before the timeout, and
                // nothing happens.
                if (isRefresh) {
                    settingStop();
                    if (context != null) {
                        ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
                    }
                }
            }
        }, 120 * 1000);
    }

    /**
     * 放弃刷新和加载更多
     */
    public void settingStop() {
        // Ends whichever pull is active. Every 198 reply, whether success or error, calls this, so
        // the loading indicators always close.
        if (isLoadMore) {
            stopLoadMore();
        }
        if (isRefresh) {
            stopRefresh();
        }
    }

    private void stopLoadMore() {
        isLoadMore = false;
        mListView.stopLoadMore();
    }

    private void stopRefresh() {
        isRefresh = false;
        // Records the current time as the list's "last refreshed" label.
        mListView.stopRefresh(true);
        mListView.setRefreshTime(mDateFormat.format(new Date(System.currentTimeMillis())));
    }

    public void showRefresh() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (getActivity() != null) {
                // 重点
                int px = AppUtils.dpToPx(getActivity(), 60);
                mListView.performRefresh(px);
                isLoadMore = false;
            }
        } else {
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            // Without a network connection, only a toast is shown and the refresh state is reset.
            stopRefresh();
        }
    }

    @Override
    public void onRefresh(View v) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A pending load-more ends the pull at once, and the isRefresh flag blocks a second
            // refresh while one is pending. With data already
            // shown, type 1 reloads the same count. With no data, type 0 fetches the first 10.
            if (isLoadMore) {
                stopRefresh();
            } else if (!isRefresh) {
                isLoadMore = false;
                isRefresh = true;
                opFlag = FLAG_REFRESH;
                //已有数据时刷新当前条数，否则取最新的数据
                if (mDataList != null && !mDataList.isEmpty()) {
                    // For example, with 23 rows loaded this re-requests rows 0 to 22 with type 1.
                    // Without rows, it fetches the first 10 with type 0.
                    reFreshPredictActionList(false,1,mDataList.size());
                } else {
                    getPredictActionList(false, 0, 0, 10);
                }

                // 加一个时间控制，让它2分钟自动取消刷新状态
                two_minutes_Cancel_Refresh_Animation();
            }
        } else {
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            stopRefresh();
        }
    }

    @Override
    public void onLoadMore(View v) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // While a refresh is pending, a load-more gesture is cancelled right away instead of
            // queued.
            if (isRefresh) {
                stopLoadMore();
            } else if (!isLoadMore) {
                isLoadMore = true;
                opFlag = FLAG_LOADMORE;
                // The offset equals the current row count, so the new page continues right after
                // the last row shown.
                getPredictActionList(false, 0, mDataList.size(), 10);
            }
        } else {
            ToastManager.getInstance().show(context, context.getString(R.string.network_unavailable));
            stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Stops the announcement timer chain before hiding the banner, so no later
                // callback shows the next announcement.
                if (predictstarttimer != null) {
                    predictstarttimer.stopTimer(ll_announcement);
                }
                ll_announcement.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the animation, the loading dialog, the refresh timeout and the announcement timer,
        // so none of them can run after the fragment is destroyed.
        if(mFlowerAniView!=null){
            mFlowerAniView.stopPlayPredict();
        }
        dismissDialog();
        mHandler.removeCallbacksAndMessages(null);
        if (predictstarttimer != null) {
            predictstarttimer.stopTimer(ll_announcement);
        }
    }

    /**
     * Builds one list row for each prediction event. Type 1 shows a two-team match layout, type 2
     * shows a question layout, and each row has a block of clickable odds.
     */
    class PredictAdapter extends BaseAdapter {

        Context mContext;
        ArrayList<PredictActions> mDataList;
        private View.OnClickListener myOnClickListener;

        /**
         * Keeps the list reference it is given instead of copying it, so changes made by the
         * fragment are visible after notifyDataSetChanged.
         */
        public PredictAdapter(Context context, ArrayList<PredictActions> dataList) {
            this.mContext = context;
            this.mDataList = dataList;
        }

        public void setOnClickListener(View.OnClickListener l) {
            this.myOnClickListener = l;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Reuses the ViewHolder stored in the view's tag for recycled views, so views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragement_predict_lv_item, parent, false);
                viewHolder.img_title_pic = (ImageView) convertView.findViewById(R.id.img_title_pic);
                viewHolder.tv_title_bottom = (TextView) convertView.findViewById(R.id.tv_title_bottom);
                viewHolder.tv_title_top = (TextView) convertView.findViewById(R.id.tv_title_top);
                viewHolder.rl_team = (ViewGroup) convertView.findViewById(R.id.rl_team);
                viewHolder.img_team_1 = (ImageView) convertView.findViewById(R.id.img_team_1);
                viewHolder.tv_team_name_1 = (TextView) convertView.findViewById(R.id.tv_team_name_1);
                viewHolder.tv_team_vs_time_top = (TextView) convertView.findViewById(R.id.tv_team_vs_time_top);
                viewHolder.img_team_2 = (ImageView) convertView.findViewById(R.id.img_team_2);
                viewHolder.tv_team_name_2 = (TextView) convertView.findViewById(R.id.tv_team_name_2);
                viewHolder.ll_question = (ViewGroup) convertView.findViewById(R.id.ll_question);
                viewHolder.img_question = (ImageView) convertView.findViewById(R.id.img_question);
                viewHolder.tv_question_title = (TextView) convertView.findViewById(R.id.tv_question_title);
                viewHolder.tv_question_time_top = (TextView) convertView.findViewById(R.id.tv_question_time_top);
                viewHolder.ll_odds = (ViewGroup) convertView.findViewById(R.id.ll_odds);
                viewHolder.ll_odds_title = (ViewGroup) convertView.findViewById(R.id.ll_odds_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored again on every bind, because a recycled view still holds
            // the tag of its previous position.
            viewHolder.ll_odds.setTag(Integer.valueOf(position));

            final ViewHolder mViewHolder=viewHolder;
            final PredictActions mPredictActions = mDataList.get(position);
            if (mPredictActions != null) {
                int type = mPredictActions.type;
                if (type == 1) {

                    viewHolder.img_title_pic.setBackgroundResource(R.drawable.ic_match_predict);
                    viewHolder.tv_title_top.setText(getResources().getString(R.string.football_match));
                    viewHolder.tv_title_bottom.setText(mPredictActions.title);

                    viewHolder.rl_team.setVisibility(View.VISIBLE);
                    viewHolder.ll_question.setVisibility(View.GONE);

                    // When a team image URL is empty, that image view is hidden; otherwise the
                    // image loads with a default placeholder.
                    if (!CommonUtils.isEmpty(mPredictActions.teamPicUrl1)) {
                        viewHolder.img_team_1.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().DisplayImage(viewHolder.img_team_1, mPredictActions.teamPicUrl1,
                                R.drawable.predit_team_default, false, null);
                    } else {
                        viewHolder.img_team_1.setVisibility(View.GONE);
                    }

                    viewHolder.tv_team_name_1.setText(mPredictActions.teamName1);
                    viewHolder.tv_team_name_2.setText(mPredictActions.teamName2);

                    viewHolder.tv_team_vs_time_top.setText(DateUtil.getPredictEndTime(getActivity(), mPredictActions.StopTime));

                    if (!CommonUtils.isEmpty(mPredictActions.teamPicUrl2)) {
                        viewHolder.img_team_2.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().DisplayImage(viewHolder.img_team_2, mPredictActions.teamPicUrl2,
                                R.drawable.predit_team_default, false, null);
                    } else {
                        viewHolder.img_team_2.setVisibility(View.GONE);
                    }

                } else if (type == 2) {
                    // For question rows the banner image is shown only when a picture URL exists.
                    if(!CommonUtils.isEmpty(mPredictActions.picUrl)){
                        viewHolder.img_question.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().DisplayImage(viewHolder.img_question, mPredictActions.picUrl,
                                R.drawable.predit_banner_default, true, null);
                    }else{
                        viewHolder.img_question.setVisibility(View.GONE);
                    }
                    viewHolder.img_title_pic.setBackgroundResource(R.drawable.ic_question_predict);
                    viewHolder.tv_title_top.setText(getResources().getString(R.string.guessing_game));
                    viewHolder.tv_title_bottom.setText(getResources().getString(R.string.choose_right_answer));

                    viewHolder.rl_team.setVisibility(View.GONE);
                    viewHolder.ll_question.setVisibility(View.VISIBLE);

                    viewHolder.tv_question_title.setText(mPredictActions.title);
                    viewHolder.tv_question_time_top.setText(DateUtil.getPredictEndTime(getActivity(), mPredictActions.StopTime));
                }

                ArrayList<PredictOddsItem> mOddList = mPredictActions.oddlist;

                if (mOddList != null) {
                    // Old odds rows are removed first, because a recycled row still holds the odds
                    // views from its previous bind.
                    viewHolder.ll_odds.removeAllViews();
                    viewHolder.ll_odds_title.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mOddList.size(); i++) {
                        PredictOddsItem mPredictOddsItem = mOddList.get(i);
                        View oddsView = LayoutInflater.from(mContext).inflate(R.layout.predict_odds_item, parent, false);
                        TextView tv_odds_name = (TextView) oddsView.findViewById(R.id.tv_odds_name);
                        TextView tv_odds = (TextView) oddsView.findViewById(R.id.tv_odds);
                        TextView tv_odds_number = (TextView) oddsView.findViewById(R.id.tv_odds_number);

                        tv_odds_name.setText(mPredictOddsItem.oddItem);
                        tv_odds.setText(mPredictOddsItem.odds);
                        tv_odds_number.setText("" + mPredictOddsItem.number);
                        oddsView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The row position is read from the ll_odds tag at click time, and
                                // the odds index from the tag of the clicked odds view.
                                String actionTagStr= mViewHolder.ll_odds.getTag().toString().trim();
                                selectedActionPos= Integer.parseInt(actionTagStr);

                                String tagStr = v.getTag().toString().trim();
                                selectedOddsPos = Integer.parseInt(tagStr);
                                showBetDialog();
                            }
                        });
                        oddsView.setTag(Integer.valueOf(i));
                        // Every odds view except the last gets a 16-pixel bottom margin. For
                        // example, with three odds the first two have the margin and the third
                        // does not.
                        if (i == mOddList.size() - 1) {
                            viewHolder.ll_odds.addView(oddsView);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 0, 16);
                            viewHolder.ll_odds.addView(oddsView,params);
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches one row's views; the match group and the question group are shown or hidden
         * depending on the row type.
         */
        class ViewHolder {
            // 第一个模块
            private ImageView img_title_pic;
            private TextView tv_title_top;
            private TextView tv_title_bottom;

            // 第二个模块
            // 比赛
            private ViewGroup rl_team;
            private ImageView img_team_1;
            private TextView tv_team_name_1;
            private TextView tv_team_vs_time_top;
            private ImageView img_team_2;
            private TextView tv_team_name_2;

            // 问题模块
            private ViewGroup ll_question;
            private ImageView img_question;
            private TextView tv_question_title;
            private TextView tv_question_time_top;

            // 第三个模块
            private ViewGroup ll_odds;
            private ViewGroup ll_odds_title;
        }

    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // A code of 0 means success. Flags 197, 198, 202 and 205 are handled; other flags are
        // ignored.
        if (code == 0) {
            switch (flag) {
                case 197: {
                    // 刷新
                    dismissDialog();

                    // Adds the win to the app's stored points. For example, 100 current points and
                    // a win of 50 give 150.
                    long currentPoint = PalmchatApp.getApplication().getMyPoints();
                    long l = currentPoint + winPoiont;
                    PalmchatApp.getApplication().setMyPoints(l);
                    //设置标记
                    CacheManager.getInstance().getLotteryInit().flag=1;

                    if (getActivity() != null) {
                        opFlag = FLAG_INIT;// 设置标记
                        String str = PalmchatApp.getApplication().getString(R.string.predict_pcongratulation);
                        // Replaces the "XXX" placeholder in the message with the win amount; for
                        // example, a win of 50 puts 50 in the text.
                        str = str.replace("XXX", winPoiont + "");
                        showOKDialog(str);
                        showRefresh();
                    }
                }
                    break;
                case 198: {
                    // Indicators are stopped before merging so the next pull is not blocked by a
                    // stale isRefresh or isLoadMore flag.
                    settingStop();
                    if (result != null) {
                        AfLottery mAfLottery = (AfLottery) result;
                        refreshByData(mAfLottery.action_list, mAfLottery.odds_list);
                        // Saves newActionId through setPredictVersion, then requests
                        // announcements, which only happens on the first reply in the process.
                        setPredictVersion(mAfLottery.newActionId);
                        getAnnouncement();
                    }
                }
                    break;

                case 202: {
                    if (result != null) {
                        AfLottery mAfLottery = (AfLottery) result;
                        BetInfo betInfo = mAfLottery.betInfo;
                        if (betInfo != null && getActivity() != null) {
                            long points = betInfo.points;
                        }
                    }

                }
                break;

                case 205: {
                    if (result != null) {
                        AfLottery mAfLottery = (AfLottery) result;
                        announcementList = mAfLottery.announcementList;
                        if (announcementList != null && announcementList.size() > 0) {
                            // The index is reset so the chain starts from the first announcement.
                            annountment_timer_count = 0;

                            showAnnouncementDialog();
                        }
                    }
                }
                break;

            }
        } else {// 出错提示
            switch (flag) {
                case 197:

                    //出错刷新留原来的积分
                    dismissDialog();
                    showRefresh();
                    Consts.getInstance().showToast(context, code, flag, http_code);
                    break;
                case 198:
                    // A failed list request ends both pull indicators so the user can try again.
                    settingStop();
                    Consts.getInstance().showToast(context, code, flag, http_code);
                    break;

            }
        }

    }
    //动画停止后
    @Override
    public void animationStoped() {
        // Runs when the wheel animation ends. The progress dialog stays open until the 197 reply
        // or its error is handled.
        showProgDialog(R.string.please_wait);
        turnLottery();

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key events to the dialog's default handling.
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a bet, the chosen odds count goes up by 1 on the client side and the list is
        // redrawn without a new request; the indices are checked again first.
        if (requestCode == TO_BET) {
            if (data != null) {

                if (getActivity() != null) {
                }
                if (selectedActionPos < 0 || selectedActionPos >= mDataList.size()) {
                    return;
                }
                PredictActions mPredictActions = mDataList.get(selectedActionPos);
                ArrayList<PredictOddsItem> mOddList = mPredictActions.oddlist;
                if (selectedOddsPos < 0 || selectedOddsPos >= mOddList.size()) {
                    return;
                }
                PredictOddsItem mPredictOddsItem = mOddList.get(selectedOddsPos);
                mPredictOddsItem.number=mPredictOddsItem.number+1;
                mPredictAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == AGREEMENT_RESULT_CODE) {
            // The host activity closes unless the agreement screen returns isAgree as true. No
            // result data, such as when the screen closes without a reply, counts as declining.
            if (data!=null) {
                boolean isAgree = data.getBooleanExtra("isAgree",false);
                if (!isAgree) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        }
    }

    private void showOKDialog(String str){
        // Shows a one-button message; its button and dismiss callbacks do nothing, so the dialog
        // only informs the user.
        AppDialog appDialog = new AppDialog(context);
        appDialog.createOKDialog(context,
                str, new AppDialog.OnConfirmButtonDialogListener() {
                    @Override
                    public void onRightButtonClick() {
                    }

                    @Override
                    public void onLeftButtonClick() {
                    }
                });
        appDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        appDialog.show();
    }
}
