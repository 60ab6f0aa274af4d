/*
 * Shows a dialog-styled prompt warning that a download will use mobile data instead of Wi-Fi. The
 * launching intent supplies a JSON download record and update-list flags. Cancelling only closes
 * the prompt. Confirming records consent to mobile downloads and queues the record with the
 * download manager. When the prompt came from an update list, it also posts an event so that list
 * can react.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.fennolix.gphone.R;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class PalmPlayWifiOnlyTipsActivity extends PalmPlayBaseEventBusFragmentActivity {

	private TextView contentTextView;
	private Button cancelButton;
	private Button okButton;

	private int updatePosition;
	private boolean isUpdateAll;

	private FileDownloadInfo fileDownloadInfo;
	private boolean isWifiOnlyFlag;
	
	@Override
	public void initTheme() {
		super.initTheme();
		// Applied after the base theme so the dialog style replaces it.
		setTheme(R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_wifi_only_tips);
		// -1 means no single update row was chosen; the OK handler posts its event only when this
		// is at least 0 or update_all is set.
		updatePosition=getIntent().getIntExtra("update_position", -1);
		isUpdateAll=getIntent().getBooleanExtra("update_all", false);
		isWifiOnlyFlag=getIntent().getBooleanExtra("wifi_only", false);
		String data=getIntent().getStringExtra("data");
		// The record is parsed only when wifi_only is false and a data extra exists; otherwise
		// fileDownloadInfo stays null.
		if(!isWifiOnlyFlag&&data!=null){
			Gson gson = new Gson();
			fileDownloadInfo=gson.fromJson(data, FileDownloadInfo.class);
		}
		findViews();
	}

	private void findViews() {
		contentTextView=(TextView) findViewById(R.id.popup_content);
		cancelButton=(Button) findViewById(R.id.popup_cancel);
		okButton=(Button) findViewById(R.id.popup_ok);
		
		contentTextView.setText(R.string.no_wifi_download_hint);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//set boolean true, it means agree mobile network download
				PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(true);
				//start download immediately
				DownloadManager.getInstance().addDownloadingInfo(fileDownloadInfo);
				// Example: update_position 2 with update_all false posts an event carrying 2 and
				// false; position -1 with update_all false posts nothing.
				if(updatePosition>=0 || isUpdateAll){
					EventMainThreadEntity entity = new EventMainThreadEntity();
					entity.setAction("ManageUpdateFragment.wifionly");
					entity.put("update_position", updatePosition);
					entity.put("update_all", isUpdateAll);
					EventBus.getDefault().post(entity);
				}
				finish();
			}
		});
	}
}
