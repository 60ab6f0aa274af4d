package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.fennolix.gphone.R;

/**
 * Dialog of the manager's media icon: explains that music, videos and e-books come from the
 * offline shops, and its shop button tells the messenger to open the offline shop list.
 */
public class PalmPlayManagerMediaDescDialogFragment extends DialogFragment implements View.OnClickListener {

	private IMessenger mIMessenger;

	public void setIMessenger(IMessenger messenger) {
		this.mIMessenger = messenger;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_palmplay_common_dialog, container, false);
		((TextView) view.findViewById(R.id.popup_content)).setText(R.string.palmplay_manager_media_dialog_desc);
		Button shopButton = (Button) view.findViewById(R.id.popup_ok);
		shopButton.setText(R.string.palmplay_manager_media_dialog_shop);
		shopButton.setOnClickListener(this);
		view.findViewById(R.id.popup_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// A dialog restored by the system after a configuration change has no messenger.
		if (v.getId() == R.id.popup_ok && mIMessenger != null) {
			mIMessenger.onMessenger();
		}
	}
}
