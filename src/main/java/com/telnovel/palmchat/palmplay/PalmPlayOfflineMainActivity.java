/*
 * Hosts the offline main screen: a five-page pager where only page 3 holds the product fragment
 * and the other pages are empty fragments, opened on page 3 when the activity starts. Tab clicks
 * and page changes keep the tab highlight, the header's right-hand buttons, the static currIndex
 * and the manager badge in step. A router request tagged with mOfflineAuthTime is sent in
 * onCreate, and matching EventMainThreadEntity results start a login whose progress is shown as an
 * animated header icon. Download status callbacks, registered in onResume and removed in onStop,
 * refresh the badge. A connectivity receiver, registered in onCreate and unregistered in
 * onDestroy, shows or hides the offline banner.
 */
package com.telnovel.palmchat.palmplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.palmchat.MyActivityManager;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.logic.PalmchatController;
import com.telnovel.palmchat.palmplay.accountcenter.offline.OfflineLoginListener;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayOfflineLoginUtil;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerMainActivity;
import com.telnovel.palmchat.palmplay.activity.offline.LoginFailedTipsActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberHelpActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlayKeySearchActivity;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.customview.PalmPlayBadgeTextView;
import com.telnovel.palmchat.palmplay.dialog.PopupWindowUtil;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayEmptyFragment;
import com.telnovel.palmchat.palmplay.fragment.offline.PalmPlayOfflineProductFragment;
import com.telnovel.palmchat.palmplay.interfaces.IDataRefresh;
import com.telnovel.palmchat.palmplay.manager.InstalledAppsUpdateManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayInitManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.NetworkClient;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.BadgeViewUtil;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.TimeUtil;
import com.telnovel.palmchat.ui.activity.MainTab;
import com.telnovel.palmchat.ui.activity.MenuAdapter;
import com.telnovel.palmchat.ui.customview.CustomViewPager;
import com.telnovel.palmchat.ui.customview.UnderlinePageIndicator;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.KeyDownUtil;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.cache.CacheManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PalmPlayOfflineMainActivity extends PalmPlayBaseEventBusFragmentActivity {
	/**
	 * Page indices. Each one equals the position at which init adds that page's fragment to
	 * listFragments, so pager position, tab highlight and currIndex all use these same numbers.
	 */
	public static final int CONTENT_FRAGMENT_BROADCAST = 0;
    public static final int CONTENT_FRAGMENT_HOME = 1;
    public static final int CONTENT_FRAGMENT_CHAT = 2;
    public static final int CONTENT_FRAGMENT_PALMPLAY = 3;
    public static final int CONTENT_FRAGMENT_EXPLORE = 4;
	/**
	 * Request codes passed to ActivityUtility.switchTo and matched again in onActivityResult.
	 */
	public final static int PalmPlayOfflineRechargeActivity_requestCode = 101;
	public final static int PalmPlayOfflineMemberRechargeActivity_requestCode = 102;
    private View layout_home;
    private View layout_broadcast;
    private View layout_chat;
    private View layout_palmplay;
    private View layout_explore;
    private View layout_op4;
    private ImageView filterImage, palmplayManageImageview;
    private TextView unread_msg_right;
    public CustomViewPager viewpager;
    /**
     * Static, so it is shared by every instance of this activity. It is written only in
     * onPageSelected and read by the header button handlers, the badge updates and onResume.
     */
    public static  int currIndex =0;
    private PalmPlayEmptyFragment homeFragment;
    private PalmPlayEmptyFragment broadcastFragmentTab,chatFragment, exploreFragment;
    private PalmPlayOfflineProductFragment palmPlayHome;
    private MenuAdapter adapter;
    private ArrayList<Fragment> listFragments;
	private OfflineNetWorkChangeReceiver offlineReceiver;
	/**
	 * Set through setIDataRefresh. The membership timer in toActivate calls it once a minute from
	 * the timer thread.
	 */
	private IDataRefresh refresh;
	private ImageView me_back ,mRightChatSearchBtn;
	private PopupWindow mPalmPlayOfflineMainUIProfilePop;
	private PalmPlayBadgeTextView bptv_op4;
	private TextView profile_Name;
	private PalmPlayOfflineMainActivity mActivity;
	/**
	 * Fixed when the instance is constructed and sent with the router request in onCreate.
	 * onEventMainThread compares it with each event's operateTime, so only results for this
	 * instance's request can trigger autoLogin.
	 */
	private long mOfflineAuthTime = System.currentTimeMillis();
	/**
	 * Created again on every toActivate and cancelled when the popup closes, an option is clicked,
	 * or the activity is destroyed.
	 */
	private Timer mCashVipTimer;
	/**
	 * True from onResume until onStop. The profile and membership popups open only while it is
	 * true.
	 */
	private boolean isResume = false;
	private View viewOffline;

	public void setIDataRefresh(IDataRefresh listener) {
		refresh = listener;
	}

	/**
	 * Restores the page that onSaveInstanceState stored under "pos".
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (viewpager != null) {
            viewpager.setCurrentItem(savedInstanceState
                    .getInt("pos"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is cleared before "pos" is written, so afterwards it holds only "pos" plus
        // whatever super adds.
        outState.clear();
        if (viewpager != null) {
            outState.putInt("pos",
                    viewpager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_offline_main);
        PalmchatLogUtils.v("TELNOVEL", "PalmPlayOfflineMainActivity onCreate");
        
        // The init manager runs and the route is marked offline before any view or fragment is
        // created.
        PalmPlayInitManager.initMain(this);
        PalmPlayRouteManager.setOffline(true);
        mActivity = this;
        findViews();
        init();
        // Highlights the product tab directly as well as moving the pager to that page, so the tab
        // bar matches the first page.
        showSelectedOption(CONTENT_FRAGMENT_PALMPLAY);
        viewpager.setCurrentItem(CONTENT_FRAGMENT_PALMPLAY);
        registerBroadcastReceiver();
        // Asks the activity manager to close every other activity it tracks, so this one stays as
        // the only one.
        MyActivityManager.getScreenManager().popAllActivityExceptOne(PalmPlayOfflineMainActivity.class);
        // The action string and mOfflineAuthTime go out with the request. The router events that
        // come back carry them as action and operateTime, and onEventMainThread checks both.
        NetworkClient.beginRouterHttpRequest("offline.action.router.begin", mOfflineAuthTime);
        // One-shot welcome toast: the preference flag is cleared right after it is shown, so the
        // toast only appears again if the flag is set somewhere else.
        if(SharePreferenceUtils.getInstance(mActivity).isRouteChangeToastOnMain()){
        	ToastManager.getInstance().showS(mActivity,R.string.welcome_palmchat_offline);
        	SharePreferenceUtils.getInstance(mActivity).setRouteChangeToastOnMain(false);
        }
        
 		CommonUtils.cancelAllNotification(this);
    }

    /**
     * Listens for connectivity changes and the WakeUpScroll broadcast. The receiver is kept in a
     * field so onDestroy can unregister the same instance.
     */
    private void registerBroadcastReceiver() {
		offlineReceiver = new OfflineNetWorkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.telnovel.palmchat.WakeUpScroll");
		registerReceiver(offlineReceiver, filter);
	}

	private void unRegisterBroadcastReceiver(){
		unregisterReceiver(offlineReceiver);
	}

	private void findViews() {
		layout_home = findViewById(R.id.layout_home);
		layout_palmplay = findViewById(R.id.layout_palmplay);
		layout_broadcast = findViewById(R.id.layout_broadcast);
		layout_chat = findViewById(R.id.layout_chat);
		layout_explore = findViewById(R.id.layout_explore);
		filterImage = (ImageView) findViewById(R.id.op3);
		// The filter button stays hidden on every page.
		filterImage.setVisibility(View.GONE);
		mRightChatSearchBtn = (ImageView) findViewById(R.id.op1);
		unread_msg_right = (TextView) findViewById(R.id.unread_msg_right);

		layout_op4 = findViewById(R.id.layout_op4);
		// Hidden at first. onPageSelected shows it only when the product page is selected.
		layout_op4.setVisibility(View.GONE);
		bptv_op4 = (PalmPlayBadgeTextView) findViewById(R.id.bptv_op4);
		palmplayManageImageview = (ImageView) findViewById(R.id.op4);
		// Opens the manager screen only while the product page is current. On any other page the
		// click does nothing.
		palmplayManageImageview.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (currIndex) {
				case CONTENT_FRAGMENT_PALMPLAY:
					ActivityUtility.switchTo(PalmPlayOfflineMainActivity.this,PalmPlayManagerMainActivity.class);
					break;
				}
			}
		});
		// Same rule as the manage button: the search screen opens only from the product page.
		mRightChatSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (currIndex) {
					case CONTENT_FRAGMENT_PALMPLAY:
						ActivityUtility.switchTo(PalmPlayOfflineMainActivity.this,PalmPlayKeySearchActivity.class);
						break;
				}
			}
		});
		
		// Each tab carries its page index. MyOnClickListener moves the pager and highlights the
		// tab.
		layout_home.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_HOME));
		layout_palmplay.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_PALMPLAY));
		layout_broadcast.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_BROADCAST));
		layout_chat.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_CHAT));
		layout_explore.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_EXPLORE));
		
		viewpager = (CustomViewPager) findViewById(R.id.viewpager);
		viewpager.setScanScroll(false);
		
		me_back = (ImageView)findViewById(R.id.back_button);
		me_back.setBackgroundColor(Color.TRANSPARENT);
		// The header button is sized as a 40dp square with a 15dp left margin, each converted to
		// pixels for this device.
		int w = CommonUtils.dip2px(getApplicationContext(), 40);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,w);
		params.setMargins(CommonUtils.dip2px(getApplicationContext(), 15), 0, 0, 0);
		me_back.setLayoutParams(params);
		me_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// On the hotspot route the button opens the membership popup; on other routes it
            	// opens the coin profile popup. Both need the activity to be resumed.
            	if(PalmPlayRouteManager.isHotspotBus()){
            		PalmPlayOfflineMainActivity.this.toActivate();
            	}else{
            		PalmPlayOfflineMainActivity.this.toMyProfile();
            	}
            }
        });
        
		profile_Name = (TextView)findViewById(R.id.myProfile_Name);
        profile_Name.setVisibility(View.VISIBLE);
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PalmPlayOfflineMainActivity.this.toMyProfile();
            }
        });
        
		SharePreferenceUtils.getInstance(this).setNotCompleteImei(false);
		
		viewOffline = findViewById(R.id.view_offline);
		// The offline banner opens the system settings screen.
		viewOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
	}

    /** Sets up the tab fragments and the page indicator. */
	private void init() {
		PalmchatController.getInstance().setLoginSuccess(true);
		// Screen size comes from the "display_width" and "display_height" intent extras when they
		// are present, and from the default display otherwise. The quality string built from it is
		// cached for the rest of the app.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
        int w = getIntent().getIntExtra("display_width", display.getWidth()),
            h = getIntent().getIntExtra("display_height", display.getHeight());
        String commonString = MainTab.getScreenQuality(mActivity, w, h);
        CacheManager.getInstance().setScreenString(commonString);

		SharePreferenceUtils.getInstance(this).setIsClosePalmchat(false);
		// The order of the add calls below defines the page indices. For example, palmPlayHome is
		// added fourth and so sits at position 3, which is CONTENT_FRAGMENT_PALMPLAY.
		listFragments = new ArrayList<Fragment>();
        homeFragment = PalmPlayEmptyFragment.newFragment(CONTENT_FRAGMENT_HOME);
        broadcastFragmentTab =PalmPlayEmptyFragment.newFragment(CONTENT_FRAGMENT_BROADCAST);
        chatFragment = PalmPlayEmptyFragment.newFragment(CONTENT_FRAGMENT_CHAT);
        palmPlayHome = new PalmPlayOfflineProductFragment();
        exploreFragment = PalmPlayEmptyFragment.newFragment(CONTENT_FRAGMENT_EXPLORE);
        listFragments.add(broadcastFragmentTab);
        listFragments.add(homeFragment);
        listFragments.add(chatFragment);
        listFragments.add(palmPlayHome);
        listFragments.add(exploreFragment);
        adapter = new MenuAdapter(getSupportFragmentManager(), listFragments);
        viewpager.setAdapter(adapter);
        // A limit of 4 lets the pager keep every other page next to the current one, so all five
        // fragments stay alive.
        viewpager.setOffscreenPageLimit(4);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
        indicator.setFades(false);
        indicator.setSelectedColor(getResources().getColor(R.color.log_blue));
        // Page changes reach this code through the indicator's listener. The handler updates the
        // highlight, the header buttons, currIndex and the badge, in that order.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            	showSelectedOption(position);
            	switch (position) {
				case CONTENT_FRAGMENT_BROADCAST:
					setTitleRightViewVisibilityGone();
					break;
				case CONTENT_FRAGMENT_HOME:
					setTitleRightViewVisibilityGone();
					break;
				case CONTENT_FRAGMENT_CHAT:
					setTitleRightViewVisibilityGone();
					break;
				// Only the product page shows the search and manage buttons, each with its own
				// selector background. Every other page hides the whole right side.
				case CONTENT_FRAGMENT_PALMPLAY:
					filterImage.setVisibility(View.GONE);
					mRightChatSearchBtn.setVisibility(View.VISIBLE);
					mRightChatSearchBtn.setBackgroundResource(R.drawable.selector_right_search);
					layout_op4.setVisibility(View.VISIBLE);
					palmplayManageImageview.setVisibility(View.VISIBLE);
					palmplayManageImageview.setBackgroundResource(R.drawable.selector_palmplay_actionbar_manager_img_bg);
					break;
				case CONTENT_FRAGMENT_EXPLORE:
					setTitleRightViewVisibilityGone();
					break;
				default:
					setTitleRightViewVisibilityGone();
					break;
				}
            	if (listFragments != null) {
				}
                // currIndex is updated before updateBadge, because updateBadge decides from the
                // index it is given. Here no installed-app update check runs.
                currIndex = position;
                updateBadge(currIndex, false);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
	
	/**
	 * Hides every right-side header control, including the unread count, which no other code here
	 * shows.
	 */
	private void setTitleRightViewVisibilityGone() {
		filterImage.setVisibility(View.GONE);
		mRightChatSearchBtn.setVisibility(View.GONE);
		unread_msg_right.setVisibility(View.GONE);
		layout_op4.setVisibility(View.GONE);
	}

	@Override
    protected void onResume() {
		// Set before super so that a popup click during resume is already allowed.
		isResume = true;
        super.onResume();
        setOfflineHeadIcon();
        // The download listener is keyed by this activity. onStop removes it, so badge updates
        // from downloads only happen while the activity is visible.
        DownloadStatusManager.getInstance().putStatusChangeListener(this, mInterfaceStatusChange);
        // Passing true also starts an installed-apps update check when the product page is
        // current.
        updateBadge(currIndex, true);
	}
	
	@Override
	protected void onStop() {
		isResume = false;
		super.onStop();
		DownloadStatusManager.getInstance().removeStatusChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled and the popup dismissed before super.onDestroy. The receiver is
		// unregistered and the download listener removed afterwards.
		isResume = false;
		if (mCashVipTimer != null) {
			mCashVipTimer.cancel();
		}
		if (mPalmPlayOfflineMainUIProfilePop != null) {
			mPalmPlayOfflineMainUIProfilePop.dismiss();
		}
		super.onDestroy();
		unRegisterBroadcastReceiver();
		DownloadStatusManager.getInstance().removeStatusChangeListener(this);
	}
	
	/** 更新bagd */
	private void updateBadge(int pos, boolean isFromResume) {
		bptv_op4.setVisibility(View.GONE);
		switch (pos) {
		case CONTENT_FRAGMENT_PALMPLAY:
			if(isFromResume) {
				InstalledAppsUpdateManager updateManager = new InstalledAppsUpdateManager();
				updateManager.checkUpdate();
			}
			BadgeViewUtil.mainUIPalmPlayManagerUpdateBadge(bptv_op4);
			break;
		default:
			bptv_op4.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * If not logged in, a login starts. Otherwise a coin popup opens below the header button, and
	 * its click dismisses it and opens recharge with request code 101.
	 */
	private void toMyProfile() {
		if (isResume) {
			if (!PhoneDeviceInfo.isLogin()) {
				requestLogin();
			} else {
				mPalmPlayOfflineMainUIProfilePop = null;

				// The offline database is checked before the coin value is read for the popup.
				PhoneDeviceInfo.checkOfflineDB();
				// 计算币
				mPalmPlayOfflineMainUIProfilePop = PopupWindowUtil.getPalmPlayOfflineMainUIProfilePop(mActivity,
						String.valueOf(PhoneDeviceInfo.getCoin() < 0 ? 0 : PhoneDeviceInfo.getCoin()), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mPalmPlayOfflineMainUIProfilePop!=null){
									mPalmPlayOfflineMainUIProfilePop.dismiss();
								}
								ActivityUtility.switchTo(PalmPlayOfflineMainActivity.this,
										PalmPlayOfflineRechargeActivity.class, PalmPlayOfflineRechargeActivity_requestCode);
							}
						});
				if (mPalmPlayOfflineMainUIProfilePop != null) {
					mPalmPlayOfflineMainUIProfilePop.showAsDropDown(findViewById(R.id.back_button),0,10);
				}

			}
		}
	}

	/**
	 * Opens the membership popup for the hotspot route. Its VIP option opens member recharge with
	 * request code 102, and its help option opens the help screen.
	 */
	private void toActivate() {
		if (isResume) {
			if (!PhoneDeviceInfo.isLogin()) {
				requestLogin();
			} else {
				mPalmPlayOfflineMainUIProfilePop = null;
				mPalmPlayOfflineMainUIProfilePop = PopupWindowUtil.getPalmPlayOfflineMainUIMemberPop(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.palmplay_offline_member_vip:
								ActivityUtility.switchTo(PalmPlayOfflineMainActivity.this,
										PalmPlayOfflineMemberRechargeActivity.class, PalmPlayOfflineMemberRechargeActivity_requestCode);
								mPalmPlayOfflineMainUIProfilePop.dismiss();
								mCashVipTimer.cancel();
								break;
							case R.id.palmplay_offline_member_help:
								ActivityUtility.switchTo(PalmPlayOfflineMainActivity.this,PalmPlayOfflineMemberHelpActivity.class);
								mPalmPlayOfflineMainUIProfilePop.dismiss();
								mCashVipTimer.cancel();
								break;
							default:
								break;
						}
					}
				});
				if (mPalmPlayOfflineMainUIProfilePop != null) {
					mPalmPlayOfflineMainUIProfilePop.showAsDropDown(findViewById(R.id.back_button),-40,10);
				}
				// Any way of closing the popup cancels the refresh timer.
				mPalmPlayOfflineMainUIProfilePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mCashVipTimer.cancel();
					}
				});
				mCashVipTimer = new Timer();
				// The refresh only runs for activated members: first after one minute, then every
				// minute until it is cancelled.
				if(PhoneDeviceInfo.isActivate()){
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer's own thread, not the main thread.
							refresh.onDataRefresh(PalmPlayOfflineMainActivity.this);
						}
					};
					mCashVipTimer.schedule(timerTask, TimeUtil.one_minute,TimeUtil.one_minute);
				}
				
				// Refreshes the header icon after the popup opens, so it matches the current
				// activation state.
				setOfflineHeadIcon();
			}
		}
	}
	
	/**
	 * True between loginStart and a successful loginFinish. While it is true and the user is not
	 * logged in, setOfflineHeadIcon keeps the sync image.
	 */
	private boolean isLogining;
	/**
	 * Remote and local login both map their start to loginStart, and their finish or error to
	 * loginFinish. The success flag is not used, because loginFinish reads PhoneDeviceInfo.isLogin
	 * itself.
	 */
	private void requestLogin() {
		PalmPlayOfflineLoginUtil.requestLogin(this, new OfflineLoginListener() {
			@Override
			public void onRequestLoginStart() {
				loginStart();
			}
			
			@Override
			public void onRequestLoginFinish(boolean isSuccess, String desc) {
				loginFinish();
			}
			

			@Override
			public void onLocalLoginStart() {
				loginStart();
			}
			
			@Override
			public void onLocalLoginFinish() {
				loginFinish();
			}

			@Override
			public void onLocalLoginError() {
				loginFinish();
			}
		});
	}
	
	private void loginStart(){
		try {
			// Any animation still running is cleared first, so a second login start does not stack
			// animations.
			me_back.clearAnimation();
			me_back.setImageResource(R.drawable.ic_palmplay_popup_sync_01);
			// 加载动画
			Animation mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_palmplay_offline_main_profile);
			// 使用ImageView显示动画
			LinearInterpolator mLinearInterpolator = new LinearInterpolator();
			mAnimation.setInterpolator(mLinearInterpolator);
			me_back.startAnimation(mAnimation);
			isLogining = true;
		} catch (Exception e) {
			// If the animation cannot be loaded or started, the flag is reset and the normal icon
			// comes back.
			e.printStackTrace();
			isLogining = false;
			setOfflineHeadIcon();
		}
	}
	
	private void loginFinish(){
		try {
			// Stops the sync animation. The icon is then chosen again from the login and route
			// state.
			me_back.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isLogining = false;
		setOfflineHeadIcon();
		// If login still did not succeed, a tips screen opens with the retry action. That same
		// action string is handled in onEventMainThread by calling requestLogin again.
		if (!PhoneDeviceInfo.isLogin()) {
			Intent loginFailerIntent = new Intent(mActivity, LoginFailedTipsActivity.class);
			loginFailerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loginFailerIntent.putExtra("KEY_EVENTMAINTHREADENTITY_ACTION", "palmplay.offline.login.failer.tip.action");
			startActivity(loginFailerIntent);
		}
	}

	/**
	 * Exactly one tab ends up selected. Any index outside 0 to 4 leaves the highlight unchanged.
	 */
	private void showSelectedOption(int pos) {
        switch (pos) {
            case CONTENT_FRAGMENT_BROADCAST:
                layout_home.setSelected(false);
                layout_palmplay.setSelected(false);
                layout_broadcast.setSelected(true);
                layout_chat.setSelected(false);
                layout_explore.setSelected(false);
                break;
            case CONTENT_FRAGMENT_HOME:
                layout_home.setSelected(true);
                layout_palmplay.setSelected(false);
                layout_broadcast.setSelected(false);
                layout_chat.setSelected(false);
                layout_explore.setSelected(false);
                break;
            case CONTENT_FRAGMENT_CHAT:
                layout_home.setSelected(false);
                layout_palmplay.setSelected(false);
                layout_broadcast.setSelected(false);
                layout_chat.setSelected(true);
                layout_explore.setSelected(false);
                break;
            case CONTENT_FRAGMENT_PALMPLAY:
                layout_home.setSelected(false);
                layout_palmplay.setSelected(true);
                layout_broadcast.setSelected(false);
                layout_chat.setSelected(false);
                layout_explore.setSelected(false);
                break;
            case CONTENT_FRAGMENT_EXPLORE:
                layout_home.setSelected(false);
                layout_palmplay.setSelected(false);
                layout_broadcast.setSelected(false);
                layout_chat.setSelected(false);
                layout_explore.setSelected(true);
                break;
            default:
                break;
        }
    }
    
	/**
	 * Clicking the tab of the current page does nothing. Any other tab moves the pager and
	 * highlights that tab.
	 */
	public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            if (viewpager.getCurrentItem() == index){
                switch (index) {
                case CONTENT_FRAGMENT_BROADCAST:
        			break;
        		case CONTENT_FRAGMENT_HOME:
        			break;
        		case CONTENT_FRAGMENT_CHAT:
        			break;
        		case CONTENT_FRAGMENT_PALMPLAY:
        			break;
        		case CONTENT_FRAGMENT_EXPLORE:
        			break;
                }
            } else {
                viewpager.setCurrentItem(index);
                showSelectedOption(index);
            }
        }
    }
	
	/**
	 * Handles events by their action string. Router results count only when operateTime equals
	 * mOfflineAuthTime and the event reports success.
	 */
	public void onEventMainThread(EventMainThreadEntity eventMainThreadEntity) {
		if("offline.action.router.begin".equals(eventMainThreadEntity.getAction())){//开始查询路由器信息
			// A missing "code" reads as -1 and a missing operateTime reads as 0, so an event
			// without these fields can never match this instance's request.
			int code = eventMainThreadEntity.getInt("code", -1);
			long operateTime = eventMainThreadEntity.getLong("operateTime",0);
			if(operateTime!=mOfflineAuthTime||!eventMainThreadEntity.isSuccess||code>=0){
			}
		}else if("offline.action.router.info".equals(eventMainThreadEntity.getAction())){//获取路由器信息结束
			int code = eventMainThreadEntity.getInt("code", -1);
			long operateTime = eventMainThreadEntity.getLong("operateTime",0);
			// Info and auth results start autoLogin only for code 2. For example, code 1 with a
			// matching time does nothing.
			if(operateTime==mOfflineAuthTime&&eventMainThreadEntity.isSuccess&&code>=0&&2==code){//处于登录状态
				autoLogin();
			}
		}else if("offline.action.router.auth".equals(eventMainThreadEntity.getAction())){//路由器鉴定结束
			int code = eventMainThreadEntity.getInt("code", -1);
			long operateTime = eventMainThreadEntity.getLong("operateTime",0);
			if(operateTime==mOfflineAuthTime&&eventMainThreadEntity.isSuccess&&code>=0&&2==code){//处于登录状态
				autoLogin();
			}
		}else if("offline.action.router.token".equals(eventMainThreadEntity.getAction())){//路由器tokenURL
			int code = eventMainThreadEntity.getInt("code", -1);
			long operateTime = eventMainThreadEntity.getLong("operateTime",0);
			// Token results start autoLogin for any code of zero or more, whatever the login state
			// is.
			if(operateTime==mOfflineAuthTime&&eventMainThreadEntity.isSuccess&&code>=0){// 不管登录结果request 获取数据
				autoLogin();
			}
		}else if("palmplay.offline.login.failer.tip.action".equals(eventMainThreadEntity.getAction())){//点击重试
			requestLogin();
		}else if("ManageUpdateFragment.check.app.update".equals(eventMainThreadEntity.getAction())){//检测软件更新,红点显示
			// Update-check and download-database results only refresh the badge for the current
			// page.
			updateBadge(currIndex, false);
		}else if("DownloaderService.action.load.db.finish".equals(eventMainThreadEntity.getAction())){//下载数据完成
			updateBadge(currIndex, false);
		}
	}
	
	/**
	 * 自动登录
	 */
	private void autoLogin(){//路由器登录成功
		requestLogin();
		PalmPlayOfflineNetworkClient.CheckClientVersionHttpRequest(this, "offline.action.check.client.version");
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	KeyDownUtil.actionMain(this);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PalmPlayOfflineRechargeActivity_requestCode:
                break;

            case PalmPlayOfflineMemberRechargeActivity_requestCode:
                if (resultCode == RESULT_OK) {
                	setOfflineHeadIcon();
                }
                break;

            default:
                break;
        }
    }
    
	/**
	 * Checks in priority order: a login in progress without a login shows the sync image;
	 * otherwise the hotspot route shows an activated or not-activated icon; any other route shows
	 * the plain head icon.
	 */
	private void setOfflineHeadIcon() {
		if (!PhoneDeviceInfo.isLogin() && isLogining) {
			me_back.setImageResource(R.drawable.ic_palmplay_popup_sync_01);
		} else if (PalmPlayRouteManager.isHotspotBus()) {
			if (PhoneDeviceInfo.isActivate()) {
				me_back.setImageResource(R.drawable.selector_palmplay_offline_activate_icon);
			} else {
				me_back.setImageResource(R.drawable.selector_palmplay_offline_unactivate_icon);
			}
		} else {
			me_back.setImageResource(R.drawable.selector_palmplay_offline_head_icon);
		}
	}

	// 监听手机网络变化
	class OfflineNetWorkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
					|| ("com.telnovel.palmchat.WakeUpScroll".equals(intent.getAction()))) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// on
					if (viewOffline != null) {
						viewOffline.setVisibility(View.GONE);
					}
				} else {
					// off
					if (viewOffline != null) {
						viewOffline.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Start, complete, error, pause, resume and delete each refresh the badge for the current
	 * page. Progress and package install or remove events change nothing here.
	 */
	private InterfaceStatusChange mInterfaceStatusChange = new InterfaceStatusChange() {

		@Override
		public void onDownloadStart(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onDownloadProgressUpdate(FileDownloadInfo taskEntity,
				long completeSize, long completeRadio, int downloadSpeed) {
		}

		@Override
		public void onDownloadComplete(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onDownloadError(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onDownloadPause(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onDownloadResume(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onDownloadDelete(FileDownloadInfo taskEntity) {
			updateBadge(currIndex, false);
		}

		@Override
		public void onAppPackageAdded(String pkgName, int versionCode) {
		}

		@Override
		public void onAppPackageRemoved(String pkgName, int versionCode) {
		}

	};
}
