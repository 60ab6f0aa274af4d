/*
 * Backs a list of broadcast posts (AfChapterInfo) that all share one row layout. Binding and click
 * handling go to an AdapterBroadcastUitls helper, which calls back into this adapter through its
 * interface for likes, the more menu, picture viewing and the end of voice playback. Callers fill
 * the list with updateData and change single entries found by mid or _id. Like, delete and report
 * requests go through AfHttpBCMsgOperate with one shared result listener, which updates the local
 * database and posts changed items on the default EventBus so that other lists follow.
 */
package com.telnovel.palmchat.ui.activity.social.tagpage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.logic.ReadyConfigXML;
import com.telnovel.palmchat.ui.activity.main.model.DialogItem;
import com.telnovel.palmchat.ui.activity.profile.LargeImageDialog;
import com.telnovel.palmchat.ui.activity.social.AdapterBroadcastMessages;
import com.telnovel.palmchat.ui.activity.social.AdapterBroadcastUitls;
import com.telnovel.palmchat.ui.activity.social.BaroadCast_ViewHolder;
import com.telnovel.palmchat.ui.customview.AppDialog;
import com.telnovel.palmchat.util.BroadcastUtil;
import com.telnovel.palmchat.util.ByteUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.telnovel.palmchat.util.VoiceManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.AfResponseComm.AfLikeInfo;
import com.core.AfResponseComm.AfMFileInfo;
import com.core.Consts;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implementing the helper's callback interface lets the helper route row clicks back to this
 * adapter.
 */
public  class TopPostsAdapter extends BaseAdapter implements AdapterBroadcastUitls.IAdapterBroadcastUitls{

	private CacheManager cacheManager;
	private Activity mActivity;
	private ArrayList<AfChapterInfo> mAfChapterList;
	private AfPalmchat mAfCorePalmchat;
	private LargeImageDialog largeImageDialog;
	private AdapterBroadcastUitls adapterBroadcastUitls;
	private AfProfileInfo myprofileInfo;
	private String mFirstUrl;//放置第一張圖片的url
	private final String TAG = TopPostsAdapter.class.getSimpleName();
	public TopPostsAdapter( Activity activity){
		mActivity = activity;
		mAfChapterList = new ArrayList<AfChapterInfo>();

		cacheManager = CacheManager.getInstance();
		myprofileInfo = cacheManager.getMyProfile();
		mAfCorePalmchat = PalmchatApp.getApplication().mAfCorePalmchat;
		// The helper is created with 9 and then given this adapter as its callback. Registration
		// must follow construction or the helper's clicks cannot reach onClikeLike and the other
		// callbacks.
		adapterBroadcastUitls = new AdapterBroadcastUitls(mActivity,9);
		adapterBroadcastUitls.setIAdapterBroadcastUitls(this);
	}

	/**
	 * Tags the item with action 104 and posts it on the default EventBus. It is called after a
	 * delete succeeds and for error codes that treat the post as gone.
	 */
	private void sendUpdateDeleteBroadcastList(AfChapterInfo afChapterInfo){
		afChapterInfo.eventBus_action = 104;
		EventBus.getDefault().post(afChapterInfo);
	}

	/**
	 * Tags the item with action 105 and posts it. It is called after a local like and again after
	 * that like is rolled back.
	 */
	private void sendUpdateLikeBroadcastList(AfChapterInfo afChapterInfo){
		afChapterInfo.eventBus_action = 105;
		EventBus.getDefault().post(afChapterInfo);
	}

	public int getCount() {
		return mAfChapterList == null ? 0 : mAfChapterList.size();
	}

	public Object getItem(int position) {
		// A position outside the list throws from ArrayList.get; only a null list returns null.
		return mAfChapterList == null ? null : mAfChapterList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BaroadCast_ViewHolder vh = null;
		// A new row is inflated and the helper finds its views into a holder stored as the view
		// tag. Recycled rows reuse that holder, so bindView must overwrite every field.
		if (convertView == null) {
			vh = new  BaroadCast_ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.broadcast_list_messages_item_text, null);
			adapterBroadcastUitls.initTextView(vh,convertView);
			convertView.setTag(vh);
		} else {
			vh = (BaroadCast_ViewHolder) convertView.getTag();
		}
		final AfChapterInfo info = mAfChapterList.get(position);

