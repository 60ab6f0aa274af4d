/*
 * Backs a grid of attachments for a broadcast being composed, with one cell per AfMFileInfo in the
 * caller's list. getView inflates or recycles a cell through ViewHolder, sizes the image to a
 * quarter of the usable screen width, and wires play and delete buttons for voice entries
 * (url_type 1). Playback goes through the shared VoiceManager singleton, which is handed this
 * cell's icon and animation views before play. The click handlers and the completion callback keep
 * each item's voicePlaying flag in step, and removal is left to onRemoveVoiceListener.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.VoiceManager;
import com.fennolix.gphone.R;
import com.core.AfResponseComm;

import java.util.ArrayList;

/*
 * 发送广播列表 适配器
 */
public class AdapterSendBroadcastMessages extends BaseAdapter {
	private Activity mContext;
	/**
	 * The caller's list is stored by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<AfResponseComm.AfMFileInfo> arrayList;
	private onRemoveVoiceListener mRemoveVoiceListener;
	/**
	 * A fresh frame animation replaces this on each play tap, so only the latest one is
	 * referenced.
	 */
	private AnimationDrawable animDrawable;// 语音播放动画
	public void setOnRemoveVoiceListener(onRemoveVoiceListener lis) {
		mRemoveVoiceListener = lis;
	}

	public AdapterSendBroadcastMessages(Activity c,
			ArrayList<AfResponseComm.AfMFileInfo> arrayList) {
		mContext = c;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AfMFileInfo, so callers that need the entry
		// must index arrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.broadcast_list_messages_gridview_image_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.gridview_img);
			viewHolder.imageViewAdd = (ImageView) convertView
					.findViewById(R.id.gridview_img_add);
			viewHolder.voiceView = convertView
					.findViewById(R.id.lin_play_icon_to_voice);
			viewHolder.playBtn = convertView.findViewById(R.id.r_1);
			viewHolder.playIcon = (ImageView) convertView
					.findViewById(R.id.play_icon);
			viewHolder.playAnim = (ImageView) convertView
					.findViewById(R.id.play_icon_to_voice_anim);
			viewHolder.playTime = (TextView) convertView
					.findViewById(R.id.play_time_to_voice);
			viewHolder.deleteView = (View) convertView
					.findViewById(R.id.click_remove);

			// Gives four equal cells after reserving 45dp; for example, a 720 px window at density
			// 2 gives (720 - 90) / 4 = 157 px, with integer division dropping the half.
			int w = (PalmchatApp.getApplication().getWindowWidth()- CommonUtils.dip2px(mContext,45))   / 4;
			viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(
					w, w));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AfResponseComm.AfMFileInfo info = arrayList.get(position);
		final String mediaPath = info.local_img_path;
		// Only voice entries get their views or listeners changed here; other entries keep
		// whatever the inflated or recycled cell already shows.
		if (1 == info.url_type) {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.voiceView.setVisibility(View.VISIBLE);
			viewHolder.playTime.setText(info.recordTime + "s");
		final ViewHolder	holder = viewHolder;
			viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtils.isHasSDCard()) {
						ToastManager
								.getInstance()
								.show(mContext,
										R.string.without_sdcard_cannot_play_voice_and_so_on);
						return;
					}
					boolean isPlaying = VoiceManager.getInstance().isPlaying();
					// Checks the singleton, not this item, so a tap while any clip is playing
					// pauses that clip instead of starting this one.
					if (isPlaying) {
						VoiceManager.getInstance().pause();
						info.voicePlaying = false;
					} else {
						info.voicePlaying = true;
						VoiceManager.getInstance()
								.setView(holder.playAnim);
						VoiceManager.getInstance()
								.setPlayIcon(holder.playIcon);
						VoiceManager.getInstance().setmActivity(mContext);
						VoiceManager.getInstance().play(mediaPath,
								new VoiceManager.OnCompletionListener() {
									@Override
									public void onError() {

									}

									@Override
									public void onCompletion() {
										info.voicePlaying = false;

									}

									@Override
									public Object onGetContext() {
										return AdapterSendBroadcastMessages.this;
									}

								});
						// The flag was set true before play and is cleared only by the completion
						// callback, so the looping animation and pause icon normally start right
						// after playback begins.
						if (info.voicePlaying) {
							animDrawable = (AnimationDrawable) mContext
									.getResources().getDrawable(
											R.anim.playing_from_voice_frame);
							holder.playAnim
									.setBackgroundDrawable(animDrawable);
							if (animDrawable != null
									&& !animDrawable.isRunning()) {
								animDrawable.setOneShot(false);
								animDrawable.start();
							}
							holder.playIcon
									.setBackgroundResource(R.drawable.voice_pause_icon);
						}
					}
				}
			});

			viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops playback first so the clip is not left playing once its item goes. The
					// list is not changed here; removing the item is left to the listener.
					if (VoiceManager.getInstance().isPlaying()) {
						VoiceManager.getInstance().pause();
						info.voicePlaying = false;
						notifyDataSetChanged();
					}
					if (mRemoveVoiceListener != null) {
						mRemoveVoiceListener.onClickRemove();
					}

				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView imageViewAdd;
		View playBtn;
		ImageView playAnim;// 播放动画View
		ImageView playIcon;// 播放状态图标
		TextView playTime;// 播放/录制时间
		View deleteView;
		View voiceView;
	}

	public interface onRemoveVoiceListener {
		public void onClickRemove();
	}

}
