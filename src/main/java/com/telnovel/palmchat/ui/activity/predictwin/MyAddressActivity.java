/*
 * Binds the three edit fields once in findViews and reads them only when Save is tapped; init
 * loads nothing, so the form always opens empty. Save builds a new AddressRecord from the trimmed
 * texts and writes it under one fixed key. It then sets the result before finishing, so the caller
 * sees RESULT_OK with the flag.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.predictwin.Model.AddressRecord;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.fennolix.gphone.R;

/**
 * Delivery address entry for a physical prize (extra "giftId"). Save keeps the address as an
 * AddressRecord in the "predict_address" preferences, where the awarded records screen finds it
 * next time, and returns the result extra "isConfirm".
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditName;
	private EditText mEditPhone;
	private EditText mEditAddress;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_my_address);
		((TextView) findViewById(R.id.title_text)).setText(R.string.yourshippingaddress);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditAddress = (EditText) findViewById(R.id.edit_address);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Back finishes without setResult, so the caller gets RESULT_CANCELED and no extra.
			finish();
			break;
		case R.id.btn_save:
			AddressRecord record = new AddressRecord();
			// Texts are stored as typed after trimming: no field is checked, and blank ones are
			// saved as empty strings.
			record.name = mEditName.getText().toString().trim();
			record.phone = mEditPhone.getText().toString().trim();
			record.address = mEditAddress.getText().toString().trim();
			SharePreferenceUtils.getInstance(this, "predict_address").putObject(JsonConstant.KEY_PREDICT_ADDRESS, record);
			Intent data = new Intent();
			data.putExtra("isConfirm", true);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