		if (info != null) {
			adapterBroadcastUitls.bindView(vh,info,position);
			// The URL is captured only while it is still empty, from the first bound item that has
			// a file, in binding order rather than list order. For example, if position 3 is bound
			// first and has a file, its thumbnail wins over position 0. updateData and cleanData
			// never reset it.
			if(TextUtils.isEmpty(mFirstUrl)){
				ArrayList<AfMFileInfo> al_afFileInfos = info.list_mfile;
				if (al_afFileInfos != null && al_afFileInfos.size() > 0) {
					mFirstUrl = al_afFileInfos.get(0).thumb_url;
				}
			}
		}
		return convertView;
	}

	public String getImageUrl() {
		return mFirstUrl;
	}

	/**
	 * A null list is ignored and nothing refreshes. Without load-more the old rows are replaced,
	 * so an empty list clears the view. With load-more the items are appended.
	 */
	public void updateData(ArrayList<AfChapterInfo> afChapterList,boolean isLoadMore) {
		if (afChapterList != null) {
			if(!isLoadMore){
				mAfChapterList.clear();
				// Playback is paused before replacing the rows, because the row that owned the
				// voice is being dropped.
				if(VoiceManager.getInstance().isPlaying()){
					VoiceManager.getInstance().pause();
				}
			}
			if(afChapterList.size() > 0){
				mAfChapterList.addAll(afChapterList);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * 根據mid 刪除刷新
	 * @param mid
     */
	public void notifyDataSetChanged_removeBymid(String mid) {
		int index = ByteUtils.indexOfBroadCastListBymid(mAfChapterList,mid);
		PalmchatLogUtils.e(TAG,"notifyDataSetChanged_removeBymid,index="+index);
		// An index of -1 means no match, so nothing is removed and no refresh happens.
		if(index > -1){
			mAfChapterList.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * 根據_id 刪除刷新
	 * @param _id
     */
	public void updateDataStatus(int _id) {
		int index = ByteUtils.indexOfBroadCastListByid(mAfChapterList,_id);
		PalmchatLogUtils.e(TAG,"----f,index="+index);
		if(index > -1){
			mAfChapterList.remove(index);
		}

		// Unlike the mid variant, this refreshes even when no item matched.
		notifyDataSetChanged();
	}

	/**
	 * 根據_id 替換刷新
	 * @param afChapterInfo
     */
	public void updateDataStatus(AfChapterInfo afChapterInfo) {
		int index = ByteUtils.indexOfBroadCastListByid(mAfChapterList,afChapterInfo._id);
		if(index > -1){
			// Replacing in place keeps the item's position. Unknown ids are ignored, but the list
			// still refreshes.
			mAfChapterList.set(index,afChapterInfo);
		}
		notifyDataSetChanged();
	}

	//插入到列表最前，进行刷新
	public void updateData(AfChapterInfo afChapterInfo) {
		if (afChapterInfo != null) {
			// Both branches put the item at the front, since add(0) on an empty list acts like
			// add.
			if(mAfChapterList.size()>0){
				mAfChapterList.add(0, afChapterInfo);
			}else{
				mAfChapterList.add(afChapterInfo);
			}
			notifyDataSetChanged();
		}
	}
    
	/**
	 * 清空列表数据
	 */
	public void cleanData() {
		// No notifyDataSetChanged here, so the caller must refresh the view afterwards.
		if(mAfChapterList != null){
			mAfChapterList.clear();
		}
	}

	public void updateLikeOrComment(AfChapterInfo afChapterInfo){
		// Matches by mid rather than _id and refreshes only when the item was found.
		int index = ByteUtils.indexOfBroadCastListBymid(mAfChapterList,afChapterInfo.mid);
		if(index > -1){
			mAfChapterList.set(index,afChapterInfo);
			notifyDataSetChanged();
		}
	}

	/**
	 * One listener serves every request made here. user_data is an AfChapterInfo for the delete
	 * and report flags sent by showAppDialog, and a view holder for the like flag sent by
	 * onClikeLike, so each case casts accordingly.
	 */
	AfHttpResultListener afHttpResultListener = new AfHttpResultListener() {

        @Override
        public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
			PalmchatLogUtils.e(AdapterBroadcastMessages.class.getCanonicalName(),"----flag:"+flag+"----code:"+code+"----result:"+result);
			cacheManager.getsendTime(System.currentTimeMillis()).toString();
            if (code == 0) {
                switch (flag) {
                    //删除widget回调处理
                    case 156:
                        ToastManager.getInstance().show(mActivity,R.string.bc_del_success);
                        // A successful delete removes the post from other lists through EventBus
                        // and from the local database by _id.
                        if(user_data != null) {
                            AfChapterInfo afInfo = (AfChapterInfo) user_data;
							sendUpdateDeleteBroadcastList(afInfo);
                            mAfCorePalmchat.AfDBBCChapterDeleteByID(afInfo._id);
                        }
                        break;

                    case 157:
                    if (user_data != null && user_data instanceof BaroadCast_ViewHolder) {
                        BaroadCast_ViewHolder vh = (BaroadCast_ViewHolder) user_data;
	                    // onClikeLike stored the item in the lin_comment tag and the local like
	                    // row id in the txt_like tag, so both are read back here.
	                    if (vh.lin_comment.getTag() instanceof AfChapterInfo) {
		                    final AfChapterInfo afChapterInfo = (AfChapterInfo) vh.lin_comment.getTag();
		                    int like_db_id = (int) vh.txt_like.getTag();
		                    mAfCorePalmchat.AfDBBCLikeUpdateStatusByID(256, like_db_id); //处理操作成功,like 对象
		                    mAfCorePalmchat.AfBcLikeFlagSave(afChapterInfo.mid); // 保存 点赞标志

                        // The tag is reset to 0 once the local like row has been marked and the
                        // like flag saved.
                        vh.txt_like.setTag(0);
                        }
                    }
                    break;
                    case 160:
                        ToastManager.getInstance().show(mActivity, R.string.report_success);
                }

            } else {
                switch (flag) {
                    case 156:
                    case 160: {
                        // For delete or report errors -142, -201 and -202, the post is removed
                        // locally just as on a successful delete. Every error code in these cases
                        // still shows the toast from Consts.
                        if ((code == -142 || code == -201 || code == -202)
                                && user_data != null) {
                            AfChapterInfo afInfo = (AfChapterInfo) user_data;
                            sendUpdateDeleteBroadcastList(afInfo);
                            mAfCorePalmchat.AfDBBCChapterDeleteByID(afInfo._id);
                        }
                        Consts.getInstance().showToast((Activity) mActivity, code,
                                flag, http_code);
                        break;
                    }

	                case 157:
		                if (user_data != null && user_data instanceof BaroadCast_ViewHolder) {
			                BaroadCast_ViewHolder vh = (BaroadCast_ViewHolder) user_data;
			                if (vh.lin_comment.getTag() instanceof AfChapterInfo) {
				                final AfChapterInfo afChapterInfo = (AfChapterInfo) vh.lin_comment.getTag();
				                // -142 deletes the post and leaves the switch at once, skipping
				                // the like rollback and the like broadcast below.
				                if(code == -142){
					                Consts.getInstance().showToast((Activity) mActivity, code,flag, http_code);
					                mAfCorePalmchat.AfDBBCChapterDeleteByID(afChapterInfo._id);
					                sendUpdateDeleteBroadcastList(afChapterInfo);
					                break;
					            } else if(code == -169){
					                mAfCorePalmchat.AfBcLikeFlagSave(afChapterInfo.mid); // 保存 点赞标志
					            }else {
									// Any other error unselects the like button and makes it
									// clickable again, so the user can retry.
									afChapterInfo.isLike = false;
									vh.txt_like.setSelected(false);
									vh.txt_like.setClickable(true);
									Consts.getInstance().showToast((Activity) mActivity, code,
											flag, http_code);
								}
				                if (afChapterInfo != null){    //撤销本地的点赞记录
					                // Guarded so that total_like is not decremented and the like
					                // just added (the last) is not removed from an empty list.
					                if(afChapterInfo.list_likes.size() > 0){
						                // Undoes the optimistic update from onClikeLike. For
						                // example, a count raised from 5 to 6 on click returns to
						                // 5. The local row is deleted by the id kept in the tag,
						                // and the last like is removed, the one onClikeLike
						                // appended.
						                afChapterInfo.total_like--;
						                vh.txt_like.setText(String.valueOf(afChapterInfo.total_like));
						                int like_db_id = (int) vh.txt_like.getTag();
						                mAfCorePalmchat.AfDBBCLikeDeleteByID(like_db_id);
						                afChapterInfo.list_likes.remove(afChapterInfo.list_likes.size() - 1);
					                }
				                }
				                // Posted after the rollback, so other lists receive the reverted
				                // state.
				                sendUpdateLikeBroadcastList(afChapterInfo);
			                }
		                }
		                break;
                    default:
                        // Any flag without a case of its own only shows the error toast.
                        Consts.getInstance().showToast((Activity) mActivity, code,
                                flag, http_code);
                }
            }
        }
    };

	@Override
	public void onClikeLike(final BaroadCast_ViewHolder vh, AfChapterInfo afChapterInfo, int position) {
		// The selected state keeps a post from being liked twice: clicking a selected button does
		// nothing.
		if(!vh.txt_like.isSelected()){
			String time = String.valueOf(System.currentTimeMillis());
			// The like row is inserted locally before the request is sent. Its id is kept in the
			// txt_like tag so the listener can later mark or delete that row.
			int like_db_id = PalmchatApp.getApplication().mAfCorePalmchat.AfDBBCLikeInsert(4, afChapterInfo._id, "", time, myprofileInfo.afId, 1024, AfProfileInfo.profileToFriend(myprofileInfo));
			AfLikeInfo afLikeInfo = BroadcastUtil.toAfLikeinfo(like_db_id,afChapterInfo._id, "", time, myprofileInfo.afId, 1024, AfProfileInfo.profileToFriend(myprofileInfo));
			afChapterInfo.list_likes.add(afLikeInfo);
			vh.txt_like.setTag(like_db_id);
			// Optimistic update: the count, isLike and selected state change now, and the button
			// stays unclickable until the result arrives.
			afChapterInfo.total_like++;
			afChapterInfo.isLike = true;
			vh.txt_like.setText(""+afChapterInfo.total_like);
			// The listener receives only the holder, so the item is stored on lin_comment for it
			// to reach.
			vh.lin_comment.setTag(afChapterInfo);
			vh.txt_like.setSelected(true);
			vh.txt_like.setClickable(false);
			sendUpdateLikeBroadcastList(afChapterInfo);
			PalmchatApp.getApplication().getSoundManager().playInAppSound(4);
			// The holder is passed as user_data, which is what the listener's like branches cast
			// it to.
			PalmchatApp.getApplication().mAfCorePalmchat.AfHttpBCMsgOperate(157, myprofileInfo.afId, "",
					afChapterInfo.mid, null,
					null, vh, afHttpResultListener);
		}
	}

	@Override
	public void onClikeMore(DialogItem dialogItem) {
		// Playback is paused before any dialog opens.
		if(VoiceManager.getInstance().isPlaying()){
			VoiceManager.getInstance().pause();
		}
		final AfChapterInfo afChapterInfo = (AfChapterInfo) dialogItem.getObject();
		// Dispatches on the text id of the chosen menu option. Any other id does nothing.
		switch (dialogItem.getTextId()) {
			case R.string.delete: {
				String msg = mActivity.getString(R.string.bc_del);
				showAppDialog(msg,156,afChapterInfo, dialogItem.getPositionId());
				// The counter is saved when the confirm dialog is shown, not when the user
				// confirms.
				new ReadyConfigXML().saveReadyInt("del_bcm");
			}
			break;
			case R.string.report_abuse:
				String msgAbuse = mActivity.getString(R.string.sure_report_abuse);
				showAppDialog(msgAbuse,160,afChapterInfo, dialogItem.getPositionId());
				break;
		}

	}

	@Override
	public void onBindLookePicture(BaroadCast_ViewHolder vh, final AfChapterInfo afChapterInfo, final int position, final ImageView iv_photo, int img_index) {
		// Opens the full-size image dialog at img_index. Its report and delete items reuse
		// showAppDialog with the same flags as the more menu.
		largeImageDialog = new LargeImageDialog(mActivity,afChapterInfo.list_mfile,
				img_index,8004,afChapterInfo);
		largeImageDialog.show();
		largeImageDialog.setILargeImageDialog(new LargeImageDialog.ILargeImageDialog() {
			@Override
			public void onItemClickeReportAbuse() {
				String msg = mActivity.getString(R.string.sure_report_abuse);
				showAppDialog(msg,160,afChapterInfo, position);
			}

			@Override
			public void onItemClickeDelete() {
				String msg = mActivity.getString(R.string.bc_del);
				showAppDialog(msg,156,afChapterInfo, position);
				new ReadyConfigXML().saveReadyInt("del_bcm");
			}
		});
	}

	/**
	 * The request goes out only after the right button is pressed, with code as the operation
	 * flag. The left button closes the dialog without any action.
	 */
	public void showAppDialog(String msg, final int code, final AfChapterInfo afChapterInfo, final int position){
		AppDialog appDialog = new AppDialog(mActivity);
		appDialog.createConfirmDialog(mActivity, msg, new  AppDialog.OnConfirmButtonDialogListener() {
			@Override
			public void onRightButtonClick() {
				if (afChapterInfo != null) {
					// The item is passed as user_data, which the listener's delete and report
					// branches cast back to AfChapterInfo.
					mAfCorePalmchat.AfHttpBCMsgOperate(code, myprofileInfo.afId, "",
							afChapterInfo.mid, null,
							null, afChapterInfo, afHttpResultListener);
				}
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		appDialog.show();
	}

	@Override
	public void notifyData_VoiceManagerCompletion() {
		// The helper calls this when voice playback completes, and all visible rows are rebound.
		notifyDataSetChanged();
	}
}
