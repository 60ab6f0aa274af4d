/*
 * Adapts a list of MultiInfo items for a ListView, binding each row's title, type text, price
 * label, size and icon, and, for items whose sub type is 2, a play button, progress bar and
 * optional download button. The caller sets mCurrPlayTrackIndex to pick the one row drawn as
 * playing, and getView reads that index on every bind. The loader overrides give
 * PalmPlayBaseDownloadAdapter a status listener and key. That listener passes each download event
 * through checkObserverData, which matches the item ID against the list and registers the matching
 * item with DownloadStatusManager before the list is redrawn.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.model.MultiInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayMultiListViewAdapter extends PalmPlayBaseDownloadAdapter {
    /**
     * Held by reference from the constructor, so later changes to the caller's list appear after
     * the next notifyDataSetChanged.
     */
    private List<MultiInfo> mList;
    /**
     * The same listener gets clicks from both the play and the download button of every row, so it
     * has to tell them apart by the clicked view.
     */
    private View.OnClickListener mBtnClickListener;
    /**
     * Position of the row drawn as playing, or -1 for none; only that row gets the pause icon and
     * a visible progress bar.
     */
    private int mCurrPlayTrackIndex = -1;
    /**
     * When false, sub type 2 rows hide their download button and separator line.
     */
    private boolean mIsDwoanlod;
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView iamge = null;
        public TextView title = null;
        public TextView text_info = null;
        public ImageButton download_button = null;
        public LinearLayout button_layout;
        public ProgressBar progressBar;
        public ImageButton music_play;
        public ImageView separate_line;
        public TextView price_tv;
        public TextView downloadcount_size_tv;
    };

    public PalmPlayMultiListViewAdapter(Activity mActivity, List<MultiInfo> list, View.OnClickListener listener, boolean isDownlaod) {
    	super(mActivity);
        this.mList = list;
        this.mBtnClickListener = listener;
        mIsDwoanlod = isDownlaod;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Button listeners are wired only when a row is inflated. All other fields are rebound on
     * every call, because a recycled convertView may still show another item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_palmplay_multi_list_item, null);
            holder = new ViewHolder();
            holder.iamge = (ImageView) convertView
                    .findViewById(R.id.item_for_applist_image);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_for_applist_title);
            holder.text_info = (TextView) convertView
                    .findViewById(R.id.item_for_applist_text_info);
            holder.download_button = (ImageButton) convertView
                    .findViewById(R.id.item_download_button);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.music_progress);
            holder.button_layout = (LinearLayout) convertView
                    .findViewById(R.id.button_layout);
            holder.separate_line = (ImageView) convertView.findViewById(R.id.separate_line);
            holder.price_tv = (TextView) convertView
                    .findViewById(R.id.item_price);
            holder.downloadcount_size_tv = (TextView) convertView
                    .findViewById(R.id.downloadcount_size_tv);
            holder.music_play = (ImageButton) convertView
                    .findViewById(R.id.music_play);
            
            holder.music_play.setOnClickListener(mBtnClickListener);
            holder.download_button.setOnClickListener(mBtnClickListener);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        MultiInfo info = mList.get(position);
        holder.title.setText(info.name);
        holder.text_info.setText(info.itemType);
        
        // Clear the flag first, because a recycled row may still carry the selected state from a
        // free item.
        holder.price_tv.setSelected(false);
        
        // For example, coin "" or "0" shows the text_free string with the label selected, while
        // "5" shows "5" unselected.
        String coin = info.getCoin(true);
        if (TextUtils.isEmpty(coin) || coin.equals("0")) {
        	coin = mActivity.getString(R.string.text_free);
        	holder.price_tv.setSelected(true);
        }
        holder.price_tv.setText(coin);
        
        if (PalmPlayRouteManager.isHotspot()) {
        	 holder.price_tv.setVisibility(View.GONE);
		}
       
        holder.downloadcount_size_tv.setText(PalmPlayCommonUtils.getSizeName(info.size));
		// Sub type 2 items get the play and download buttons
		if(info.getSubType() == 2){
			// Each visibility is set in both branches because the recycled row may have come from
			// an item with another sub type.
			holder.button_layout.setVisibility(View.VISIBLE);
			holder.download_button.setVisibility(mIsDwoanlod ? View.VISIBLE : View.GONE);
			holder.separate_line.setVisibility(mIsDwoanlod ? View.VISIBLE : View.GONE);
			holder.music_play.setVisibility(View.VISIBLE);
            // This check runs after the mIsDwoanlod settings, so it hides the download button even
            // when downloads are enabled.
            if (PalmPlayRouteManager.isHotspotBus()) {
            	holder.download_button.setVisibility(View.GONE);
                holder.separate_line.setVisibility(View.GONE);
            }
			// With mCurrPlayTrackIndex 3, row 3 shows the pause icon and a bar at info.progress;
			// every other row shows the play icon with the bar hidden.
			if (mCurrPlayTrackIndex == position) {
	        	holder.music_play.setImageResource(R.drawable.selector_palmplay_music_pause_button);
	        	holder.progressBar.setProgress(info.progress);
	        	holder.progressBar.setVisibility(View.VISIBLE);
	            
	        } else {
	        	holder.music_play.setImageResource(R.drawable.selector_palmplay_music_play_button);
	        	holder.progressBar.setVisibility(View.GONE);
	        }
		}else{
			holder.music_play.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.button_layout.setVisibility(View.GONE);
		}
        
		convertView.setTag(holder);
		// The icon is taken from the item's current status, so a status change shows once the list
		// is redrawn.
		holder.download_button.setImageResource(info.getMusicStatusDrawableID());
		UILManager.with(mActivity).load(info.iconUrl).placeholder(R.drawable.ic_palmplay_default).into(holder.iamge);
        return convertView;
    }

    /**
     * Does not redraw; the caller has to call notifyDataSetChanged for the icons to change.
     */
    public void setCurrPlayTrackIndex(int currPlayTrackIndex) {
    	mCurrPlayTrackIndex = currPlayTrackIndex;
    }
    
    public int getCurrPlayTrackIndex() {
    	return mCurrPlayTrackIndex;
    }
    
    /**
     * Resets the stored progress of the item that was playing, so its bar starts at 0 if it plays
     * again. With 5 items and index 7, no item is touched, but the index still returns to -1.
     */
    public void clearCurrPlayTrackIndex() {
    	if (mList != null) {
        	if (mCurrPlayTrackIndex >= 0 && mCurrPlayTrackIndex < mList.size()) {
        		MultiInfo musicInfo = mList.get(mCurrPlayTrackIndex);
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
	 * Returns true only for an event with a non-empty itemID that equals some item's itemID. The
	 * first match is registered and the search stops there, so a later duplicate is never
	 * registered. A null event, a null list or an empty ID gives false and no redraw.
	 */
	private boolean checkObserverData(FileDownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return false;
		}
		if (mList == null) {
			return false;
		}
		if (TextUtils.isEmpty(downloadInfo.itemID)) {
			return false;
		}
		
		for (MultiInfo multiInfo : mList) {
			if (downloadInfo.itemID.equals(multiInfo.itemID)) {
				DownloadStatusManager.getInstance().registerInfoInstance(multiInfo);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A new listener is built on each call. Start, resume, pause, error, delete and complete
	 * events redraw only when they concern a listed item.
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
			
			// Progress ticks do nothing here, so this list is not redrawn as a download advances.
			@Override
			public void onDownloadProgressUpdate(FileDownloadInfo downloadInfo, long chasSize, long currentSize, int filesize) {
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
			
			// The package name is not matched against the list, so every install or removal
			// redraws it.
			@Override
			public void onAppPackageRemoved(String pkname, int downTag) {
				notifyDataSetChanged();
			}
			
			@Override
			public void onAppPackageAdded(String pkname, int downTag) {
				notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * The adapter instance itself serves as the key for its listener.
	 */
	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		return PalmPlayMultiListViewAdapter.this;
	}
}
