package com.telnovel.palmchat.ui.activity.social;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.palmchat.ui.activity.main.model.DialogItem;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.VoiceManager;
import com.telnovel.palmchat.util.universalimageloader.core.ImageManager;
import com.fennolix.gphone.R;
import com.core.AfProfileInfo;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.AfResponseComm.AfMFileInfo;
import com.core.cache.CacheManager;

/**
 * Shared row code of the broadcast post lists: initTextView finds the views of a
 * broadcast_list_messages_item_text row, bindView fills them from a post and hands the row's
 * like, more and picture taps to the IAdapterBroadcastUitls of the list. The voice clip of a
 * post is played here.
 */
public class AdapterBroadcastUitls {

	/** Side of a picture thumbnail in dp. */
	private static final int PICTURE_DP = 80;

	private Activity mActivity;
	private IAdapterBroadcastUitls mIAdapterBroadcastUitls;
	/** The voice file whose clip was last started from these rows. */
	private AfMFileInfo mPlayingFile;

	public interface IAdapterBroadcastUitls {
		void onClikeLike(BaroadCast_ViewHolder vh, AfChapterInfo afChapterInfo, int position);

		/** The item's text is R.string.delete for the user's own post, else R.string.report_abuse. */
		void onClikeMore(DialogItem dialogItem);

		/** img_index counts the post's pictures only, voice files are skipped. */
		void onBindLookePicture(BaroadCast_ViewHolder vh, AfChapterInfo afChapterInfo, int position,
				ImageView iv_photo, int img_index);

		void notifyData_VoiceManagerCompletion();
	}

	/**
	 * @param fromPage the page code of the list (9 = top posts of a tag page); rows look the same
	 *                 on every page.
	 */
	public AdapterBroadcastUitls(Activity activity, int fromPage) {
		mActivity = activity;
	}

	public void setIAdapterBroadcastUitls(IAdapterBroadcastUitls iAdapterBroadcastUitls) {
		mIAdapterBroadcastUitls = iAdapterBroadcastUitls;
	}

	public void initTextView(BaroadCast_ViewHolder vh, View convertView) {
		vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		vh.txt_datatime = (TextView) convertView.findViewById(R.id.txt_datatime);
		vh.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
		vh.bimglayout = (LinearLayout) convertView.findViewById(R.id.bimglayout);
		vh.lin_voice = convertView.findViewById(R.id.lin_play_icon_to_voice);
		vh.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
		vh.play_anim = (ImageView) convertView.findViewById(R.id.play_icon_to_voice_anim);
		vh.play_time = (TextView) convertView.findViewById(R.id.play_time_to_voice);
		vh.lin_comment = convertView.findViewById(R.id.lin_comment);
		vh.txt_like = (TextView) convertView.findViewById(R.id.txt_like);
		vh.view_more = (ImageView) convertView.findViewById(R.id.view_more);
	}

	public void bindView(final BaroadCast_ViewHolder vh, final AfChapterInfo info, final int position) {
		vh.txt_name.setText(info.profile != null && !TextUtils.isEmpty(info.profile.name)
				? info.profile.name : info.afid);
		vh.txt_datatime.setText(DateUtils.getRelativeTimeSpanString(info.time));
		vh.txt_msg.setText(info.content);
		vh.txt_msg.setVisibility(TextUtils.isEmpty(info.content) ? View.GONE : View.VISIBLE);

		bindFiles(vh, info, position);

		vh.lin_comment.setTag(info);
		vh.txt_like.setText(String.valueOf(info.total_like));
		vh.txt_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIAdapterBroadcastUitls.onClikeLike(vh, info, position);
			}
		});
		// A liked post stays selected and cannot be liked again. This comes after
		// setOnClickListener, which makes the view clickable.
		vh.txt_like.setSelected(info.isLike);
		vh.txt_like.setClickable(!info.isLike);

		vh.view_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AfProfileInfo me = CacheManager.getInstance().getMyProfile();
				int textId = TextUtils.equals(me.afId, info.afid) ? R.string.delete : R.string.report_abuse;
				mIAdapterBroadcastUitls.onClikeMore(new DialogItem(textId, info, position));
			}
		});
	}

	/**
	 * One thumbnail per picture, and the voice bar for the first voice file.
	 */
	private void bindFiles(final BaroadCast_ViewHolder vh, final AfChapterInfo info, final int position) {
		vh.bimglayout.removeAllViews();
		vh.lin_voice.setVisibility(View.GONE);
		int size = CommonUtils.dip2px(mActivity, PICTURE_DP);
		int margin = CommonUtils.dip2px(mActivity, 4);
		int pictureIndex = 0;
		for (final AfMFileInfo file : info.list_mfile) {
			if (file.url_type == 1) {
				if (vh.lin_voice.getVisibility() != View.VISIBLE) {
					bindVoice(vh, file);
				}
				continue;
			}
			final ImageView iv = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = margin;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageManager.getInstance().DisplayImage(iv,
					TextUtils.isEmpty(file.thumb_url) ? file.url : file.thumb_url,
					R.drawable.image_loading, false, null);
			final int imgIndex = pictureIndex++;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIAdapterBroadcastUitls.onBindLookePicture(vh, info, position, iv, imgIndex);
				}
			});
			vh.bimglayout.addView(iv);
		}
		vh.bimglayout.setVisibility(pictureIndex == 0 ? View.GONE : View.VISIBLE);
	}

	private void bindVoice(final BaroadCast_ViewHolder vh, final AfMFileInfo file) {
		vh.lin_voice.setVisibility(View.VISIBLE);
		vh.play_time.setText(file.recordTime + "s");
		vh.play_icon.setBackgroundResource(file.voicePlaying ? R.drawable.voice_pause_icon : R.drawable.voice_play_icon);
		vh.lin_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while any clip plays only stops it, as in the compose screen.
				if (VoiceManager.getInstance().isPlaying()) {
					VoiceManager.getInstance().pause();
					if (mPlayingFile != null) {
						mPlayingFile.voicePlaying = false;
					}
					file.voicePlaying = false;
					mIAdapterBroadcastUitls.notifyData_VoiceManagerCompletion();
					return;
				}
				// A local copy plays when there is one, otherwise the server file.
				String path = TextUtils.isEmpty(file.local_img_path) ? file.url : file.local_img_path;
				file.voicePlaying = true;
				mPlayingFile = file;
				VoiceManager.getInstance().setView(vh.play_anim);
				VoiceManager.getInstance().setPlayIcon(vh.play_icon);
				VoiceManager.getInstance().setmActivity(mActivity);
				VoiceManager.getInstance().play(path, new VoiceManager.OnCompletionListener() {
					@Override
					public void onError() {
						file.voicePlaying = false;
						mIAdapterBroadcastUitls.notifyData_VoiceManagerCompletion();
					}

					@Override
					public void onCompletion() {
						file.voicePlaying = false;
						mIAdapterBroadcastUitls.notifyData_VoiceManagerCompletion();
					}

					@Override
					public Object onGetContext() {
						return mActivity;
					}
				});
				if (file.voicePlaying) {
					AnimationDrawable anim = (AnimationDrawable) mActivity.getResources()
							.getDrawable(R.anim.playing_from_voice_frame);
					vh.play_anim.setBackgroundDrawable(anim);
					anim.setOneShot(false);
					anim.start();
					vh.play_icon.setBackgroundResource(R.drawable.voice_pause_icon);
				}
			}
		});
	}
}
