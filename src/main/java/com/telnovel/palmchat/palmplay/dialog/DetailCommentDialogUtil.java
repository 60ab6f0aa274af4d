/*
 * Builds the rating-and-comment dialog, checks what the user typed on send, and hands the star
 * count and trimmed text to a DetailCommentDialogListener. showIssueCommentDialog connects that
 * listener to the core HTTP call that posts the comment, and commentsOf reads the server's answer
 * and closes the dialog. The static commentDialog and commentEditText always hold the most
 * recently built dialog. So dismiss and the cancel button act on that one, and dismiss must not be
 * called before getDetailCommentDialog has run at least once.
 */
package com.telnovel.palmchat.palmplay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.telnovel.palmchat.BaseFragmentActivity;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.model.CommentInfo;
import com.telnovel.palmchat.palmplay.utils.EmojiInputFilter;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.palmplay.utils.RatingBarUtil;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.Consts;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DetailCommentDialogUtil {

	/**
	 * Replaced by every call to getDetailCommentDialog. Null until the first build, so dismiss
	 * before then throws.
	 */
	private static Dialog commentDialog;

	/**
	 * Text box of the most recently built dialog; both dismiss and the cancel button clear this
	 * static field.
	 */
	private static EditText commentEditText;


	/**
	 * Builds and wires the dialog but does not show it; the caller calls show().
	 */
	public static Dialog getDetailCommentDialog(Activity mActivity,DetailCommentDialogListener listener) {

		commentDialog = new Dialog(mActivity, R.style.Theme_Hold_Dialog_Base);

		View convertView = LayoutInflater
				.from(mActivity).inflate(
						R.layout.layout_palmplay_comment_dialog, null, false);

		commentDialog.setContentView(convertView);

		commentEditText = (EditText) commentDialog.findViewById(R.id.et_comment_content);
		// setFilters replaces whatever filters the view already had, so only the emoji filter
		// applies.
		commentEditText.setFilters(new InputFilter[]{new EmojiInputFilter()});

		RatingBar commentrRatingBar = (RatingBar) commentDialog.findViewById(R.id.comment_ratingbar);
		commentrRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// Keeps the rating at least 1: dragging down to 0 snaps back to 1, so send never
				// reports 0 stars. The setRating call fires this listener again with 1, which
				// stops there.
				if(0f==rating){
					ratingBar.setRating(1);
				}
			}});

		RatingBarUtil.setRatingBarHeightWithProgressDrawable(commentrRatingBar, mActivity.getResources().getDrawable(R.drawable.ic_palmplay_star_big_01));

		// Send and cancel share one listener, which tells them apart by view id.
		View.OnClickListener l = new DetailCommentDialogOnClickListener(mActivity, convertView, commentDialog, listener);
		commentDialog.findViewById(R.id.popup_send).setOnClickListener(l);
		commentDialog.findViewById(R.id.popup_cancel).setOnClickListener(l);

		commentEditText.setText("");//每次打开都置空
		// Each new dialog starts at a full 5 stars.
		commentrRatingBar.setRating(5);

		return commentDialog;
	}

	/**
	 * Shows a new dialog whose send posts the rating and comment of itemID; the answer goes to
	 * listener, which hands it to commentsOf.
	 */
	public static void showIssueCommentDialog(final BaseFragmentActivity activity, final String itemID, final AfHttpResultListener listener) {
		// onSend only runs after the text has passed the checks. The dialog stays open while the
		// request runs; commentsOf closes it when the answer succeeds.
		getDetailCommentDialog(activity, new DetailCommentDialogListener() {
			@Override
			public void onSend(String starNumber, String commentStr) {
				PalmchatApp.getApplication().mAfCorePalmchat.AfCoreHttpPalmplayIssueComment(itemID, starNumber, commentStr, PhoneDeviceInfo.getBrand(), null, listener);
				activity.showProgressDialog(R.string.please_wait);
			}
		}).show();
	}

	/**
	 * The new comment list in the answer to a posted comment, with the success toast and the
	 * dialog closed. Null when the answer carries a message or an error instead, which is shown.
	 */
	public static List<CommentInfo> commentsOf(Activity activity, int code, int flag, int http_code, Object result) {
		// A nonzero code means the request failed. Consts shows the toast and the dialog stays
		// open, so the user can send again.
		if (code != 0) {
			Consts.getInstance().palmPlayShowToast(activity, code, flag, http_code, false);
			return null;
		}
		// Closes the dialog before parsing, so it is closed even if parsing then throws.
		dismiss();
		JsonObject jsonObj = (JsonObject) new JsonParser().parse((String) result);
		// An answer without "comment" is a refusal; its "desc" text is shown instead.
		if (!jsonObj.has("comment")) {
			ToastManager.getInstance().show(activity, jsonObj.get("desc").getAsString());
			return null;
		}
		ToastManager.getInstance().show(activity, R.string.tips_comment_successed);
		// The TypeToken carries the generic List<CommentInfo> type, which Gson cannot get from a
		// plain class literal.
		return new Gson().fromJson(jsonObj.get("comment"), new TypeToken<List<CommentInfo>>() {
		}.getType());
	}

	public static void dismiss(){
        commentDialog.dismiss();
        commentEditText.setText("");
	}

	private static class DetailCommentDialogOnClickListener implements View.OnClickListener{

		private Activity mActivity;

		private View convertView;

		private Dialog commentDialog;

		private DetailCommentDialogListener  listener;

		public DetailCommentDialogOnClickListener(Activity mActivity,View convertView,Dialog commentDialog,DetailCommentDialogListener listener){
			this.mActivity = mActivity;
			this.convertView = convertView;
			this.commentDialog = commentDialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_cancel:
				if (commentDialog != null) {
					// Clears the static field, which belongs to the latest dialog.
					commentEditText.setText("");
					commentDialog.dismiss();
				}
				break;
			case R.id.popup_send:
				if (convertView != null) {
					String commentStr = ((EditText)convertView.findViewById(R.id.et_comment_content)).getText().toString();
					// This runs before trimming, so whitespace-only text gets past here and is
					// caught by the length check. For example, "   " trims to "" (length 0) and
					// gets the length toast.
					if (TextUtils.isEmpty(commentStr)) {
						ToastManager.getInstance().show(mActivity, R.string.prompt_input_comment);
						return;
					}

					commentStr = commentStr.trim();
					// For example, "a " trims to "a" (length 1) and is rejected; "ok" passes.
					if (commentStr.length() < 2) {
						ToastManager.getInstance().show(mActivity, R.string.prompt_comment_length_gt_2);
						return;
					}



					if (listener != null) {

						// The cast drops any fraction, so 3.5 stars is sent as "3". The rating
						// listener keeps the value at least 1.
						int starNumber = (int) ((RatingBar)convertView.findViewById(R.id.comment_ratingbar)).getRating();
						listener.onSend(String.valueOf(starNumber),commentStr);

					}
				}
				break;
			}
		}

	}

	public interface DetailCommentDialogListener {
		void onSend(String starNumber, String commentStr);
	}
}
