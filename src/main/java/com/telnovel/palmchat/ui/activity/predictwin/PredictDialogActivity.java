/*
 * Lets the user pick a stake in steps of 100 points for one prediction item, shows the potential
 * win at the odds passed in, then runs a two-step bet. The first step is a prepare-bet request
 * whose reply switches to a confirmation panel with the latest odds and starts a 30-second
 * countdown on the shared Handler. The second step is a confirm request that updates the app-wide
 * points and finishes with result code 2. When the countdown ends, timerEnd sets IS_GET_NEW_ODDS,
 * and the confirm button then re-sends the prepare-bet to refresh the odds. The next prepare-bet
 * reply, handled in changeToSureBetUi, clears that flag. Server error codes are turned into
 * dialogs or toasts in AfOnResult.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.ui.activity.payment.PointsRechargeActivity;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfLottery;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class PredictDialogActivity extends Activity implements View.OnClickListener,AfHttpResultListener,DialogInterface.OnKeyListener{
	
	private ViewGroup ll_prebet,ll_surebet;
	private ViewGroup rl_close;
	private Button btn_pre_next,btn_comfirm;
	
	private Button btn_max;
	private TextView  tv_stake_value,tv_prebet_notice,tv_surebet_notice,tv_surebet_time_notice,
	tv_pre_odditem,tv_pre_odds,tv_pre_potential_win_value,tv_pre_title,tv_result,
	tv_sure_title,tv_sure_odds_name,tv_sure_latest_odds_value,tv_sure_total_stake_value,
	tv_sure_ranking_points_value;
	
	private ImageView img_reduce,img_add;
	
	/**
	 * Odds from the "odds" extra; setwinPoints feeds it to BigDecimal, so it must stay a plain
	 * decimal string.
	 */
	private String old_odds = "0";
	
	private AfPalmchat mAfCorePalmchat;
	private String actionId,itemId,title,oddItem;
	private Dialog dialog;
	/**
	 * Balance used by the Max button to size the stake.
	 */
	private long myPoints;
	/**
	 * Upper stake limit checked by preBet and used by setTvPoints to disable the plus button.
	 */
	private long maxPoints;
	/**
	 * Runs the one-second countdown ticks of mRnnable; onDestroy removes any pending tick.
	 */
	final Handler handler = new Handler();
	/**
	 * Filled by preBet from the cached profile and reused by sureBet, so a confirm request depends
	 * on an earlier prepare-bet.
	 */
	private String afid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.predict_dialog_activity);
		findViews();	
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick so it cannot update views after the activity is gone.
		handler.removeCallbacks(mRnnable);
		super.onDestroy();
	}
	
	private void findViews() {
		ll_prebet=(ViewGroup) findViewById(R.id.ll_prebet);
		ll_surebet=(ViewGroup) findViewById(R.id.ll_surebet);
		
		tv_pre_title = (TextView) findViewById(R.id.tv_pre_title);
		tv_pre_odditem = (TextView) findViewById(R.id.tv_pre_odditem);
		tv_pre_odds = (TextView) findViewById(R.id.tv_pre_odds);
		tv_pre_potential_win_value = (TextView) findViewById(R.id.tv_pre_potential_win_value);
		
		tv_prebet_notice = (TextView) findViewById(R.id.tv_prebet_notice);
		tv_surebet_notice = (TextView) findViewById(R.id.tv_surebet_notice);
		tv_surebet_time_notice=(TextView) findViewById(R.id.tv_surebet_time_notice);
		tv_result=(TextView) findViewById(R.id.tv_result);
		
		btn_max = (Button)findViewById(R.id.btn_max);
		btn_pre_next = (Button)findViewById(R.id.btn_pre_next);
		
		tv_stake_value = (TextView) findViewById(R.id.tv_stake_value);
		img_reduce = (ImageView) findViewById(R.id.img_reduce);	
		img_reduce.setOnClickListener(this);
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(this);
		
		tv_sure_odds_name = (TextView) findViewById(R.id.tv_sure_odds_name);
		tv_sure_total_stake_value = (TextView) findViewById(R.id.tv_sure_total_stake_value);
		tv_sure_ranking_points_value = (TextView) findViewById(R.id.tv_sure_ranking_points_value);
		
		btn_max.setOnClickListener(this);
		btn_pre_next.setOnClickListener(this);
		rl_close=(ViewGroup) findViewById(R.id.rl_close);
		rl_close.setOnClickListener(this);
		
		tv_sure_title=(TextView) findViewById(R.id.tv_sure_title);
		tv_sure_latest_odds_value=(TextView) findViewById(R.id.tv_sure_latest_odds_value);
		btn_comfirm=(Button) findViewById(R.id.btn_comfirm);
		btn_comfirm.setOnClickListener(this);
		
	}

	/**
	 * Reads the bet context from the launching intent; without extras nothing is shown and the
	 * stake stays unset.
	 */
	private void init(){
		mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;
		Intent mIntent=getIntent();
		Bundle mBundle=mIntent.getExtras();
		if(mBundle!=null){
			actionId=mBundle.getString("actionId");
			itemId=mBundle.getString("itemId");
			title=mBundle.getString("title");
			oddItem=mBundle.getString("oddItem");
			myPoints=mBundle.getLong("MyPoints");
			old_odds=mBundle.getString("odds");
			maxPoints=mBundle.getLong("maxPoints");
			
			tv_pre_title.setText(title);
			tv_pre_odditem.setText(oddItem);
			tv_pre_odds.setText(""+old_odds);
		
			// Starts at the minimum stake of 100, which also leaves the minus button disabled.
			setTvPoints(100);
		}
	}

	/**
	 * Reads back the stake on the confirm panel; empty text gives 0, and the text is only written
	 * by this class as a plain long.
	 */
	private long getSureBetPoints() {
		long lPoints=0;
		String points=tv_sure_total_stake_value.getText().toString().trim();
		if(!CommonUtils.isEmpty(points)){
			lPoints=Long.parseLong(points);
		}
		return lPoints;
	}
	
	private long getTvPoints() {
		long lPoints=0;
		String points=tv_stake_value.getText().toString().trim();
		if(!CommonUtils.isEmpty(points)){
			lPoints=Long.parseLong(points);
		}
		return lPoints;
	}
	
	/**
	 * Shows the stake and recomputes the potential win, then sets the buttons: at or below 100
	 * only plus works, and at or above maxPoints only minus works. The lower bound is tested
	 * first, so with maxPoints of 100 or less plus stays enabled.
	 */
	private void setTvPoints(long points){
		tv_stake_value.setText(""+points);
		setwinPoints(points);
		if(points<=100){
			img_reduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disable));
			img_reduce.setClickable(false);
			img_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_predict_stake));
			img_add.setClickable(true);
		}else if(points>=maxPoints){
			img_reduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_predict_stake));
			img_reduce.setClickable(true);
			img_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disable));
			img_add.setClickable(false);
		}else{
			img_reduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_predict_stake));
			img_reduce.setClickable(true);
			img_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_predict_stake));
			img_add.setClickable(true);
		}
	}

	/**
	 * On a refresh after the countdown, it resends the stake already on the confirm panel without
	 * a range check. Otherwise the stake must lie in 100..maxPoints, or the limit notice is shown
	 * and nothing is sent.
	 */
	private void preBet(){
		AfProfileInfo afProfileInfo = CacheManager.getInstance()
				.getMyProfile();
		// Kept in the field because the later confirm request in sureBet reads it from there.
		afid = afProfileInfo.afId;
		if(IS_GET_NEW_ODDS){
			long points=getSureBetPoints();
			showProgDialog(R.string.please_wait);
			mAfCorePalmchat.AfHttpPredictPrepareBet(afid, actionId, itemId, points, this);
		}else{
			long points=getTvPoints();
			if(points>=100&&points<=maxPoints){
				showProgDialog(R.string.please_wait);
				mAfCorePalmchat.AfHttpPredictPrepareBet(afid, actionId, itemId, points, this);
			}else{
				setTvPointLimitVisible(true,R.string.predict_points_limit);
			}	
		}
	}

	private void sureBet(String afid,String actionId,String itemId){
		showProgDialog(R.string.please_wait);
		mAfCorePalmchat.AfHttpPredictSureBet(afid, actionId, itemId, this);
	}
	
	/**
	 * On a refresh it keeps the confirm panel, updates odds, stake and win from the reply, turns
	 * the button back into Confirm and restarts the countdown. On the first call it swaps the
	 * pre-bet panel for the confirm panel.
	 */
	private void changeToSureBetUi(String afid,String actionId,String itemId,long points,String odds){
		if(IS_GET_NEW_ODDS){
			IS_GET_NEW_ODDS=false;
			tv_sure_latest_odds_value.setText(odds);
			Double oddsDouble = Double.parseDouble(odds);
			// The cast truncates: odds "1.85" and 300 points give 555.0, shown as "555"; larger
			// values get US grouping, so 2500 shows as "2,500".
			long potentialWin=(long) (oddsDouble*points);
			NumberFormat numFormat = NumberFormat.getIntegerInstance(Locale.US);
			String amount = numFormat.format(potentialWin);
			tv_sure_ranking_points_value.setText(amount);
			tv_sure_total_stake_value.setText(""+points);
			btn_comfirm.setText(this.getResources().getString(R.string.who_recommend_confirm));
			handler.postDelayed(mRnnable, 1000);
		}else{
			ll_prebet.setVisibility(View.GONE);
			ll_surebet.setVisibility(View.VISIBLE);
			
			tv_sure_title.setText(title);
			tv_sure_odds_name.setText(oddItem);
			tv_sure_latest_odds_value.setText(odds);
			// The stake shown comes from the stake field, while the win below uses the points
			// echoed by the server.
			tv_sure_total_stake_value.setText(""+getTvPoints());
			Double oddsDouble = Double.parseDouble(odds);
			long potentialWin=(long) (oddsDouble*points);
			NumberFormat numFormat = NumberFormat.getIntegerInstance(Locale.US);
			String amount = numFormat.format(potentialWin);
			tv_sure_ranking_points_value.setText(amount);
			// The first countdown tick, showing 30, comes one second after the confirm panel
			// appears.
			handler.postDelayed(mRnnable, 1000);
		}
	}
	
	/**
	 * Builds the loading dialog once and reuses it; the tip text is set only on that first build,
	 * so later resIds do not change it.
	 */
	private void showProgDialog(int resId) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Theme_LargeDialog);
			dialog.setOnKeyListener(PredictDialogActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_loading);
			((TextView) dialog.findViewById(R.id.textview_tips)).setText(resId);
		}
		dialog.show();
	}
	
	/**
	 * Cancels only a showing dialog; an exception from cancel is printed and swallowed.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One-button message whose dismissal closes this activity, used for errors after which the bet
	 * cannot go on.
	 */
	private void showOKDialog(int strId) {
		String str=getResources().getString(strId);
		AppDialog appDialog = new AppDialog(this);
		appDialog.createOKDialog(PredictDialogActivity.this, str, new AppDialog.OnConfirmButtonDialogListener() {
							
			@Override
			public void onRightButtonClick() {}
							
			@Override
			public void onLeftButtonClick() {}
			});
		appDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
			}
		});
		appDialog.show();
	}
	
	private void showConfirmDialog(String str) {
		AppDialog appDialog = new AppDialog(this);
		appDialog.createConfirmDialog(PredictDialogActivity.this, str, new AppDialog.OnConfirmButtonDialogListener() {
							
			@Override
			public void onRightButtonClick() {
				// The right button opens the recharge screen with from_tag_paga 4 and closes this
				// one; the left button does nothing here.
				Intent mIntent=new Intent(PredictDialogActivity.this, PointsRechargeActivity.class);
				mIntent.putExtra("from_tag_paga", 4);
				startActivity(mIntent);
				finish();
		}
							
		@Override
		public void onLeftButtonClick() {}
		});
		appDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_close:
				finish();
				break;
			case R.id.img_reduce:
				// The stake moves by 100; setTvPoints then enables or disables the buttons for the
				// new value.
				long lc=getTvPoints();
				lc=lc-100;
				setTvPoints(lc);
				break;
			case R.id.img_add:
				long lc_add=getTvPoints();
				lc_add=lc_add+100;
				setTvPoints(lc_add);
				break;
			case R.id.btn_max:{
				 //当用户只有50Points，点击button时，点数为最小值100
				long points=myPoints/100;
				if(points<=0){
					setTvPoints(100);
					break;
				}
				points=points*100;
				if(points>=maxPoints){
					setTvPoints(maxPoints);
					break;
				}else{
					setTvPoints(points);	
					break;
				}
			}
			case R.id.btn_pre_next:
				preBet();
				break;
			case R.id.btn_comfirm:
				// After the countdown has run out, this button fetches fresh odds instead of
				// confirming.
				if(IS_GET_NEW_ODDS){
					tv_surebet_notice.setVisibility(View.GONE);
					preBet();
				}else{
					sureBet(afid, actionId, itemId);
				}
				break;
			default:
				break;
		}	
	}

	/**
	 * Result code sent back, with the launching intent, after a confirmed bet.
	 */
	private final int SURE_BET_SUCCESS=2;
	
	@Override
	public void AfOnResult(int httpHandle, int flag, int code, int http_code,
			Object result, Object user_data) {
		// Flag 200 answers AfHttpPredictPrepareBet and flag 201 answers AfHttpPredictSureBet; code
		// 0 is success. A null result or betInfo only dismisses the loading dialog.
		if (code == 0) {
			switch (flag) {
			case 200: // 准备投注
				dismissDialog();
				if(result!=null){
					AfLottery mAfLottery=(AfLottery) result;
					AfLottery.BetInfo mBetInfo=mAfLottery.betInfo;
					if(mBetInfo!=null){
						String afid=mBetInfo.afid;
						String actionId=mBetInfo.actionId;
						String itemId=mBetInfo.itemId;
						long points=mBetInfo.points;	
						String odds=mBetInfo.odds;
						// The server's points and odds, not the local stake, drive the confirm
						// panel.
						changeToSureBetUi(afid,actionId,itemId,points,odds);
					}
				}
				break;
			case 201: // 确定投注
				dismissDialog();
				if(result!=null){
					AfLottery mAfLottery=(AfLottery) result;
					AfLottery.BetInfo mBetInfo=mAfLottery.betInfo;
					if(mBetInfo!=null){
						// Stores the reply's points as the app-wide value, then reports success to
						// the caller and closes.
						PalmchatApp.getApplication().setMyPoints(mBetInfo.points);
						ToastManager.getInstance().show(this, R.string.success);	
						setResult(SURE_BET_SUCCESS, getIntent());
						finish();
					}
				}
				break;
			}
		}else{
			dismissDialog();
			if(flag==201){ //确定投注
				// Known confirm errors show a dialog that closes the activity; other codes go to
				// the shared toast.
				if(code==-8010){
				showOKDialog(R.string.predict_time_out);
				}else if(code==-8012){
					showOKDialog(R.string.predict_game_end);
				}else{
					Consts.getInstance().showToast(this, code, flag, http_code);
				}
			}else if(flag==200){// 准备投注
				// -8011 offers a recharge; -8012 and -8016 show a closing dialog.
				if(code==-8011){
					showConfirmDialog(this.getResources().getString(R.string.predict_points_not_enough));
				}else if(code==-8012){
					showOKDialog(R.string.predict_game_end);
				}else if(code==-8016){
					showOKDialog(R.string.predict_submitted_often);
				}else{
					Consts.getInstance().showToast(this, code, flag, http_code);
				}
			}else{
				Consts.getInstance().showToast(this, code, flag, http_code);
			}
		} 
	}

	private boolean key_back=false;
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves key handling, such as Back, to the dialog's default behaviour.
		return false;
	}
	
	/**
	 * True from the end of the countdown until the next prepare-bet reply; it switches preBet and
	 * the confirm button to the refresh path.
	 */
	private boolean IS_GET_NEW_ODDS = false;
	/**
	 * Hides the countdown, relabels the button and shows the notice asking for new odds.
	 */
	private void timerEnd(){
		tv_surebet_time_notice.setVisibility(View.GONE);
		btn_comfirm.setText(this.getResources().getString(R.string.replace));
		IS_GET_NEW_ODDS=true;
		tv_surebet_notice.setVisibility(View.VISIBLE);
	}
	
	/**
	 * In the limit message "XXX" is replaced by maxPoints, e.g. 5000; ids other than the two cases
	 * leave the notice unchanged.
	 */
	private void setTvPointLimitVisible(boolean visible,int strId) {
		if (visible) {
			switch (strId) {
				case R.string.predict_points_not_enough:
					tv_prebet_notice.setText(this.getResources().getString(strId));
					tv_prebet_notice.setVisibility(View.VISIBLE);
					break;
				case R.string.predict_points_limit:{
					String str=this.getString(strId);
					str=str.replace("XXX", ""+maxPoints);
					tv_prebet_notice.setText(str);
					tv_prebet_notice.setVisibility(View.VISIBLE);
					break;
				}
			}	
		} else {
			tv_prebet_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Seconds left on the confirm countdown, reset to 30 when it runs out.
	 */
	int verifi_time = 30;
	
	private void setSurebetTimeNotice(int seconds){
		String str=this.getString(R.string.surebet_time_notice);
		str=str.replace("XXX", ""+seconds);
		tv_surebet_time_notice.setVisibility(View.VISIBLE);
		tv_surebet_time_notice.setText(str);
		tv_surebet_notice.setVisibility(View.GONE);
	}
	
	/**
	 * Each tick shows the value, then decrements it, so the notice reads 30 down to 1 over thirty
	 * ticks. After 1 is shown the value reaches 0, is reset to 30 and timerEnd runs. A true
	 * key_back stops the chain.
	 */
	Runnable mRnnable = new Runnable() {
		public void run() {
			if (key_back) { // stop the countdown
				handler.removeCallbacks(this);
			} else {
				setSurebetTimeNotice(verifi_time);
				verifi_time--;
				if (verifi_time > 0) {
					handler.postDelayed(this, 1000);
				} else {
					verifi_time = 30;
					timerEnd();
				}
			}
		}
	};

	/**
	 * Multiplies the initial odds by the stake with BigDecimal and formats the result as a US
	 * integer; the formatter rounds half-even, so 1.5 × 301 = 451.5 shows as "452".
	 */
	private void setwinPoints(long points){
		BigDecimal b1 = new BigDecimal(old_odds);
		BigDecimal b2 = new BigDecimal(points);
		Double value=b1.multiply(b2).doubleValue();
		NumberFormat numFormat = NumberFormat.getIntegerInstance(Locale.US);
		String amount = numFormat.format(value);
		tv_pre_potential_win_value.setText(amount);
	}
}
