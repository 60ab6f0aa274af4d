/*
 * Lays out a list of videos as rows of three cells, so list position p shows entries 3p, 3p+1 and
 * 3p+2. Each cell shows a cover image loaded through UILManager, the video's name and its download
 * count. Tapping a cell opens VideoDetailActivity with the video's id, its name, the source page
 * and the pack flag. Cells past the end of the list are made invisible rather than gone, so a
 * short last row keeps its spacing. The offline state is read once in the constructor, and the
 * three loader hooks return -1 or null.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.VideoInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayVideoListViewAdapter extends PalmPlayBaseDownloadAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes show up in the next getCount or
     * getView.
     */
    private List<VideoInfo> mList;
    private String mFromPage;
    /**
     * Passed to the detail page as the is_pack extra; the three-argument constructor sets it to
     * false.
     */
    private boolean isPack;
    /**
     * Captured once at construction, so rows inflated later use this value even if the route state
     * changes.
     */
    private boolean isOffline;
    public PalmPlayVideoListViewAdapter(Activity mActivity, List<VideoInfo> list, String fromPage) {
        this(mActivity, list, fromPage, false);
    }

    public PalmPlayVideoListViewAdapter(Activity mActivity, List<VideoInfo> list, String fromPage, boolean isPack) {
        super(mActivity);
        mList = list;
        mFromPage = fromPage;
        this.isPack = isPack;

        if(PalmPlayRouteManager.isOffline()){
            isOffline = true;
        }else{
            isOffline = false;
        }
    }

    @Override
    public int getCount() {
        // Rounds up: for example, 7 videos give (7 + 2) / 3 = 3 rows, with the last row holding
        // one video; an empty list gives 0 rows.
        return (mList.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the first video of the row, not all three.
        return mList.get(position * 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_palmplay_video_more_list_item, null);
            holder = new ViewHolder();

            holder.layout_item1 = (LinearLayout) convertView.findViewById(R.id.layout_item1);
            holder.imgCover1 = (ImageView) convertView.findViewById(R.id.imageCover1);
            holder.videoName1 = (TextView) convertView.findViewById(R.id.video_name1);
            holder.download1 = (TextView) convertView.findViewById(R.id.tv_download_0);

            holder.layout_item2 = (LinearLayout) convertView.findViewById(R.id.layout_item2);
            holder.imgCover2 = (ImageView) convertView.findViewById(R.id.imageCover2);
            holder.videoName2 = (TextView) convertView.findViewById(R.id.video_name2);
            holder.download2 = (TextView) convertView.findViewById(R.id.tv_download_1);

            holder.layout_item3 = (LinearLayout) convertView.findViewById(R.id.layout_item3);
            holder.imgCover3 = (ImageView) convertView.findViewById(R.id.imageCover3);
            holder.videoName3 = (TextView) convertView.findViewById(R.id.video_name3);
            holder.download3 = (TextView) convertView.findViewById(R.id.tv_download_2);

            // Runs only when a row is first inflated; a recycled row keeps its download areas
            // already hidden.
            if (isOffline) {
                convertView.findViewById(R.id.layout_download_0).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_download_1).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_download_2).setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first cell always has a video, because getCount never yields a row that starts past
        // the end of the list.
        VideoInfo videoInfo1 = mList.get(position * 3);
        UILManager.with(mActivity).load(videoInfo1.iconUrl).placeholder(R.drawable.ic_palmplay_large_logo_default).into(holder.imgCover1);
        holder.videoName1.setText(videoInfo1.name);
        // A null or empty count is shown as "0".
        if(videoInfo1.downloadCount != null && !videoInfo1.downloadCount.equals(""))
        {
            holder.download1.setText(videoInfo1.downloadCount);
        }
        else
        {
            holder.download1.setText("0");
        }
        holder.layout_item1.setOnClickListener(new ItemLayoutOnClickListener(videoInfo1));

        // The second cell is shown only if index 3p+1 is in range; with 7 videos, row 2 tests 7 <=
        // 6, which fails, so the cell is hidden.
        if (position * 3 + 1 <= mList.size() - 1) {
            holder.layout_item2.setVisibility(View.VISIBLE);
            VideoInfo videoInfo2 = mList.get(position * 3 + 1);

            UILManager.with(mActivity).load(videoInfo2.iconUrl).placeholder(R.drawable.ic_palmplay_large_logo_default).into(holder.imgCover2);
            holder.videoName2.setText(videoInfo2.name);
            if(videoInfo2.downloadCount != null && !videoInfo2.downloadCount.equals(""))
            {
                holder.download2.setText(videoInfo2.downloadCount);
            }
            else
            {
                holder.download2.setText("0");
            }
            holder.layout_item2.setOnClickListener(new ItemLayoutOnClickListener(videoInfo2));

        } else {
            // INVISIBLE keeps the cell's space, so a partial last row stays aligned with the full
            // rows above it.
            holder.layout_item2.setVisibility(View.INVISIBLE);
        }

        // The same check for the third cell; with 8 videos, row 2 shows index 7, but index 8 fails
        // 8 <= 7 and is hidden.
        if (position * 3 + 2 <= mList.size() - 1) {
            holder.layout_item3.setVisibility(View.VISIBLE);
            VideoInfo videoInfo3 = mList.get(position * 3 + 2);
            UILManager.with(mActivity).load(videoInfo3.iconUrl).placeholder(R.drawable.ic_palmplay_large_logo_default).into(holder.imgCover3);
            holder.videoName3.setText(videoInfo3.name);
            if(videoInfo3.downloadCount != null && !videoInfo3.downloadCount.equals(""))
            {
                holder.download3.setText(videoInfo3.downloadCount);
            }
            else
            {
                holder.download3.setText("0");
            }
            holder.layout_item3.setOnClickListener(new ItemLayoutOnClickListener(videoInfo3));
        } else {
            holder.layout_item3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    class ViewHolder {
        LinearLayout layout_item1;
        ImageView imgCover1;
        TextView videoName1;
        TextView download1;

        LinearLayout layout_item2;
        ImageView imgCover2;
        TextView videoName2;
        TextView download2;

        LinearLayout layout_item3;
        ImageView imgCover3;
        TextView videoName3;
        TextView download3;

        View downloadLayout0;
        View downloadLayout1;
        View downloadLayout2;
    }

    /**
     * Holds one video per cell; each bind sets a new listener, so a recycled cell opens the video
     * it currently shows.
     */
    class ItemLayoutOnClickListener implements View.OnClickListener {
        VideoInfo mVideoInfo;

        ItemLayoutOnClickListener(VideoInfo videoInfo) {
            mVideoInfo = videoInfo;
        }

        @Override
        public void onClick(View v) {
            if (mVideoInfo != null) {
                Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                intent.putExtra("ItemID", mVideoInfo.itemID);
                intent.putExtra("Name", mVideoInfo.name);
                intent.putExtra("fromPage", mFromPage);
                intent.putExtra("is_pack", isPack);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public int loaderPalmPlayDetailType() {
        // The base download adapter gets no detail type and no status-change handler or key from
        // this adapter.
        return -1;
    }

    @Override
    public InterfaceStatusChange loaderInterfaceStatusChange() {
        return null;
    }

    @Override
    public Object loaderInterfaceStatusChangeObjectKey() {
        return null;
    }

}
