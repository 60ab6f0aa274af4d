/*
 * Shows a dialog-styled form for a recharge card number and password, checks both locally and,
 * when the route is offline, sends them through PalmPlayOfflineNetworkClient under the action
 * "IndividualCenterActivity.recharge". The reply comes back on the event bus into
 * onEventMainThread, which matches that same action string. It closes the progress dialog that was
 * opened before the request. On success it shows a toast with the coin totals and finishes with
 * RESULT_OK; on failure it passes the result code to Consts to show an error toast.
 */
package com.telnovel.palmchat.palmplay.activity.offline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.SmsRechargeInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.palmplay.network.PalmPlayOfflineNetworkClient;
import com.telnovel.palmchat.palmplay.utils.EmojiInputFilter;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.SpaceInputFilter;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;
import com.fennolix.gphone.R;
import com.core.Consts;
import com.google.gson.Gson;

public class PalmPlayOfflineRechargeActivity extends PalmPlayBaseEventBusFragmentActivity {
	private EditText mAccountEdit,mPasswordEdit;
	private Button mOKBtn,mCancelBtn;
	/**
	 * Created only when a request is sent, and dismissed in onEventMainThread when the matching
	 * reply arrives.
	 */
	private ProgressDialog mProgressDialog;
	private CheckBox mHidePwdCheckBox;
	 @Override
	 public void initTheme() {
	 setTheme(R.style.dialog);
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);

	 setContentView(R.layout.activity_palmplay_offline_recharge);
	 mAccountEdit=(EditText) findViewById(R.id.account_edit);
	 mPasswordEdit=(EditText) findViewById(R.id.password_edit);

		 // The length filters stop typing at 12 characters for the account and 8 for the password,
		 // the same upper bounds the OK handler checks; the lower bounds of 8 and 5 are checked
		 // only on OK.
		 mAccountEdit.setFilters(new InputFilter[] { new EmojiInputFilter(),new SpaceInputFilter(),  new InputFilter.LengthFilter(12) });
		 mPasswordEdit.setFilters(new InputFilter[] { new EmojiInputFilter(),new SpaceInputFilter(),  new InputFilter.LengthFilter(8) });
		 mPasswordEdit.setTypeface(Typeface.DEFAULT);
		 mOKBtn=(Button) findViewById(R.id.dailog_ok);
	 mCancelBtn=(Button) findViewById(R.id.dailog_cancel);


		 mHidePwdCheckBox=(CheckBox)findViewById(R.id.cb_hide_pwd);
		 mHidePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 @Override
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				  // Checked shows the password as plain text; unchecked goes back to masked text
				  // input.
				  if(isChecked) {
					  mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				  } else {
					  mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				  }
				  // Setting a password input type can switch the field to a monospace typeface, so
				  // the default typeface is set again after every toggle.
				  mPasswordEdit.setTypeface(Typeface.DEFAULT);
			 }
		 });

	 mOKBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
        // Toggles the soft keyboard whenever the input method reports itself active.
        if(imm.isActive()){  
 	       imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  
        }
        
        if(!NetworkUtils.isNetworkAvailable(PalmPlayOfflineRechargeActivity.this)) {
        	ToastManager.getInstance().show(PalmPlayOfflineRechargeActivity.this,getString(R.string.network_unavailable));
        } else {
        	 String account=mAccountEdit.getText().toString();
        	 String password=mPasswordEdit.getText().toString();
  	 		 // The checks run in order and only the first failing one shows its toast, with
  	 		 // nothing sent; for example a 7-character account gets the length message even if the
  	 		 // password is also empty.
  	 		 if(TextUtils.isEmpty(account)) {
  	 			ToastManager.getInstance().showS(PalmPlayOfflineRechargeActivity.this, R.string.text_rechange_card_number_empty);
  	 		} else if(account.length() <8 || account.length()> 12) {
  	 				ToastManager.getInstance().showS(PalmPlayOfflineRechargeActivity.this, R.string.text_rechange_card_number_len);
  	 		} else if(TextUtils.isEmpty(password)) {
  	 			ToastManager.getInstance().showS(PalmPlayOfflineRechargeActivity.this, R.string.text_rechange_card_password_empty);
  	 		} else if(password.length()<5 || password.length()>8) {
  	 			ToastManager.getInstance().showS(PalmPlayOfflineRechargeActivity.this, R.string.text_rechange_card_pwd_len);
  	 		} else {    
				 // The progress dialog and the request happen only on the offline route;
				 // otherwise, once validation passes, the click does nothing more.
				 if(PalmPlayRouteManager.isOffline()) {
					 // Indeterminate and not cancelable, so the dialog stays until the reply event
					 // dismisses it.
					 mProgressDialog = ProgressDialog.show(PalmPlayOfflineRechargeActivity.this, null, getString(R.string.tips_please_waiting),true,false);
					 PalmPlayOfflineNetworkClient.RechargeHttpRequest("IndividualCenterActivity.recharge",account,password);
				 }
  	 		}
        }
	}
	 });

	 mCancelBtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	 });
	 }

	 @Override
	 protected void onDestroy() {
	 super.onDestroy();
	}
	 
	@Override
	public void onEventMainThread(EventMainThreadEntity mEventMainThreadEntity) {
		// Only the action string used for the request is handled; any other event passing through
		// is ignored.
		if(mEventMainThreadEntity.getAction().equals("IndividualCenterActivity.recharge")) {
			// The code defaults to -1 when it is absent, so a reply without a code counts as a
			// failure.
			int codeRet =mEventMainThreadEntity.getInt("code", -1);
			String strRet = mEventMainThreadEntity.getString("desc");
			mProgressDialog.dismiss();
			// Success needs both the transport flag and code 0; the "desc" string is then parsed
			// as the JSON recharge callback.
			if (mEventMainThreadEntity.isSuccess && codeRet == 0) {	
				try {
				Gson gson = new Gson();
				SmsRechargeInfo.SmsRechargeCallBackInfo callBack = gson.fromJson(strRet,  SmsRechargeInfo.SmsRechargeCallBackInfo.class);
				
				 int totalCoin = 0;
				 if(PalmPlayRouteManager.isOffline()) {//离线账号不能用服务器返回的币值，需要手机本地的  。 在线账号需要从服务器返回的结果
					 AccountInfo	mAccountInfo = PalmPlayAccountDB.getInit().selecAfLoginInfoData();
					if(mAccountInfo!=null) {
						totalCoin =	 mAccountInfo.coin;
					 }
				 } else {
					 totalCoin = callBack.coin;
				 }
				 
				 String resTips = getString(R.string.tip_recharge_success);
				 
				 if(PalmPlayRouteManager.isOffline()) {
				 	resTips = getString(R.string.tip_recharge_success_offline);
				 }
				 // Fills the placeholders in the tip; with a balance of 150, "{$targetNumber}"
				 // becomes "150" and "{$targetName}" becomes the callback's rechargeCoin text.
				 String successTips =  PalmPlayCommonUtils.replace(resTips,"{$targetNumber}",""+ totalCoin) ;
				 successTips = PalmPlayCommonUtils.replace(successTips,"{$targetName}", callBack.rechargeCoin) ;
				ToastManager.getInstance().showS(this, successTips);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // Runs even if parsing or building the toast threw, so every successful reply
				 // closes the screen with RESULT_OK.
				 setResult(RESULT_OK);
				 finish();
			} else {
				 // On failure the form stays open so the user can correct the input and retry.
				 Consts.getInstance().palmPlayShowToast(this, codeRet, 0, 0,true);
			} 
			
		}	
	}
}
