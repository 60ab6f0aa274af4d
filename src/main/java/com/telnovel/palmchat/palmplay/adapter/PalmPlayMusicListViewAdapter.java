/*
 * Adapts a list of MusicInfo songs for a ListView: each row shows name, artist, price label, size,
 * a play button with a progress bar, and a download button whose icon follows the song's download
 * status. Every bind registers the row's song with DownloadStatusManager. The status listener
 * redraws the whole list for every download event on a listed song, including progress ticks. The
 * caller sets mCurrPlayTrackIndex to pick the one row drawn as playing. The whole bind sits inside
 * a try/catch, so an exception is printed and the view is returned as it stood.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.MusicInfo;
import com.telnovel.palmchat.palmplay.utils.DisplayUtil;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayMusicListViewAdapter extends PalmPlayBaseDownloadAdapter {
    /**
     * Held by reference from the constructor; getView reads it directly on each bind.
     */
    private List<MusicInfo> mItemList;
    private View.OnClickListener mOnClickListener;
    private int mCurrPlayTrackIndex = -1;
    /**
     * Fixed in the constructor from the screen width and applied only to rows inflated later.
     */
    private boolean isSmallScreen = false;
    /**
     * When false, the download button is hidden once, at inflation; rows are only recycled within
     * this adapter, so the setting stays consistent.
     */
    private boolean mIsDownload;

    class ViewHolder {
        public TextView song_name;
        public TextView song_artist;
        public ImageButton music_play;
        public ImageButton music_download;
        public ProgressBar progressBar;
        public TextView price_tv;
        public TextView downloadcount_size_tv;
        public ImageView music_line;
    }

    /**
     * A width of 480 px or less counts as a small screen; 481 px does not.
     */
    public PalmPlayMusicListViewAdapter(Activity mActivity,
                                        List<MusicInfo> songList, String fromPageID,
                                        View.OnClickListener listener, boolean isDownload) {
    	super(mActivity);
        this.mItemList = songList;
        this.mOnClickListener = listener;
        mIsDownload = isDownload;
        int screenWidthPx = DisplayUtil.getScreenWidthPx(mActivity);
        if (screenWidthPx <= 480) {
            isSmallScreen = true;
        }
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows are inflated and set up once; the play state, icons, texts and price are rebound on
     * every call, because a recycled row may have shown another song.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            MusicInfo musicInfo = mItemList.get(position);
            // Runs on every bind, not only when checkObserverData finds a match, so every song
            // that is drawn gets registered.
            DownloadStatusManager.getInstance().registerInfoInstance(musicInfo);
            ViewHolder holder = null;

            if (convertView == null) {

                convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_music_list_item,
                        null);
                holder = new ViewHolder();
                holder.song_name = (TextView) convertView
                        .findViewById(R.id.song_name);
                holder.song_artist = (TextView) convertView
                        .findViewById(R.id.song_artist);
                holder.music_play = (ImageButton) convertView
                        .findViewById(R.id.music_play);
                holder.music_download = (ImageButton) convertView
                        .findViewById(R.id.music_download);
                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.music_progress);

                holder.price_tv = (TextView) convertView
                        .findViewById(R.id.item_price);
                holder.downloadcount_size_tv = (TextView) convertView
                        .findViewById(R.id.downloadcount_size_tv);
                holder.music_line = (ImageView) convertView.findViewById(R.id.music_line);

                holder.music_play.setOnClickListener(mOnClickListener);
                holder.music_download.setOnClickListener(mOnClickListener);

                if (!mIsDownload) {
                	holder.music_download.setVisibility(View.GONE);
                }
                
                // Widen the download button's touch area on small screens
                if (isSmallScreen) {
                	// For example, a right padding of 10 px becomes 20 px. The width then grows by
                	// 20/2 = 10 px, because the padding is read again after doubling.
                	holder.music_download.setPadding(holder.music_download.getPaddingLeft(), holder.music_download.getPaddingTop(), holder.music_download.getPaddingRight() * 2, holder.music_download.getPaddingBottom());
                    ViewGroup.LayoutParams layoutParameters = holder.music_download.getLayoutParams();
                    layoutParameters.width = layoutParameters.width + holder.music_download.getPaddingRight() /2;
                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With index 2, row 2 shows the pause icon and a bar at musicInfo.progress, and other
            // rows show the play icon with the bar hidden.
            if (mCurrPlayTrackIndex == position) {
                holder.progressBar.setProgress(musicInfo.progress);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.music_play.setImageResource(R.drawable.selector_palmplay_music_pause_button);

            } else {
                holder.music_play.setImageResource(R.drawable.selector_palmplay_music_play_button);
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.music_download.setImageResource(musicInfo.getMusicStatusDrawableID());
            holder.song_name.setText(musicInfo.name);
            holder.song_artist.setText(musicInfo.singer);
            // Clear the flag first, so a recycled row from a free song does not keep the selected
            // state. A coin of "" or "0" becomes the text_free string, selected.
            holder.price_tv.setSelected(false);
            String coin = musicInfo.getCoin(true);
            if (TextUtils.isEmpty(coin) || coin.equals("0")) {
            	coin = mActivity.getString(R.string.text_free);
            	holder.price_tv.setSelected(true);
            }
            holder.price_tv.setText(coin);
            if (PalmPlayRouteManager.isHotspot()) {
            	holder.price_tv.setVisibility(View.GONE);
			}
            // This check runs after the mIsDownload setting, so it also hides the download button
            // and its line when downloads are enabled.
            if (PalmPlayRouteManager.isHotspotBus()) {
            	holder.music_download.setVisibility(View.GONE);
                holder.music_line.setVisibility(View.GONE);
            }
            
            holder.downloadcount_size_tv.setText(PalmPlayCommonUtils
                    .getSizeName(musicInfo.size));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Does not redraw; the caller has to call notifyDataSetChanged afterwards.
     */
    public void setCurrPlayTrackIndex(int currPlayTrackIndex) {
        mCurrPlayTrackIndex = currPlayTrackIndex;
    }

    /**
     * Zeroes the stored progress of the song that was playing if the index is in range, then sets
     * the index to -1 in every case.
     */
    public void clearCurrPlayTrackIndex() {
        if (mItemList != null) {
        	if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < mItemList.size()) {
        		MusicInfo musicInfo = mItemList.get(mCurrPlayTrackIndex);
        		if (musicInfo !=  null) {
        			musicInfo.progress = 0;
        		}
        	}
        }
    	mCurrPlayTrackIndex = -1;
	}
    
	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	/**
	 * Returns true for the first song whose itemID equals the event's non-empty itemID, after
	 * registering that song. A null event, a null list or an empty ID returns false.
	 */
	private boolean checkObserverData(FileDownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return false;
		}
		if (mItemList == null) {
			return false;
		}
		if (TextUtils.isEmpty(downloadInfo.itemID)) {
			return false;
		}

		for (MusicInfo mMusicInfo : mItemList) {
			if (downloadInfo.itemID.equals(mMusicInfo.itemID)) {
				DownloadStatusManager.getInstance().registerInfoInstance(mMusicInfo);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each download event that concerns a listed song triggers a full list redraw; package events
	 * are ignored.
	 */
	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		return new InterfaceStatusChange() {
			
			@Override
			public void onDownloadStart(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDownloadResume(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}
			
			// Unlike the other list adapters, progress ticks redraw the list here, so the status
			// icon keeps up, at the cost of one full redraw per tick.
			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long chasSize, long currentSize, int filesize) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDownloadPause(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDownloadError(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onDownloadDelete(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDownloadComplete(FileDownloadInfo downloadInfo) {
				if (checkObserverData(downloadInfo)) {
					notifyDataSetChanged();
				}
			}

			// Package install and removal do not affect song rows, so nothing is redrawn.
			@Override
			public void onAppPackageRemoved(String pkname, int downTag) {
			}

			@Override
			public void onAppPackageAdded(String pkname, int downTag) {
			}
		};
	}

	/**
	 * The adapter instance itself serves as the key for its listener.
	 */
	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		return PalmPlayMusicListViewAdapter.this;
	}
}
