/*
 * Wraps a CustomVideoView with a play/pause button, a centre play button, a seek bar, time labels,
 * a loading spinner and a title and controller bar that slide in and out. All timed work runs on
 * one Handler. ProgressRunnable reschedules itself every second to refresh the seek bar and the
 * current time, and ShowOrHideControllerRunnable animates the bars after a delay. playVideo sets
 * the path and listeners, then starts playback; it calls EncryptionProgram around preparation.
 * isVideoPaused decides whether a play request resumes the current stream or reloads it through
 * playVideo with the stored path.
 */
package com.telnovel.palmchat.palmplay.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.utils.EncryptionProgram;
import com.fennolix.gphone.R;

import java.io.File;

/**
 *
 * PalmChat Video Player View
 *
 */
public class VideoPlayerView extends RelativeLayout {
    private CustomVideoView videoView;
    private ImageButton videoOpButton;
    private ImageButton videoBack;
    private ImageButton videoPlay;
    private SeekBar seekBar;
    private TextView totalTimeTextView, currTimeTextView;
    /**
     * Path last given to playVideo or setVideoUri; any play request that is not resuming a pause
     * reloads from it.
     */
    private String videoUri;
    private ProgressBar prgBar;
    private RelativeLayout videoControllerLayout, videoTitleLayout;
    /**
     * Milliseconds, set only in onPrepared; while it is 0 the seek bar math gives 0.
     */
    private int videoDuration;
    /**
     * Created on the thread that builds the view, so both runnables and the views they touch run
     * there.
     */
    private Handler videoHandler;
    private ShowOrHideControllerRunnable showOrHideControllerRunnable;
    private Runnable videoProgressRunnable;
    /**
     * How long, in milliseconds, the controller stays up before it hides itself.
     */
    private static final  long HIDE_DELAY_TIME = 3000L;
    /**
     * Set by setFullScreenAttach; while it is null, orientation changes only resize this view and
     * leave the window flags alone.
     */
    private Activity activity;
    /**
     * Size recorded in portrait by onMeasure and restored when the screen leaves landscape.
     */
    private int smallWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int smallHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Set to true by the pause paths and not reset anywhere in this class, so after the first
     * pause every play request resumes instead of reloading.
     */
    private boolean isVideoPaused;
    /**
     * Returned by getIsPlaying; only the click handlers, pause and resume write it, separately
     * from videoView.isPlaying().
     */
    private boolean isPlaying;
    public VideoPlayerView(Context context, AttributeSet attr) {
        super(context, attr);
        // The layout must be attached before initView, because initView looks up its children by
        // id.
        inflate(context, R.layout.layout_palmplay_video_player_view, this);
        initView();
    }
    public void initView() {
        videoHandler = new Handler();
        videoProgressRunnable = new ProgressRunnable();
        showOrHideControllerRunnable = new ShowOrHideControllerRunnable();
        // The cast requires the layout's video_view element to be a CustomVideoView.
        videoView = (CustomVideoView)findViewById(R.id.video_view);
        videoOpButton = (ImageButton)findViewById(R.id.btn_play_pause);
        videoBack = (ImageButton) findViewById(R.id.video_player_back);
        videoPlay = (ImageButton) findViewById(R.id.video_player_start);
        currTimeTextView = (TextView) findViewById(R.id.tv_time);
        currTimeTextView.setText(getVideoTime(0));
        totalTimeTextView = (TextView) findViewById(R.id.tv_time_total);
        seekBar = (SeekBar)findViewById(R.id.sb_video);
        prgBar = (ProgressBar) findViewById(R.id.progress_bar);
        videoControllerLayout = (RelativeLayout) findViewById(R.id.video_player_controller_layout);
        videoTitleLayout = (RelativeLayout) findViewById(R.id.video_player_title_layout);
        videoView.setKeepScreenOn(true);
        // playVideo installs its own prepared listener before each load, which replaces this one.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                System.out.println("");
            }
        });
        videoOpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: when playing, pause and stop the progress ticks; otherwise resume the
                // paused stream or reload from videoUri.
                if(videoView.isPlaying()) {
                    videoView.pause();
                    videoHandler.removeCallbacks(videoProgressRunnable);
                    isVideoPaused = true;
                    isPlaying = true;
                    videoPlay.setVisibility(View.VISIBLE);
                    videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_stop_bg);
                } else {
                    showOrHideController(false, HIDE_DELAY_TIME);
                    if(isVideoPaused) {
                        videoView.start();
                        // Removing before posting keeps a single ProgressRunnable chain; two
                        // chains would tick twice a second.
                        videoHandler.removeCallbacks(videoProgressRunnable);
                        videoHandler.post(videoProgressRunnable);
                    } else {
                        playVideo(videoUri);
                    }
                    videoPlay.setVisibility(View.GONE);
                    videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_button);
                }
            }
        });
        // Same as the play branch of videoOpButton, but it also clears isPlaying.
        videoPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrHideController(false, HIDE_DELAY_TIME);
                if(isVideoPaused) {
                    isPlaying = false;
                    videoView.start();
                    videoHandler.removeCallbacks(videoProgressRunnable);
                    videoHandler.post(videoProgressRunnable);
                } else {
                    playVideo(videoUri);
                }
                videoPlay.setVisibility(View.GONE);
                videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_button);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress value, 0 to 100, reported to this listener.
            private int currProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the percent back to milliseconds: 40 on a 150000 ms video seeks to
                // 40*150000/100 = 60000 ms. Multiplying first keeps precision, and the product
                // fits an int for videos up to about 21474 s.
                videoView.seekTo(currProgress * videoDuration / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Runs for user drags and for ProgressRunnable's setProgress calls alike, so the
                // time label follows either.
                currProgress = progress;
                currTimeTextView.setText(getVideoTime(currProgress * videoDuration / 100));
            }
        });
        videoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PalmPlayVideoPlayActivity.getInstance().finish();
            }
        });
        // Returning false lets the VideoView still handle the touch after the controller request.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A tap while the controller is already showing restarts its hide
                        // countdown instead; see showOrHideController.
                        showOrHideController(true, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    /**
     * Loads uri, sets the listeners, schedules the controller to hide and starts ticks and
     * playback. isDecode only changes when the first progress tick runs.
     */
    public void playVideo(String uri, boolean isDecode) {
        // The file is decrypted for playback and encrypted again once prepared
        File playingFile = new File(uri);
        // Decryption runs only for an existing file; a path that does not exist still goes to
        // setVideoPath.
        if(playingFile != null && playingFile.exists()) {
            EncryptionProgram.decryption(playingFile);
        }
        videoView.setVideoPath(uri);
        setVideoUri(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The path is read from videoUri, which setVideoUri has already set to this uri
                // before preparation can finish.
                videoDuration = mp.getDuration();
                totalTimeTextView.setText("/ " + getVideoTime(videoDuration));
                prgBar.setVisibility(View.GONE);
                File playingFile = new File(videoUri);
                if(playingFile != null && playingFile.exists()) {
                    EncryptionProgram.encryption(playingFile);
                }
            }

        });
        // On completion the play icons come back and ticks stop, so the labels keep the values
        // from the last tick.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_stop_bg);
                videoPlay.setVisibility(View.VISIBLE);
                videoHandler.removeCallbacks(videoProgressRunnable);
            }
        });
        showOrHideController(false, HIDE_DELAY_TIME);
        // With isDecode the pending tick is removed and the first one waits 500 ms; otherwise it
        // is posted at once.
        if(isDecode) {
            videoHandler.removeCallbacks(videoProgressRunnable);
            videoHandler.postDelayed(videoProgressRunnable, 500);
        } else {
            videoHandler.post(videoProgressRunnable);
        }
        // Called right after setVideoPath; VideoView begins playback once preparation finishes.
        videoView.start();
    }

    public void playVideo(String uri) {
        playVideo(uri, false);
    }

    public void setFullScreenAttach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Landscape fills the parent and adds the full-screen and no-limits window flags; any other
     * orientation restores the portrait size and clears both flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // getLayoutParams needs this view to already have a parent.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            if(activity != null) {
                WindowManager.LayoutParams lpWin = activity.getWindow().getAttributes();
                lpWin.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(lpWin);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = smallWidth;
            lp.height = smallHeight;
            setLayoutParams(lp);
            if(activity != null) {
                WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attr);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }
    /**
     * Schedules an animation only when it changes the state: show when hidden, hide when visible,
     * after delay. A show request while visible becomes a hide after HIDE_DELAY_TIME, restarting
     * the countdown. A hide request while hidden does nothing. Removing the runnable first leaves
     * only the latest request pending.
     */
    public void showOrHideController(boolean flag, long delay) {
        if((flag && videoControllerLayout.getVisibility() == View.GONE) || (!flag && videoControllerLayout.getVisibility() == View.VISIBLE)){
            showOrHideControllerRunnable.setShowFlag(flag);
            videoHandler.removeCallbacks(showOrHideControllerRunnable);
            videoHandler.postDelayed(showOrHideControllerRunnable, delay);
        } else if(flag && videoControllerLayout.getVisibility() == View.VISIBLE) {
            showOrHideControllerRunnable.setShowFlag(false);
            videoHandler.removeCallbacks(showOrHideControllerRunnable);
            videoHandler.postDelayed(showOrHideControllerRunnable, HIDE_DELAY_TIME);
        }
    }

    public String getVideoTime(int time) {
        // Works in whole seconds: 125400 ms gives 125 s, shown as 02:05. Minutes do not wrap at
        // 60, so 3725000 ms shows 62:05.
        int second = time / 1000 % 60;
        int minute = time / 1000 / 60;

        return String.format("%02d:%02d", minute, second);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is recorded only in portrait, so that leaving landscape can restore it. If the
        // view was never measured in portrait, both values stay MATCH_PARENT.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            smallWidth = getMeasuredWidth();
            smallHeight = getMeasuredHeight();
        }
    }

    /**
     * Refreshes the seek bar, buffer bar and current time once a second while posted.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            // Skips the percent while duration is unknown, which avoids dividing by zero; for
            // 30000 of 120000 ms the progress is 25.
            if (position >=0 && duration > 0) {
                int progress = position * 100 / duration;
                seekBar.setProgress(progress);
            }
            seekBar.setSecondaryProgress(videoView.getBufferPercentage());
            // The time label updates even when the percent was skipped.
            currTimeTextView.setText(getVideoTime(position));
            // Reschedules itself until pause, a click, completion or detach removes it.
            videoHandler.postDelayed(videoProgressRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending tick and controller animation so nothing runs on this view after it
        // leaves the window.
        videoHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing when the video is not playing, so repeated calls have no further effect.
     */
    public void pause(){
        if(videoView.isPlaying()) {
            videoView.pause();
            videoHandler.removeCallbacks(videoProgressRunnable);
            isVideoPaused = true;
            isPlaying = false;
            videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_button);
        }
    }

    /**
     * Does nothing while playing. Unlike the click handlers, it leaves the centre play button's
     * visibility unchanged.
     */
    public void resume(){
        if(!videoView.isPlaying()) {
            showOrHideController(false, HIDE_DELAY_TIME);
            if(isVideoPaused) {
                isPlaying = true;
                videoView.start();
                videoHandler.removeCallbacks(videoProgressRunnable);
                videoHandler.post(videoProgressRunnable);
            } else {
                playVideo(videoUri);
            }
            videoOpButton.setImageResource(R.drawable.selector_palmplay_video_play_button);
        }
    }

    public int getCurrentPosition(){
        return videoView.getCurrentPosition();
    }

    public void seekTo(int msec){
        videoView.seekTo(msec);
    }

    public boolean isPlaying(){
        return videoView.isPlaying();
    }

    /**
     * Reports the isPlaying flag, not the player's state; use isPlaying() for the player.
     */
    public boolean getIsPlaying(){
        return isPlaying;
    }

    public VideoView getVideoView(){
        return videoView;
    }

    /**
     * One shared instance; isShow holds the latest request and is read only when the runnable
     * fires, so a later setShowFlag changes what a pending run does.
     */
    public class ShowOrHideControllerRunnable implements Runnable{

        private boolean isShow;

        public void setShowFlag(boolean isShow){
            this.isShow = isShow;
        }

        @Override
        public void run() {
            // Visibility is checked again here because it may have changed during the delay.
            if(isShow && videoControllerLayout.getVisibility() == View.GONE) {
                videoControllerLayout.clearAnimation();
                Animation ani  = AnimationUtils.loadAnimation(getContext(), R.anim.anim_palmplay_video_player_view_entry_from_bottom);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The bars count as visible only after the entry animation ends, and the
                        // hide is scheduled from there, so the controller hides 3 s after it has
                        // fully appeared.
                        videoControllerLayout.setVisibility(View.VISIBLE);
                        videoTitleLayout.setVisibility(View.VISIBLE);
                        showOrHideController(false, HIDE_DELAY_TIME);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                videoControllerLayout.startAnimation(ani);
                videoTitleLayout.startAnimation(ani);
            } else if(!isShow && videoControllerLayout.getVisibility() == View.VISIBLE) {
                videoControllerLayout.clearAnimation();
                Animation ani  = AnimationUtils.loadAnimation(getContext(), R.anim.anim_palmplay_video_player_view_leave_from_bottom);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both bars become GONE only when the leave animation ends, so until then
                        // a show request still sees VISIBLE and schedules a hide.
                        videoControllerLayout.setVisibility(View.GONE);
                        videoTitleLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                videoControllerLayout.startAnimation(ani);
                videoTitleLayout.startAnimation(ani);
            }
        }
    }
}
