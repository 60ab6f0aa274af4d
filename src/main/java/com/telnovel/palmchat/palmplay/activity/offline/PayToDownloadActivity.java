/*
 * Shows a dialog that asks the user to confirm paying for an item, built from a CommonInfo passed
 * as JSON in the "CommonInfoStr" extra; if nothing can be parsed, the activity finishes at once.
 * On OK, an item already in ConsumptionRecordCache goes straight to activation. Otherwise
 * offlineActiveStart takes the price from the locally stored account coins, reads the account back
 * to confirm the write, and then activates. Activation records the item, shows a toast, finishes
 * and starts the download through DownloadDecorator. A short balance opens a dialog that can lead
 * to PalmPlayOfflineRechargeActivity.
 */
package com.telnovel.palmchat.palmplay.activity.offline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.cache.ConsumptionRecordCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.CommonInfo;
import com.telnovel.palmchat.palmplay.utils.DownloadDecorator;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;
import com.fennolix.gphone.R;
import com.google.gson.Gson;

public class PayToDownloadActivity extends BaseFragmentActivity {
	private CommonInfo mCurCommonInfo;
	private TextView tv_title,mTipInofTV;
	 private Button mOKBtn,mCancelBtn;
	 /**
	  * mItemID is copied from the parsed item and is the key looked up in the consumption record
	  * cache; itemType can later override the item's detail type.
	  */
	 private String mFromPage,mItemID,itemType;
	
	 @Override
	 public void initTheme() {
	 setTheme(R.style.dialog);
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 
	 setContentView(R.layout.activity_palmplay_pay_to_download);
	 String downloadInfoStr = getIntent().getStringExtra("CommonInfoStr");
	 mFromPage = getIntent().getStringExtra("FromPage");
	 itemType = getIntent().getStringExtra("itemType");
	 String tipsContent = "";
	 if(downloadInfoStr!=null) {
		 try {
			 Gson gson = new Gson();
			 mCurCommonInfo = gson.fromJson(downloadInfoStr, CommonInfo.class);
			 if(mCurCommonInfo!=null) {
				 // The tip shows the display form of the price in place of "{$Number}".
				 tipsContent = getString(R.string.tips_to_active_cost_offline).replace("{$Number}", mCurCommonInfo.getCoin(false));
				 mItemID = mCurCommonInfo.itemID;
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
	 
	 // A missing extra or a parse failure leaves the item null, so the screen closes before any
	 // view or listener is set up.
	 if(	mCurCommonInfo == null) {
		 finish();
	 } else {
		 tv_title=(TextView) findViewById(R.id.textView1);
		 mTipInofTV=(TextView) findViewById(R.id.tips_info);
		 mOKBtn=(Button) findViewById(R.id.dailog_ok);
		 mCancelBtn=(Button) findViewById(R.id.dailog_cancel);
		  
		 
		 if(PalmPlayRouteManager.isOffline()) {
			 tv_title.setText(R.string.text_download );
		 }
		 
		 mTipInofTV.setText(tipsContent);
		 
		 mOKBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 boolean hasActived = ConsumptionRecordCache.getInstance().qureConsumptionRecordByItemID(mItemID);
			 PalmchatLogUtils.println(" start active...   hasActived=" + hasActived);
			 if(hasActived) { //已经支付过
				 activedSuccess(hasActived);	 
			 } else { //离线
				 offlineActiveStart();
			 }
		}
		 });

		 mCancelBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
		 });
	 }
	 
	}
	
	private void offlineActiveStart() {
		 // The price is parsed from the string that getCoin(true) returns, separately from the
		 // display string used in the tip.
		 int payCoin =  Integer.parseInt(mCurCommonInfo.getCoin(true));
		 //------比较剩余休闲币-----
		PhoneDeviceInfo.checkOfflineDB();;
		AccountInfo accountInfo = PalmPlayAccountDB.getInit().selecAfLoginInfoData();
		 // With no stored account, a failure toast is shown and nothing is charged.
		 if(accountInfo!=null) {
			 if(accountInfo.coin < payCoin) {
				 coinNotEnough();
			 } else {
				 // For example, with a balance of 100 and a price of 30, 70 is saved, and the
				 // read-back must give exactly 100 - 30 = 70 before activation goes ahead.
				 int oldAccountInfoCoin = accountInfo.coin;
				 accountInfo.coin = accountInfo.coin - payCoin; 
				 PalmPlayAccountDB.getInit().savePalmAccount(accountInfo);
			 // A price of 0 skips the read-back check, since the balance does not change.
			 if(payCoin>0) {
					 accountInfo = PalmPlayAccountDB.getInit().selecAfLoginInfoData();	
						 if(accountInfo!=null &&   accountInfo.coin == oldAccountInfoCoin - payCoin)  {
							 activedSuccess(false);
							 PhoneDeviceInfo.setCoin(accountInfo.coin); //更新 PhoneDeviceInfo 中的值
						 } else {
							 ToastManager.getInstance().showS(this, R.string.tips_failure);
						 }	 
			 	  } else {//免费应用也需要激活
							activedSuccess(false);
			 	  }
			 }
		 } else {
			 ToastManager.getInstance().showS(this, R.string.tips_failure);
		 }
	}
	
	private void activedSuccess(boolean hasActived_before) {
		// The record is added before the download starts, so pressing OK again for the same item
		// takes the already-activated branch and is not charged twice.
		ConsumptionRecordCache.getInstance().addConsumptionRecord(mCurCommonInfo.itemID);
		int  resId = R.string.tips_comment_successed;
		if(hasActived_before) {
			resId = R.string.tips_active_freee_not_first_time;
		}
		 ToastManager.getInstance().showS(this, resId);
		 finish();
		 // A non-empty itemType extra replaces the parsed detail type; an empty or missing one
		 // keeps it.
		 if(!TextUtils.isEmpty(itemType)) {
			 mCurCommonInfo.detailType = PalmPlayDetailType.getType(itemType);
		 }
		 // Called after finish(), with the OK button passed as the view.
		 DownloadDecorator.startDownloading(mOKBtn,mCurCommonInfo, mFromPage,true,null);
	}

	private void coinNotEnough() {
		 // Cancel only closes this screen; recharge opens the recharge form and also closes this
		 // screen, so after recharging the user has to start the purchase again.
		 final Dialog dialog = new Dialog(PayToDownloadActivity.this, R.style.dialog);
		 dialog.setContentView(R.layout.layout_palmplay_common_dialog);
			
		 TextView textView = (TextView) dialog.findViewById(R.id.popup_content);
		 textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		 textView.setText(R.string.tips_balance_not_enough);
		
		  Button btnLeft = (Button) dialog.findViewById(R.id.popup_cancel);
		  Button btnRight = (Button) dialog.findViewById(R.id.popup_ok);
			
		 btnLeft.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
				finish();
			 }
		 });
		  btnRight.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(PayToDownloadActivity.this, PalmPlayOfflineRechargeActivity.class);
				 startActivity(intent);
				 dialog.dismiss();
				 finish();
			 }
		 });
			
		 dialog.show();
	}

}
