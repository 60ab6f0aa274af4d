/*
 * Lets the user edit a dating phone number, whether that number is shown, and a flower amount,
 * then uploads the edits when leaving the screen. findViews copies these values from the cached
 * own profile into fields and widgets. The phone dialog, the checkbox and the amount dialog each
 * update a field and set isChange when the new value differs. onBack either finishes at once or
 * sends the three values with request flag 95. AfOnResult then either writes them into the cached
 * profile and database or shows an error toast, and finishes in both cases.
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
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfDatingInfo;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

public class LookAroundSetPhoneActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        AfHttpResultListener {


    private final static String TAG = LookAroundSetPhoneActivity.class.getCanonicalName();
    private TextView mTitleText;
    private ImageView mBackBtn;
    private Button mSaveBtn;

    private AfPalmchat mAfCorePalmchat;
    private View mSetPhone1;
    private View mSetPhone2;
    private View mSetPhone3;
    private CheckBox mSetPhone2Value;

    /**
     * Working copies of the editable values: they start from the cached profile, are changed by
     * the dialogs and checkbox, and are what both the upload and the cache write-back use.
     */
    private String mDatingPhoneNum;
    private boolean isShowMyPhone;
    private int mAmount;
    /**
     * Set whenever an edit produces a value different from the previous one and never cleared, so
     * changing a value and then changing it back still counts as a change.
     */
    private boolean isChange;
    private TextView mSetPhone1Value;
    private AfProfileInfo afProfileInfo;
    private TextView mSetPhone3Value;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.lookaround_set_phone);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.phone);

        mBackBtn = (ImageView) findViewById(R.id.back_button);
        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mBackBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        mSetPhone1 = findViewById(R.id.p1);
        mSetPhone2 = findViewById(R.id.p2);
        mSetPhone3 = findViewById(R.id.p3);

        mSetPhone1.setOnClickListener(this);
        mSetPhone2.setOnClickListener(this);
        mSetPhone3.setOnClickListener(this);
        mSetPhone1Value = (TextView) findViewById(R.id.p1_value);
        mSetPhone3Value = (TextView) findViewById(R.id.p3_value);
        mSetPhone2Value = (CheckBox) findViewById(R.id.p2_value);
        mSetPhone2Value.setOnCheckedChangeListener(this);


        mAfCorePalmchat = ((PalmchatApp) getApplication()).mAfCorePalmchat;

        afProfileInfo = CacheManager.getInstance().getMyProfile();


        mDatingPhoneNum =afProfileInfo.dating.dating_phone ;
        isShowMyPhone = afProfileInfo.dating.is_show_dating_phone;
        mAmount = afProfileInfo.dating.dating_phone_flower;
        // A stored amount of 0 is shown and handled as 5, the same amount that the first entry of
        // the amount dialog maps to.
        if( mAmount == 0){
            mAmount = 5;
        }
        mSetPhone1Value.setText(mDatingPhoneNum);
        // isShowMyPhone already holds the same value, so if this call triggers onCheckedChanged,
        // that handler sees no difference and leaves isChange false.
        mSetPhone2Value.setChecked(isShowMyPhone);
        mSetPhone3Value.setText(String.valueOf(mAmount));


        // The amount row accepts clicks only while the phone is shown; onCheckedChanged keeps this
        // in step with later toggles.
        if(isShowMyPhone){
            mSetPhone3.setClickable(true);
        }else{
            mSetPhone3.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            this.onBack();
            // Back goes through onBack so pending edits are uploaded before leaving.
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void init() {
    }


    @Override
    public void AfOnResult(int httpHandle, final int flag, final int code, int http_code, Object result, Object user_data) {
        PalmchatLogUtils.println("LookAroundSetPhone AfOnResult code= " + code + "  flag = " + flag);
        if (code == 0) {
            switch (flag) {
                case 95:
                    // The uploaded values are copied onto the cached profile so that other readers
                    // of the cache see them, and then the profile is saved to the database.
                    AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
                    AfDatingInfo datingInfo = profile.dating;
                    datingInfo.dating_phone=mDatingPhoneNum;
                    datingInfo.is_show_dating_phone=isShowMyPhone;
                    datingInfo.dating_phone_flower=mAmount;


                    mAfCorePalmchat.AfDbProfileSaveOrUpdate(2, profile);

                    new ReadyConfigXML().saveReadyInt("lset_lp_succ");
                    new ReadyConfigXML().saveReadyInt("set_lp_succ");

                    // The progress dialog is only dismissed, and finish only called, while the
                    // activity is not already finishing.
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        finish();
                    }

                    break;

            }

        }else{
            switch (flag) {


                // On failure the edits are not written anywhere; a toast built from the code, flag
                // and HTTP code is shown and the screen closes.
                case 95:
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        Consts.getInstance().showToast(context, code, flag, http_code);
                        finish();
                    }
                    break;

            }


        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean curValue = isChecked;
        if(curValue !=isShowMyPhone){
            isChange  = true;
        }
         isShowMyPhone = curValue;
        if(isShowMyPhone){
            mSetPhone3.setClickable(true);
        }else{
            mSetPhone3.setClickable(false);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBack();
                break;
            // Save and back share onBack, so saving is simply leaving the screen with pending
            // edits.
            case R.id.save_btn:// save
                onBack();
                break;
            case R.id.p1:

                    AppDialog mDialog = new AppDialog(this);
                    String title = getString(R.string.set_phone);
                    String inputMsg = mDatingPhoneNum;
                    mDialog.createEditNumberDialog(this, title, inputMsg, new AppDialog.OnInputDialogListener() {

                        @Override
                        public void onRightButtonClick(String inputMsg) {
                            // notSame counts a null old number as a change, so the first number
                            // ever entered always marks the screen changed.
                            if(notSame(mDatingPhoneNum,inputMsg)){
                                isChange  = true;
                            }
                            mDatingPhoneNum =inputMsg;
                            mSetPhone1Value.setText(mDatingPhoneNum);

                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
                    mDialog.show();
                break;
            case R.id.p2:

                // Toggling the checkbox here, rather than the fields, lets onCheckedChanged do the
                // bookkeeping.
                if(mSetPhone2Value.isChecked()){
                    mSetPhone2Value.setChecked(false);
                }else{
                    mSetPhone2Value.setChecked(true);

                }


                break;
            case R.id.p3:
                // The current amount as text preselects its matching entry in the amount array,
                // falling back to the first entry.
                createSetAmountDialog(mSetPhone3Value, R.array.amount, R.string.set_amount, String.valueOf(mAmount) );

                break;
            default:
                break;
        }
    }

    /**
     * Opens a single-choice dialog over a string array, preselecting the entry equal to
     * defaultText or the first one. On confirm the chosen label goes into view, and for the amount
     * array the chosen position is turned into mAmount.
     */
    private void createSetAmountDialog(final TextView view, final int arrayId, int msgId, String defaultText) {
        String[] array = getResources().getStringArray(arrayId);
        int index = indexOf(array, defaultText);
        if (index == -1) {
            index = 0;
        }

        AppDialog mAppDialog = new AppDialog(this);
        mAppDialog.createRadioButtonDialog(this, getString(msgId), index, array, new AppDialog.OnRadioButtonDialogListener() {

            @Override
            public void onRightButtonClick(int which) {

                String[] array = getResources().getStringArray(arrayId);
                // The label shown comes from the array entry, while mAmount comes from the
                // position-based switch below.
                view.setText(array[which]);

                if (arrayId == R.array.amount) {
                    // map the selected entry to its flower amount
                    int tmpAmount = 5;

                    // For example, which = 3 gives 20; a position above 4 keeps the starting value
                    // 5.
                    switch (which) {
                        case 0:
                            tmpAmount = 5;
                            break;
                        case 1:
                            tmpAmount = 10;
                            break;
                        case 2:
                            tmpAmount = 15;
                            break;
                        case 3:
                            tmpAmount = 20;
                            break;
                        case 4:
                            tmpAmount = 30;
                            break;
                        default:
                            break;

                    }

                    // Comparing as strings means picking 10 when mAmount is 5 sets isChange, while
                    // picking 5 again leaves it unchanged.
                    String oldValue = String.valueOf(mAmount);
                    if(notSame(oldValue,String.valueOf(tmpAmount))){
                        isChange  = true;
                    }
                    mAmount = tmpAmount;

                }

            }

            @Override
            public void onLeftButtonClick() {

            }

        });

        mAppDialog.show();
    }

    /**
     * Linear search that returns the first index whose entry equals text, or -1 when text is null
     * or no entry matches.
     */
    static int indexOf(String[] self, String text) {

        if (text != null) {
            for (int index = 0; index < self.length; index++) {
                if (text.equals(self[index])) {
                    return index;
                }
            }
        }

        return -1;
    }


    /**
     * With pending edits and an empty phone number a toast is shown and the screen stays open.
     * With a number the upload starts and finishing is left to AfOnResult. Without edits it closes
     * at once.
     */
    private void onBack() {


        if(isChange){
            if(CommonUtils.isEmpty(mDatingPhoneNum)){
                ToastManager.getInstance().show(context,context.getString(R.string.please_enter_phone));
            }else{
                showProgressDialog(R.string.please_wait);
                uploadProfile();

            }


        }else{
            finish();
        }


    }

    private void uploadProfile(){


        AfDatingInfo info = getUploadDatingInfo();
        // Flag 95 is the value AfOnResult switches on, and this activity receives the result.
        mAfCorePalmchat.AfHttpUpdateDatingInfo(95, info, null, this);


    }

    /**
     * Builds a fresh AfDatingInfo carrying only the phone, visibility and amount fields;
     * everything else keeps the values set by its constructor.
     */
    private AfDatingInfo getUploadDatingInfo(){

        AfDatingInfo info = new AfDatingInfo();

        info.dating_phone = mDatingPhoneNum;
        info.is_show_dating_phone=isShowMyPhone;
        info.dating_phone_flower=mAmount;


        return  info;
    }

    /**
     * True when oldValue is null, even if newValue is also null, or when the two strings differ;
     * for example notSame("5", "10") is true and notSame("5", "5") is false.
     */
    private  boolean notSame(String oldValue, String newValue){

        return oldValue ==null||!oldValue.equals(newValue);
    }

}
