/*
 * Records one voice note into a fixed file in app storage and shows it as the only attachment in
 * the grid. The record button toggles on mRecorder: while it is null a tap calls startRecording,
 * otherwise stopRecording. Stopping and the grid's remove button both change mFiles, the list
 * given to the adapter in init, and then call notifyDataSetChanged. onDestroy releases a recorder
 * that is still running.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfResponseComm.AfMFileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Voice broadcast composer: the record button records a voice note (MediaRecorder, one note per
 * broadcast) and the attachment grid (AdapterSendBroadcastMessages) plays or removes it.
 */
public class ActivitySendBroadcastMessages extends BaseActivity implements View.OnClickListener,
		AdapterSendBroadcastMessages.onRemoveVoiceListener {

	private ArrayList<AfMFileInfo> mFiles = new ArrayList<AfMFileInfo>();
	private AdapterSendBroadcastMessages mAdapter;
	private Button mRecordButton;
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private long mRecordStart;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_broadcast_messages);
		((TextView) findViewById(R.id.title_text)).setText(R.string.send_voice);
		findViewById(R.id.back_button).setOnClickListener(this);
		mRecordButton = (Button) findViewById(R.id.btn_record);
		mRecordButton.setOnClickListener(this);
	}

	@Override
	public void init() {
		// Every recording overwrites this one file, and onClickRemove deletes it.
		mVoiceFile = new File(getFilesDir(), "broadcast_voice.amr");
		mAdapter = new AdapterSendBroadcastMessages(this, mFiles);
		mAdapter.setOnRemoveVoiceListener(this);
		((GridView) findViewById(R.id.gridview)).setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_record:
			if (mRecorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
		// If prepare fails, the recorder is released and set to null. The next tap then tries to
		// start again instead of stopping.
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			ToastManager.getInstance().show(this, R.string.failure);
			return;
		}
		mRecorder.start();
		// Start time used by stopRecording to work out the note's length.
		mRecordStart = System.currentTimeMillis();
		mRecordButton.setText(R.string.stop_recording);
	}

	/** Ends the recording and puts the note in the grid in place of an earlier one. */
	private void stopRecording() {
		boolean stopped = true;
		// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
		// example on a stop right after start.
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			stopped = false;
		}
		// Released and set to null on both paths, so the next tap starts a new recording.
		mRecorder.release();
		mRecorder = null;
		mRecordButton.setText(R.string.record_voice);
		if (!stopped) {
			// This recording has already overwritten the file of any earlier note, so the grid is
			// emptied and the file deleted.
			onClickRemove();
			ToastManager.getInstance().show(this, R.string.failure);
			return;
		}

		AfMFileInfo voice = new AfMFileInfo();
		// url_type 1 is what AdapterBroadcastUitls treats as a voice file.
		voice.url_type = 1;
		voice.local_img_path = mVoiceFile.getAbsolutePath();
		// Whole seconds, at least 1.
		voice.recordTime = (int) Math.max(1, (System.currentTimeMillis() - mRecordStart + 500) / 1000);
		// Clearing before the add keeps exactly one note.
		mFiles.clear();
		mFiles.add(voice);
		mAdapter.notifyDataSetChanged();
	}

	/** The grid's remove button: the voice note leaves the broadcast. */
	@Override
	public void onClickRemove() {
		mFiles.clear();
		mVoiceFile.delete();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}
