/*
 * Dialog-styled prompt shown before downloading over a mobile connection. The intent's "action"
 * extra names the case and is also the key of the item ID extra. The screen closes at once when
 * the action is empty, or when the resume case has no item ID. Otherwise it pauses downloads
 * through DownloadManager and shows OK and Cancel. OK records consent and restarts all downloads
 * or resumes the one item, depending on the action; Cancel closes and leaves downloads paused.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.fennolix.gphone.R;

public class PalmPlayGPRSDownloadTipsActivity extends PalmPlayBaseEventBusFragmentActivity {

	private Button okButton, cancelButton;
	private TextView contentTextView;
	public static final String KEY_ACTION = "action";
	private String broadCastAction;
	private String itemID;
	@Override
	public void initTheme() {
		super.initTheme();
		this.setTheme(R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_palmplay_wifi_only_tips);
		broadCastAction = getIntent().getStringExtra(KEY_ACTION);
		if(TextUtils.isEmpty(broadCastAction)) {
			finish();
			return;
		}
		
		// The item ID is stored under a key equal to the action string itself.
		itemID = getIntent().getStringExtra(broadCastAction);
		if(broadCastAction.equals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD)&&TextUtils.isEmpty(itemID)) {
			finish();
			return;
		}
		// Downloads are paused before the prompt appears, so they stay paused unless OK restarts
		// them.
		DownloadManager.getInstance().networkLostPausedownload();
		findViews();

	}
	
	private void findViews() {
		contentTextView = (TextView) findViewById(R.id.popup_content);
		cancelButton = (Button) findViewById(R.id.popup_cancel);
		okButton = (Button) findViewById(R.id.popup_ok);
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
				// Consent is recorded for every action, even when the action matches neither case
				// below and nothing is restarted.
				PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(true);
				if(!TextUtils.isEmpty(broadCastAction))
				{
					if(broadCastAction.equals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP))
						DownloadManager.getInstance().networkConnectedStartdownload();
					else if(broadCastAction.equals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD))
						DownloadManager.getInstance().resumeDownload(itemID);
				}
				finish();
			}
		});
	}

}
