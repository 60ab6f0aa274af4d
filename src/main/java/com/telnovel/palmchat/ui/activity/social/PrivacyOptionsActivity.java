/*
 * Lets the user switch two dating-profile privacy settings, showing the phone number and showing
 * the star, and uploads them on save. findViews loads the cached profile into two check boxes.
 * onCheckedChanged keeps the pending choices in isShowMyPhone and newShowStar and raises isChange.
 * Saving, or confirming on back, calls uploadProfile, which sends two update requests. AfOnResult
 * writes each confirmed value into the cached profile and the local database, and closes the
 * screen once neither request is pending.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.logic.ReadyConfigXML;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.fennolix.gphone.R;
import com.core.AfDatingInfo;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

/**
 * Privacy options: whether to show my phone number and my star.
 *
 */
public class PrivacyOptionsActivity extends BaseActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, AfHttpResultListener {

  /**
   * Own profile, read once from the cache in findViews; onCheckedChanged compares the phone choice
   * against its stored value.
   */
  private AfProfileInfo afProfileInfo;

  private AfPalmchat mAfCorePalmchat;

  /**
   * Last saved star setting; newShowStar below is the pending choice from the second check box,
   * which getUploadDatingInfo uploads.
   */
  private boolean isShowStar;
  boolean newShowStar;

  /**
   * Set when a check box differs from its saved value; decides whether save and back upload or
   * simply finish.
   */
  private boolean isChange;

  private ImageView mBackBtn;
  private Button mSaveBtn;
  private TextView mTitleText;

  private View mPrivacyOptions1;
  private View mPrivacyOptions2;

  private TextView mTextPhone;

  private CheckBox mPrivacyOptions1Value;
  private CheckBox mPrivacyOptions2Value;

  /**
   * Pending phone-visibility choice; it starts as the saved value and then follows the first check
   * box.
   */
  private boolean isShowMyPhone;

  /**
   * True while the phone request with flag 95 is outstanding; cleared by its result, whether it
   * succeeds or fails.
   */
  private boolean mWaitUpdateShowProfile;

  /**
   * True while the star request with flag 94 is outstanding; cleared by its result, whether it
   * succeeds or fails.
   */
  private boolean mWaitUpdateShowStar;

