/*
 * Plays a video from the "VideoUrl" intent extra full screen. A Runnable samples the playback
 * position every second so onRestart can seek back to it. The file is passed to
 * EncryptionProgram.encryption on stop and destroy, and to decryption on restart. onPause and
 * onResume pause and resume playback through the isActivityPause flag. getInstance exposes the
 * live activity.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.palmplay.customview.VideoPlayerView;
import com.telnovel.palmchat.palmplay.utils.EncryptionProgram;
import com.fennolix.gphone.R;

import java.io.File;

public class PalmPlayVideoPlayActivity extends BaseFragmentActivity{
	
	private VideoPlayerView mVideoView;
	private Handler handler = new Handler();
	private boolean isActivityPause;
	private int currentPosition;
	/**
	 * Holds the most recently created instance for getInstance. It is cleared when that instance is destroyed.
	 */
	private static PalmPlayVideoPlayActivity playActivity;
	private String path;
	
	public static PalmPlayVideoPlayActivity getInstance(){
		return playActivity;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_palmplay_video_play);
		playActivity = this;
		mVideoView = (VideoPlayerView) findViewById(R.id.surface_view);
		mVideoView.setFullScreenAttach(this);
		path = getIntent().getStringExtra("VideoUrl");
		// An empty path closes the screen without starting playback or the polling Runnable.
		if(TextUtils.isEmpty(path))
			finish();
		else{
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.playVideo(path);
			handler.post(run);
		}
	}
	
	@Override
	public void initTheme() {
		this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
	}
	
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// A zero reading is not stored, so the last nonzero position survives a player that
			// reports 0.
			int Position = mVideoView.getCurrentPosition();
			if(Position != 0)
				currentPosition = Position;
			// Reposts itself every 1000 ms until onStop removes it.
			handler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// The file is decrypted before seeking back and polling restarts. If playback is running
		// it is paused and isActivityPause is cleared, so the following onResume does not resume
		// it.
		EncryptionProgram.decryption(new File(path));
		mVideoView.seekTo(currentPosition);
		handler.post(run);
		if(mVideoView.getIsPlaying()) {
			isActivityPause = false;
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isActivityPause){
			mVideoView.resume();
			isActivityPause = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag lets onResume resume playback only after a pause seen here.
		isActivityPause = true;
		mVideoView.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the polling loop while the activity is not visible.
		handler.removeCallbacks(run);
		EncryptionProgram.encryption(new File(path));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already be registered, so only this one's own reference is cleared.
		if(playActivity == this)
			playActivity = null;
		// Suspends the inner video view when both the wrapper and its view exist.
		if(mVideoView != null && mVideoView.getVideoView() != null)
			mVideoView.getVideoView().suspend();
		if(!TextUtils.isEmpty(path))
			EncryptionProgram.encryption(new File(path));
	}
	

}
