/*
 * Plays one audio path at a time through a single MediaPlayer. It reports to a
 * MusicPlayerStatusListener: start with the caller's position, a percentage about once a second,
 * and stop. Audio focus is requested on every play and given up on stop, release, completion and
 * open failure. Any focus change while playing stops the track. mIsPlaying is the shared flag that
 * keeps the progress runnable alive. A MediaPlayer cannot be used after release, so
 * releaseMusicTrack must be the last call.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

public class PalmPlayMusicPlayerUtil {
	private MediaPlayer mMediaPlayer;
	private MusicPlayerStatusListener mMusicPlayerListener;
	private MusicOnPreparedListener mMusicOnPreparedListener = new MusicOnPreparedListener();
	private MusicOnBufferingUpdateListener mMusicOnBufferingUpdateListener = new MusicOnBufferingUpdateListener();
	private MusicOnCompletionListener mMusicOnCompletionListener = new MusicOnCompletionListener();
	private Context mContext;
	private Handler mHandler;
	private boolean mIsPlaying;
	private int mPlayingPosition;

	public PalmPlayMusicPlayerUtil(Context context, MusicPlayerStatusListener listener){
		mContext = context;
		mMediaPlayer = new MediaPlayer();
		mMusicPlayerListener = listener;
		mHandler = new Handler();
		
		// Reposts itself every 1000 ms while mIsPlaying is true and stops once it is false. The
		// value sent is percent + 1: 30,000 ms of 120,000 ms gives 25, so 26 is reported. An
		// unknown duration (0 or less) skips the report but keeps polling.
		mUpdateThread = new Runnable() {
			
			@Override
			public void run() {
				if (mIsPlaying && mMediaPlayer != null) {
					int get = mMediaPlayer.getCurrentPosition();
					int totals = mMediaPlayer.getDuration();
					if (totals > 0) {
						int per = get * 100 / totals;
						mMusicPlayerListener.onResult(MusicPlayerStatusListener.STATUS_PROGRESS, per +1);
					}
					mHandler.postDelayed(mUpdateThread, 1000);
				}
			}
		};
		
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			
			// Any focus change, not only a loss, stops a playing track.
			@Override
			public void onAudioFocusChange(int focusChange) {
				if (mIsPlaying && mMediaPlayer != null) {
					stopMusicTrack();
				}
			}
		} ;
	}
	
	public void playMusicTrack(String path, int playingPosition) {
		if(path != null) {
			// A negative position keeps the one from the previous call; it is echoed back with
			// STATUS_START.
			if(playingPosition >= 0) {
				this.mPlayingPosition = playingPosition;
			}
			
			//请求 AudioFocus 控制权唯一
			try {
				AudioManager am = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
				am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(path);
				// 读取音乐缓存
				mMediaPlayer.prepareAsync();
				// 设置音乐监听器
				mMediaPlayer.setOnPreparedListener(mMusicOnPreparedListener);
				// 播放完成监听
				mMediaPlayer.setOnCompletionListener(null);
				// 设置缓存监听器
				mMediaPlayer
						.setOnBufferingUpdateListener(mMusicOnBufferingUpdateListener);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (SecurityException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (IOException e) {
				e.printStackTrace();
				onOpenFailed();
			}	
		}
	}
	
	/**
	 * Unlike releaseMusicTrack, this notifies the listener with STATUS_STOP, and the player stays
	 * usable for the next playMusicTrack.
	 */
	public void stopMusicTrack() {
		mIsPlaying = false;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		abandonFocus();
		if(mMusicPlayerListener != null) {
			mMusicPlayerListener.onResult(MusicPlayerStatusListener.STATUS_STOP, null);
		}
	}
	
	public void releaseMusicTrack() {
		mIsPlaying = false;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mMediaPlayer.release();
		abandonFocus();
	}
	
	private void abandonFocus() {
		try {
			AudioManager am = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(mAudioFocusChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failure to open is reported to the listener as an ordinary stop.
	 */
	private void onOpenFailed() {
		mIsPlaying = false;
		abandonFocus();
		if(mMusicPlayerListener != null) {
			mMusicPlayerListener.onResult(MusicPlayerStatusListener.STATUS_STOP, null);
		}
	}
	

	class MusicOnPreparedListener implements MediaPlayer.OnPreparedListener{

		@Override
		public void onPrepared(MediaPlayer mp) {
			mIsPlaying = true;
			mp.start();
			mMediaPlayer.setOnCompletionListener(mMusicOnCompletionListener);
			// Pending updates are removed first so only one progress loop runs, even if a second
			// track is prepared while one is playing.
			mHandler.removeCallbacks(mUpdateThread);
			mHandler.postDelayed(mUpdateThread, 1000);
			mMusicPlayerListener.onResult(MusicPlayerStatusListener.STATUS_START, mPlayingPosition);
		}
	}

	class MusicOnBufferingUpdateListener implements
			MediaPlayer.OnBufferingUpdateListener {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mp.setOnCompletionListener(mMusicOnCompletionListener);
		}
	}

	class MusicOnCompletionListener implements
			MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The progress loop is not removed here; it ends at its next run because mIsPlaying is
			// now false.
			mMusicPlayerListener.onResult(MusicPlayerStatusListener.STATUS_STOP, null);
			mIsPlaying = false;
			abandonFocus();
		}

	}

	/**
	 * The object passed with onResult is the Integer position for STATUS_START, the Integer
	 * percentage for STATUS_PROGRESS, and null for STATUS_STOP.
	 */
	public interface MusicPlayerStatusListener{
		public static final int STATUS_START = 1;
		public static final int STATUS_STOP = 0;
		public static final int STATUS_PROGRESS = 2;
		public void onResult(int status,Object object);
	}
	
	private Runnable mUpdateThread;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

}
