/*
 * Reads the address record once in init and fills three text views with it; findViews sets the
 * layout and listeners that init then relies on. Nothing is edited or saved here: the only output
 * is the result set on confirm.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.ui.activity.predictwin.Model.AddressRecord;
import com.fennolix.gphone.R;

/**
 * Shows the saved delivery address (extra "address", an AddressRecord) for a prize (extra
 * "giftId"); confirm returns the result extra "isConfirm" = true.
 */
public class PredictAddressConfirmActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void findViews() {
		setContentView(R.layout.activity_predict_address_confirm);
		((TextView) findViewById(R.id.title_text)).setText(R.string.yourshippingaddress);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void init() {
		// The caller must pass this extra, since its fields are read with no null check.
		AddressRecord record = (AddressRecord) getIntent().getSerializableExtra("address");
		((TextView) findViewById(R.id.txt_name)).setText(record.name);
		((TextView) findViewById(R.id.txt_phone)).setText(record.phone);
		((TextView) findViewById(R.id.tv_address)).setText(record.address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Back sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_confirm:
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
