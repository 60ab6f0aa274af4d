/*
 * Shows the downloaded-file list of the manager screen and offers a per-row popup menu for its
 * items. The constructor wires the empty view, adjusts that empty view's service note, takes its
 * row click and menu listeners from subclass overrides, and attaches itself to the ListView.
 * onResume refills mDownloadedInfoList from DownloadManager for the current detail type, and
 * getCount, getItem and getView all read that list. A row tap goes to showPop, which looks up the
 * row's item, builds its menu through getMenuStrID and hands menu picks to mMenuSelectedListener.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.adapter.PalmPlayBaseDownloadAdapter;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.customview.PopMenuItemSelectedListener;
import com.telnovel.palmchat.palmplay.customview.PopupMenuWindow;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.utils.PalmPlayCommonUtils;
import com.telnovel.palmchat.palmplay.utils.UILManager;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PalmPlayManagerBaseAdapter extends PalmPlayBaseDownloadAdapter {

	/**
	 * Holds the rows currently shown; it is cleared and refilled as a whole by onResume and read
	 * by index in getView, defInitGetView and showPop.
	 */
	protected List<FileDownloadInfo> mDownloadedInfoList = new ArrayList<FileDownloadInfo>();
	protected int[] mBaseMenuStrID;
	/**
	 * Kept so checkView can reach the empty view and showPop can turn a clicked row back into a
	 * list position.
	 */
	private ListView listview;
    /**
     * Created on the first showPop and then reused for every later row.
     */
    private PopupMenuWindow mPopMenuWindow;

    /**
     * Default row listener that subclasses can return from getConvertViewOnClickListener to open
     * the row's popup menu.
     */
    private View.OnClickListener mDefConvertViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPop(v);
        }
    };
	/**
	 * The order of these steps matters. setEmptyView must run before
	 * setOnClickServiceCoveredToShop, which reads the empty view back from the list. Both
	 * listeners are fetched before setAdapter. The abstract getters run during this constructor,
	 * before any subclass field initializers, so overrides must not rely on subclass fields.
	 */
	public PalmPlayManagerBaseAdapter(Activity mActivity, ListView listview, View listviewEmptyView) {
		super(mActivity);
		this.listview = listview;
		this.listview.setEmptyView(listviewEmptyView);
		setOnClickServiceCoveredToShop();
        mConvertViewOnClickListener = getConvertViewOnClickListener();
        mMenuSelectedListener = getMenuSelectedListener();
		listview.setAdapter(this);
	}
	
	private void setOnClickServiceCoveredToShop() {
		if (listview != null) {
			View listviewEmptyView = listview.getEmptyView();
			if (listviewEmptyView != null && listviewEmptyView instanceof ViewGroup) {
                checkView((ViewGroup) listviewEmptyView);
			}
		}
	}
	
	/**
	 * Walks the view tree depth first, recursing into every ViewGroup whether or not its id
	 * matched. The service-description group is hidden when offline and shown only when
	 * isServiceCoveredToShop holds. The description text view gets a clickable link appended under
	 * the same two conditions.
	 */
	private void checkView(ViewGroup mViewGroup) {
		if (mViewGroup != null) {
			final int count = mViewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				final View childView = mViewGroup.getChildAt(i);
				if (childView != null) {
					if (childView instanceof ViewGroup) {
						switch (childView.getId()) {
						case R.id.layout_service_desc:
							if (PalmPlayRouteManager.isOffline()) {
                                childView.setVisibility(View.GONE);
                                break;
							}
							if (isServiceCoveredToShop()) {
                                childView.setVisibility(View.VISIBLE);
                                break;
							}
                            childView.setVisibility(View.GONE);
							break;

						default:
							break;
						}
						checkView((ViewGroup) (ViewGroup) childView);
					} else {
						switch (childView.getId()) {
						case R.id.tv_desc: 
							if (!PalmPlayRouteManager.isOffline() && isServiceCoveredToShop()) {
								if (childView instanceof TextView) {
									TextView tv_desc = (TextView) childView;
									final int color = mActivity.getResources().getColor(R.color.color_palmplay_17a5ef);
									final String append_text = mActivity.getString(R.string.palmplay_manager_service_covered_desc);
									// The text is appended to whatever the view already shows, so
									// each run of checkView adds it again.
									tv_desc.append(append_text);
									final String allText = tv_desc.getText().toString();
									SpannableString mSpannableString = new SpannableString(allText);
									ClickableSpan mClickableSpan = new ClickableSpan() {
										@Override
										public void updateDrawState(TextPaint ds) {
											super.updateDrawState(ds);
											ds.setUnderlineText(false);
										}
										@Override
										public void onClick(View widget) {
											PalmPlayManagerMainFragment.switchTo(mActivity, PalmPlayManagerOfflineShopActivity.class, PalmPlayManagerOfflineShopFragment.class);
										}
									};
									// The span covers only the appended suffix. For example, if
									// the view held 7 characters and 12 were appended, allText is
									// 19 long and the span runs from 7 to 19.
									mSpannableString.setSpan(mClickableSpan, allText.length() - append_text.length(), allText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									tv_desc.setText(mSpannableString);
									tv_desc.setLinkTextColor(color);
									// LinkMovementMethod is needed for the ClickableSpan to
									// receive taps; the view itself is made non-focusable and
									// non-clickable after that.
									tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
									tv_desc.setFocusable(false);
									tv_desc.setClickable(false);
									tv_desc.setLongClickable(false);
								}
							}
							break;

						default:
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * True only for detail types 2, 3 and 11.
	 */
	private boolean isServiceCoveredToShop() {
		return mPalmPlayDetailType == 2
				|| mPalmPlayDetailType == 3
				|| mPalmPlayDetailType == 11
				;
	}

	/**
	 * Ignores its argument and always returns the open/delete pair, built lazily and cached; it is
	 * rebuilt if the cached array is null or empty.
	 */
	public int[] getMenuStrID(FileDownloadInfo downloadInfo) {
		if (mBaseMenuStrID == null || mBaseMenuStrID.length == 0) {
			mBaseMenuStrID = new int[] {
					R.string.text_open,
					R.string.text_delete, };
		}
		return mBaseMenuStrID;
	}
	
	/**
	 * Returns the downloaded list for this adapter's detail type; onResume accepts a null or empty
	 * result.
	 */
	public List<FileDownloadInfo> getFilterData() {
		return DownloadManager.getInstance().getShadowDownloadedInfoListWithType(mPalmPlayDetailType);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears first so that a null or empty result from getFilterData leaves an empty list and
		// the empty view shows.
		mDownloadedInfoList.clear();
		List<FileDownloadInfo> list = getFilterData();
		if (list != null && list.size() > 0) {
			mDownloadedInfoList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDownloadedInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadedInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they change whenever onResume reloads the list.
		return position;
	}

	private class ViewHolder {
		public ImageButton manage_menu;
		/** icon */
		public ImageView iamge;
		/** title */
		public TextView title;
		/** size */
		public TextView size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only once and then recycled; the ViewHolder is stored in the tag so
		// initGetView can bind views without new lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.layout_palmplay_manage_installed_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.iamge = (ImageView) convertView
					.findViewById(R.id.item_for_applist_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_for_applist_title);
			holder.size = (TextView) convertView
					.findViewById(R.id.item_for_applist_size);
			holder.manage_menu = (ImageButton) convertView
					.findViewById(R.id.manage_menu);
			convertView.setTag(holder);
		}
		initGetView(position, convertView);
		return convertView;
	}
	
	/**
	 * Subclasses bind the row here; getView has already ensured convertView carries a ViewHolder
	 * tag.
	 */
	public abstract void initGetView(final int position, View convertView);
	/**
	 * Binds the row at position. A null name shows as empty text. A null icon URL falls back to
	 * the launcher icon; otherwise the image loads with a type-based placeholder.
	 */
	protected void defInitGetView(final int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		FileDownloadInfo info = mDownloadedInfoList.get(position);
		holder.title.setText(info.name == null ? "" : info.name);
		holder.size.setText(PalmPlayCommonUtils.getSizeName(info.sourceSize));
		// The menu button gets no listener of its own and is made non-clickable, so taps on it
		// fall through to the row's click listener.
		holder.manage_menu.setClickable(false);
		if (info.iconUrl != null) {
			UILManager.with(mActivity).load(info.iconUrl)
					.placeholder(PalmPlayDetailType.getDefaultIconRes(info.type)).into(holder.iamge);
		} else {
			holder.iamge.setImageResource(R.drawable.ic_launcher);
		}
		convertView.setOnClickListener(mConvertViewOnClickListener);
	}
	
	
	/**
	 *  事件
	 */
    private PopMenuItemSelectedListener mMenuSelectedListener;
    private View.OnClickListener mConvertViewOnClickListener;
    public abstract View.OnClickListener getConvertViewOnClickListener();
    public abstract PopMenuItemSelectedListener getMenuSelectedListener();
    public View.OnClickListener getDefConvertViewOnClickListener() {
    	return mDefConvertViewOnClickListener;
    }

    /**
     * Maps the clicked row back to its list position and fetches that item, then fills the shared
     * popup with that item's menu, the item itself and the selection listener before showing it
     * anchored on v.
     */
    private void showPop(View v) {
        int position = listview.getPositionForView(v);
        FileDownloadInfo appInfo = mDownloadedInfoList.get(position);
        if (mPopMenuWindow == null) {
            mPopMenuWindow = new PopupMenuWindow(mActivity);
        }
        mPopMenuWindow.setData(getMenuStrID(appInfo), appInfo, mMenuSelectedListener);
        mPopMenuWindow.onShow(v);
    }
}
