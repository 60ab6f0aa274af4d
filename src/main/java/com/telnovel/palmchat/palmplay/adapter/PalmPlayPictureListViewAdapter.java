/*
 * Lays out a flat list of PictureInfo images as ListView rows of three: row pos shows items pos*3
 * to pos*3+2, and the row count rounds up. Each row's layout holds two three-image blocks. Even
 * rows show the left block and odd rows the right, so consecutive rows alternate between the two.
 * Slots past the end of the list are made invisible. No download status is tracked, so the loader
 * overrides return null.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;
import com.telnovel.palmchat.palmplay.model.PictureInfo;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.List;

public class PalmPlayPictureListViewAdapter extends PalmPlayBaseDownloadAdapter {
    /**
     * Holds both blocks' image views, so a recycled row can switch blocks without another lookup.
     */
    class ViewHolder {
        ImageView img_0_0;
        ImageView img_0_1;
        ImageView img_0_2;
        ImageView img_1_0;
        ImageView img_1_1;
        ImageView img_1_2;

        LinearLayout layoutLeft;
        LinearLayout layoutRight;

    }

    private List<PictureInfo> mList;
    /**
     * Attached to every image in the shown block on each bind.
     */
    private View.OnClickListener mImageCLickListener;


    public PalmPlayPictureListViewAdapter(Activity mActivity, List<PictureInfo> list, View.OnClickListener listener) {
    	super(mActivity);
        this.mList = list;
        this.mImageCLickListener = listener;
    }

    // Each row holds three pictures
    public PictureInfo getPictureInfo(int pos, int index) {
        // For example, pos 2 and index 1 give item 7; with only 7 items (0 to 6) that slot returns
        // null.
        int i = pos * 3 + index;
        if (i >= mList.size()) {
            return null;
        }
        return mList.get(i);
    }

    public int getPictureInfoCount() {
        // Integer division rounded up: 7 items give (7+2)/3 = 3 rows, 6 give 2, and 0 give 0.
        int count = (mList.size() + 2) / 3;
        return count;
    }

    @Override
    public int getCount() {
        return getPictureInfoCount();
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
     * Any row may be recycled into an even or an odd position, so the block choice, listeners and
     * images are all set again on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_palmplay_picture_list_item, null);
            holder = new ViewHolder();
            holder.img_0_0 = (ImageView) convertView.findViewById(R.id.img_0_0);
            holder.img_0_1 = (ImageView) convertView.findViewById(R.id.img_0_1);
            holder.img_0_2 = (ImageView) convertView.findViewById(R.id.img_0_2);
            holder.img_1_0 = (ImageView) convertView.findViewById(R.id.img_1_0);
            holder.img_1_1 = (ImageView) convertView.findViewById(R.id.img_1_1);
            holder.img_1_2 = (ImageView) convertView.findViewById(R.id.img_1_2);

            holder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.layout_left);
            holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageView imge_0;
        ImageView imge_1;
        ImageView imge_2;

        // Rows alternate between the left and the right layout
        if (position % 2 == 0) {
            // For example, position 3 is odd, so the right block and the img_1_* views are used.
            holder.layoutLeft.setVisibility(View.VISIBLE);
            holder.layoutRight.setVisibility(View.GONE);

            imge_0 = holder.img_0_0;
            imge_1 = holder.img_0_1;
            imge_2 = holder.img_0_2;
        } else {
            holder.layoutLeft.setVisibility(View.GONE);
            holder.layoutRight.setVisibility(View.VISIBLE);

            imge_0 = holder.img_1_0;
            imge_1 = holder.img_1_1;
            imge_2 = holder.img_1_2;
        }

        // Listeners go on the block in use each time, since a recycled row may have used the other
        // block before.
        imge_0.setOnClickListener(mImageCLickListener);
        imge_1.setOnClickListener(mImageCLickListener);
        imge_2.setOnClickListener(mImageCLickListener);


        // A missing slot becomes INVISIBLE rather than GONE, so the images left in a short last
        // row keep their positions.
        PictureInfo pictureInfo = getPictureInfo(position, 0);
        if (pictureInfo != null) {
        	imge_0.setVisibility(View.VISIBLE);
            // The default logo is the background, so it stays visible behind the image until the
            // image loads.
            imge_0.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
            UILManager.with(mActivity).load(pictureInfo.iconUrl).into(imge_0);
        } else {
            imge_0.setVisibility(View.INVISIBLE);
        }

        pictureInfo = getPictureInfo(position, 1);
        if (pictureInfo != null) {
            imge_1.setVisibility(View.VISIBLE);
            imge_1.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
            UILManager.with(mActivity).load(pictureInfo.iconUrl).into(imge_1);
        } else {
            imge_1.setVisibility(View.INVISIBLE);
        }

        pictureInfo = getPictureInfo(position, 2);
        if (pictureInfo != null) {
            imge_2.setVisibility(View.VISIBLE);
            imge_2.setBackgroundResource(R.drawable.ic_palmplay_large_logo_default);
            UILManager.with(mActivity).load(pictureInfo.iconUrl).into(imge_2);
        } else {
            imge_2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

	@Override
	public int loaderPalmPlayDetailType() {
		return -1;
	}

	@Override
	public InterfaceStatusChange loaderInterfaceStatusChange() {
		// This adapter takes no download status events, so it returns no listener.
		return null;
	}

	@Override
	public Object loaderInterfaceStatusChangeObjectKey() {
		// With no listener there is no key either.
		return null;
	}

}
