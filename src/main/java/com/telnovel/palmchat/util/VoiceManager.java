package com.telnovel.palmchat.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.fennolix.gphone.R;

import java.io.IOException;

/**
 * Plays one local voice clip at a time with MediaPlayer. The caller hands over the views of
 * the clip's row (the frame-animation view and the play/pause icon); when playback ends or is
 * paused, the animation is stopped on its first frame and the icon shows "play" again.
 */
public class VoiceManager {
	private static VoiceManager instance;

	private MediaPlayer mPlayer;
	private ImageView mAnimView;
	private ImageView mPlayIcon;

	public static VoiceManager getInstance() {
		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/**
	 * The view whose background frame animation runs while the clip plays.
	 */
	public void setView(ImageView animView) {
		if (mAnimView != animView) {
			resetViews();
		}
		mAnimView = animView;
	}

	public void setPlayIcon(ImageView playIcon) {
		mPlayIcon = playIcon;
	}

	/**
	 * The screen playing the clip; its volume keys then control the music stream.
	 */
	public void setmActivity(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Plays the audio file at path from the start, stopping any clip still playing.
	 */
	public void play(String path, final OnCompletionListener listener) {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				listener.onCompletion();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stop();
				listener.onError();
				return true;
			}
		});
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | RuntimeException e) {
			stop();
			listener.onError();
		}
	}

	/**
	 * Stops the clip; the next play starts a clip from its beginning.
	 */
	public void pause() {
		stop();
	}

	private void stop() {
		release();
		resetViews();
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void resetViews() {
		if (mAnimView != null) {
			Drawable background = mAnimView.getBackground();
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).stop();
				((AnimationDrawable) background).selectDrawable(0);
			}
		}
		if (mPlayIcon != null) {
			mPlayIcon.setBackgroundResource(R.drawable.voice_play_icon);
		}
	}

	/**
	 * Told when the clip ends or cannot be played.
	 */
	public interface OnCompletionListener {
		void onError();

		void onCompletion();

		/**
		 * The owner of the playback, e.g. the adapter that started it.
		 */
		Object onGetContext();
	}
}