  @Override
  public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result,
      Object user_data) {
    PalmchatLogUtils.println("PrivacyOptionsActivity AfOnResult code= " + code + "  flag = " + flag);
    // A code of 0 is treated as success: the confirmed value is copied into the cached profile,
    // which is then saved to the database.
    if (code == 0) {
      switch (flag) {
        // show star update
        case 94:

            AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
            AfDatingInfo datingInfo = profile.dating;
            datingInfo.is_show_star = newShowStar;
            mWaitUpdateShowStar = false;
            // The saved star value now equals the pending one, so onCheckedChanged compares later
            // choices against it.
            isShowStar = newShowStar;
            mAfCorePalmchat.AfDbProfileSaveOrUpdate(2, profile);
        break;

        // show phone update
        case 95:
          AfProfileInfo profile2 = CacheManager.getInstance().getMyProfile();
          AfDatingInfo datingInfo2 = profile2.dating;
          datingInfo2.is_show_dating_phone = isShowMyPhone;
          mWaitUpdateShowProfile = false;

          mAfCorePalmchat.AfDbProfileSaveOrUpdate(2, profile2);
          break;

        default:
          break;
      }
      // Both replies must arrive before closing, because uploadProfile sends two requests; after
      // the first reply the other flag is still true and the screen stays open.
      if (!this.isFinishing() == true && mWaitUpdateShowProfile == false
          && mWaitUpdateShowStar == false) {

        dismissProgressDialog();
        finish();
      }
    } else {

      // On failure only the matching wait flag is cleared and the cached profile is left as it
      // was; the screen still closes once both requests have answered.
      switch (flag) {
        case 94:
          mWaitUpdateShowStar = false;
          break;
        case 95:
          mWaitUpdateShowProfile = false;
          break;

        default:
          break;
      }

      Consts.getInstance().showToast(context, code, flag, http_code);
      if (!this.isFinishing() == true && mWaitUpdateShowProfile == false
          && mWaitUpdateShowStar == false) {
        dismissProgressDialog();
        finish();
      }
    }
  }

  @Override
  public void findViews() {
    setContentView(R.layout.lookaround_privacy_options);

    mTitleText = (TextView) findViewById(R.id.title_text);
    mTitleText.setText(R.string.privacy_options);
    mBackBtn = (ImageView) findViewById(R.id.back_button);
    mBackBtn.setOnClickListener(this);

    mSaveBtn = (Button) findViewById(R.id.save_btn);
    mSaveBtn.setOnClickListener(this);

    mPrivacyOptions1 = findViewById(R.id.rl1);
    mPrivacyOptions2 = findViewById(R.id.rl2);
    mPrivacyOptions1.setOnClickListener(this);
    mPrivacyOptions2.setOnClickListener(this);

    mTextPhone = (TextView) findViewById(R.id.p1_value);
    mPrivacyOptions1Value = (CheckBox) findViewById(R.id.c1_value);
    mPrivacyOptions2Value = (CheckBox) findViewById(R.id.c2_value);

    // Listeners are attached before setChecked, so loading a true value fires onCheckedChanged and
    // sets newShowStar to true; a saved false leaves the box unchecked and newShowStar at its
    // default false, so either way it starts equal to isShowStar.
    mPrivacyOptions1Value.setOnCheckedChangeListener(this);
    mPrivacyOptions2Value.setOnCheckedChangeListener(this);

    mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;

    afProfileInfo = CacheManager.getInstance().getMyProfile();

    isShowMyPhone = afProfileInfo.dating.is_show_dating_phone;
    mPrivacyOptions1Value.setChecked(isShowMyPhone);

    isShowStar = afProfileInfo.dating.is_show_star;
    mPrivacyOptions2Value.setChecked(isShowStar);

    mTextPhone.setText(afProfileInfo.dating.dating_phone);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new ReadyConfigXML().saveReadyInt("entry_po");
  }

  @Override
  public void init() {

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_button:
        onBack();
        break;

      // Tapping anywhere on the row flips its check box, which in turn runs onCheckedChanged.
      case R.id.rl1:
        if (mPrivacyOptions1Value.isChecked()) {
          mPrivacyOptions1Value.setChecked(false);

        } else {
          mPrivacyOptions1Value.setChecked(true);
        }
        new ReadyConfigXML().saveReadyInt("set_pn_off");
        break;

      case R.id.rl2:
        if (mPrivacyOptions2Value.isChecked()) {
          mPrivacyOptions2Value.setChecked(false);

        } else {
          mPrivacyOptions2Value.setChecked(true);
        }
        new ReadyConfigXML().saveReadyInt("set_nbs_off");
        break;

      case R.id.save_btn:

        // Without changes, save closes the screen and sends no request.
        if (isChange) {
          showProgressDialog(R.string.please_wait);
          uploadProfile();
        } else {
          finish();
        }

        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBack();
      // The back key is consumed, so the default back handling never runs.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }



  private void onBack() {
    // With pending changes the dialog offers two choices: upload them (right button), or discard
    // them by setting result 1 and closing (left button).
    if (isChange) {
      AppDialog confirmDialog = new AppDialog(PrivacyOptionsActivity.this);
      confirmDialog.createConfirmDialog(PrivacyOptionsActivity.this,
          getString(R.string.information_changes_changes),
          new AppDialog.OnConfirmButtonDialogListener() {
            @Override
            public void onRightButtonClick() {
              showProgressDialog(R.string.please_wait);
              uploadProfile();
            }

            @Override
            public void onLeftButtonClick() {

              setResult(1);
              finish();

            }
          });
      confirmDialog.show();
    } else {

      finish();
    }

  }

  /**
   * Both wait flags are set before either request is sent, so AfOnResult cannot close the screen
   * after only the first reply. Both requests carry the same AfDatingInfo; flags 95 and 94 let
   * AfOnResult tell the phone reply from the star reply.
   */
  private void uploadProfile() {
    AfDatingInfo info = getUploadDatingInfo();
    mWaitUpdateShowProfile = true;
    mWaitUpdateShowStar = true;

    mAfCorePalmchat.AfHttpUpdateDatingInfo(95, info, null,
        this);

    mAfCorePalmchat.AfHttpUpdateDatingInfo(94, info, null, this);
  }

  private AfDatingInfo getUploadDatingInfo() {

    // Fresh record holding both pending choices plus the phone fields copied from the cached
    // profile.
    AfDatingInfo info = new AfDatingInfo();
    info.is_show_star = newShowStar;
    info.is_show_dating_phone = isShowMyPhone;

    info.dating_phone_flower =
        CacheManager.getInstance().getMyProfile().dating.dating_phone_flower;
    info.dating_phone = CacheManager.getInstance().getMyProfile().dating.dating_phone;


    return info;
  }



  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView.getId() == R.id.c1_value) {
      boolean curValue = isChecked;
      // This branch only raises isChange; the star branch below may lower it again.
      if (curValue != isShowMyPhone) {
        isChange = true;
      }
      isShowMyPhone = curValue;

    } else if (buttonView.getId() == R.id.c2_value) {
      // Here isChange is recomputed from the star choice and the saved phone visibility.
      newShowStar = isChecked;
      if (newShowStar != isShowStar) {
        isChange = true;
      } else {
        isChange = isShowMyPhone != afProfileInfo.dating.is_show_dating_phone;
      }
    }
  }

}
