/*
 * Backs search results for a single category chosen with setType. When the type is 2, every row is
 * drawn as a song row with play and download buttons; otherwise each row shows an icon and a name.
 * Position 0 also shows a header with the category name and no "more" link. Rows reuse recycled
 * views through a ViewHolder tag. setSearchText colours the first case-insensitive match in each
 * name, and setCurrPlayTrackIndex selects which row shows progress and a pause icon. Download
 * events refresh the list only when the type is 2 and an itemID matches a row.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.utils.DisplayUtil;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public class PalmPlaySearchSingleListAdapter extends PalmPlayBaseDownloadAdapter {

	private Context mContext;
	/**
	 * The adapter's own list object; setList copies the caller's elements into it, so the
	 * MusicInfo objects are shared but the list is not.
	 */
	private List<MusicInfo> lists = new ArrayList<MusicInfo>();
	private View.OnClickListener onClickListener;
	/**
	 * Stays 0 until setType is called; it decides the row kind, the header text at position 0 and
	 * whether download events are matched at all.
	 */
	private int mPalmPlayDetailType;
	/**
	 * A null or empty value turns highlighting off in getView.
	 */
	private String mSearchKeyWork;
	
	/**
	 * -1 means no row is playing; getView compares each position against it.
	 */
	private int mCurrPlayTrackIndex = -1;
	
	private boolean isSmallScreen=false;

	public PalmPlaySearchSingleListAdapter(Activity mActivity, View.OnClickListener onClickListener) {
		super(mActivity);
		mContext = mActivity;
		this.onClickListener = onClickListener;
		// Screens 480 px wide or narrower get a wider download button when rows are inflated.
		if (DisplayUtil.getScreenWidthPx(mActivity) <= 480) {
			isSmallScreen = true;
		}
	}

	/**
	 * Does not refresh the view; a null list makes addAll throw.
	 */
	public void setList(List<MusicInfo> list) {
		this.lists.clear();
		this.lists.addAll(list);
	}

	public void setSearchText(String text) {
		mSearchKeyWork = text;
	}

	/**
	 * Takes effect for all rows, and for the header title, on the next getView pass after a
	 * refresh.
	 */
	public void setType(int type) {
		mPalmPlayDetailType = type;
	}

	public void clearList() {
		lists.clear();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		RelativeLayout titleLayout;       // palmplay_search_item_title_layout
		LinearLayout listLayout;
		RelativeLayout musicLayout;
		TextView title;                   // palmplay_search_item_title
		TextView more;                    // palmplay_search_item_more

		ImageView icon;                   // palmplay_search_list_item_icon
		TextView name;                    // palmplay_search_list_item_name

		TextView song_name;               // song_name
		TextView song_artist;             // song_artist
		TextView downloadcount_size_tv;   // downloadcount_size_tv	
		ImageButton music_play;           // music_play
		ImageButton music_download;       // music_download
		ProgressBar progressBar;          // music_progress
		ImageView music_line;             // music_line
		TextView price_tv;//item_price
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate the layout and cache child views in the tag; recycled rows reuse that
		// holder, so every branch below resets the visibility it depends on.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_palmplay_search_list_item, null);

			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.palmplay_search_item_title_layout);
			holder.listLayout = (LinearLayout) convertView.findViewById(R.id.palmplay_search_item_list_layout);
			holder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.palmplay_search_item_music_layout);
			holder.title = (TextView) convertView.findViewById(R.id.palmplay_search_item_title);
			holder.more = (TextView) convertView.findViewById(R.id.palmplay_search_item_more);
			holder.icon = (ImageView) convertView.findViewById(R.id.palmplay_search_list_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.palmplay_search_list_item_name);
			holder.song_name = (TextView) convertView.findViewById(R.id.song_name);
			holder.song_artist = (TextView) convertView.findViewById(R.id.song_artist);
			holder.music_play = (ImageButton) convertView.findViewById(R.id.music_play);
			holder.music_download = (ImageButton) convertView.findViewById(R.id.music_download);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.music_progress);
			holder.music_line=(ImageView) convertView.findViewById(R.id.music_line);
			holder.price_tv=(TextView) convertView.findViewById(R.id.item_price);
			holder.downloadcount_size_tv=(TextView) convertView.findViewById(R.id.downloadcount_size_tv);
            if (isSmallScreen) {
            	// Doubles the right padding and widens the params by half of the new padding; a 10
            	// px right padding becomes 20 and the width grows by 10.
            	holder.music_download.setPadding(holder.music_download.getPaddingLeft(), holder.music_download.getPaddingTop(), holder.music_download.getPaddingRight()*2, holder.music_download.getPaddingBottom());
            	ViewGroup.LayoutParams params=holder.music_download.getLayoutParams();
            	params.width +=holder.music_download.getPaddingRight()/2;
            }
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MusicInfo musicInfo = lists.get(position);
		//单独分类type
		if (mPalmPlayDetailType == 2) {
			holder.titleLayout.setVisibility(View.GONE);
			holder.listLayout.setVisibility(View.GONE);
			holder.musicLayout.setVisibility(View.VISIBLE);
			//热点模式下隐藏下载按钮
            if (PalmPlayRouteManager.isHotspotBus()) {
                holder.music_download.setVisibility(View.GONE);
                holder.music_line.setVisibility(View.GONE);
            }
            holder.song_name.setText(musicInfo.name);
            holder.music_download.setImageResource(musicInfo.getMusicStatusDrawableID());
			if (musicInfo.singer!=null && !musicInfo.singer.equals("")) {
				holder.song_artist.setVisibility(View.VISIBLE);
				holder.song_artist.setText(musicInfo.singer);
			}else {
				holder.song_artist.setVisibility(View.GONE);	
			}
			
			// Only the row at the stored play index shows progress from musicInfo.progress and the
			// pause icon; all others get the play icon and a hidden bar.
			if(mCurrPlayTrackIndex == position)
			{
				holder.progressBar.setProgress(musicInfo.progress);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.music_play.setImageResource(R.drawable.selector_palmplay_music_pause_button);		
			}else{
				holder.music_play.setImageResource(R.drawable.selector_palmplay_music_play_button);
				holder.progressBar.setVisibility(View.GONE);
			}

			holder.music_download.setImageResource(musicInfo.getMusicStatusDrawableID());
			holder.music_play.setOnClickListener(this.onClickListener);
			holder.music_download.setOnClickListener(this.onClickListener);

		} else {
			// For any type other than 2, rows show a name and an icon loaded from iconUrl, with
			// the default drawable shown until the image arrives.
			holder.titleLayout.setVisibility(View.GONE);
			holder.listLayout.setVisibility(View.VISIBLE);
			holder.musicLayout.setVisibility(View.GONE);
			holder.name.setText(musicInfo.name);
			String key=musicInfo.iconUrl;
			UILManager.with(mContext).load(key).placeholder(R.drawable.ic_palmplay_default).into(holder.icon);

		}
		// Colours the first case-insensitive match; for name "Top Hits" and keyword "hit", index
		// is 4 and the span covers 4 to 7. The styled text overwrites both name views, whichever
		// one is visible.
		if (!TextUtils.isEmpty(mSearchKeyWork)) {
			if (musicInfo.name != null && musicInfo.name.toLowerCase().contains(mSearchKeyWork.toLowerCase())) {
				SpannableStringBuilder builder = new SpannableStringBuilder(musicInfo.name);
				int index = musicInfo.name.toLowerCase().indexOf(mSearchKeyWork.toLowerCase());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.log_blue));
				builder.setSpan(redSpan, index, index + mSearchKeyWork.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.name.setText(builder);
				holder.song_name.setText(builder);
			}
		}
		// Runs after both branches so it overrides their GONE on the header layout; because every
		// other position hides it again, a recycled first row cannot leave its header on another
		// row.
		if (position == 0) {
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.GONE);
			holder.title.setText(PalmPlayDetailType.getTypeName(mPalmPlayDetailType));
		}

		return convertView;
	}

	/**
	 * 记录当前播放歌曲的位置
	 */
	public void setCurrPlayTrackIndex(int position)
	{
		// Only stores the index; the change shows after the next refresh.
		mCurrPlayTrackIndex = position;
	}

	/**
	 * 清除当前播放歌曲的位置并重置其进度
	 */
	public void clearCurrPlayTrackIndex()
	{
		// The bounds check guards against an index left over from a longer list; the matched row's
		// progress is reset to 0 before the index returns to -1.
		if(mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < lists.size()){
			MusicInfo musicInfo = lists.get(mCurrPlayTrackIndex);
			if(musicInfo != null)
				musicInfo.progress = 0;
		}	
		mCurrPlayTrackIndex = -1;
	}

	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	/**
	 * Matches the event's itemID against the rows only when the type is 2. For any other type it
	 * always returns false, so download events never refresh this list. On a match it registers
	 * the MusicInfo with DownloadStatusManager before returning true.
	 */
	private boolean checkObserverData(FileDownloadInfo info) {
		if (info == null || lists == null || TextUtils.isEmpty(info.itemID))
			return false;

		if (mPalmPlayDetailType  == 2) {
			for (int i = 0; i < lists.size(); i++) {
				MusicInfo mMusicInfo = lists.get(i);
				if (info.itemID.equals(mMusicInfo.itemID)) {
					DownloadStatusManager.getInstance().registerInfoInstance(mMusicInfo);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 *  接口下载监听回调，子类具体实现
	 *
	 */
	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		// Each call builds a new listener. Every download callback redraws the list only when
		// checkObserverData matched a row, and package add and remove events do nothing.
		return new InterfaceStatusChange() {
			@Override
			public void onDownloadStart(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadResume(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo info, long downloadedBytes, long fileLength, int per) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadPause(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadError(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadDelete(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onDownloadComplete(FileDownloadInfo info) {
				if (checkObserverData(info)) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onAppPackageRemoved(String packageName, int versionCode) {
			}

			//安装完成
			@Override
			public void onAppPackageAdded(String packageName, int versionCode) {
			}
		};
	}

	/**
	 * 需要的key值，通过InterfaceStatusChange 的对象作为key来绑定，这样可以实现一一对应关系，即一个fragment或者adapter对应到具体的通知业务响应方法，避免键值对混乱导致无法正确响应业务
	 *
	 */
	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		return this;
	}
}
