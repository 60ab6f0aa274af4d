package com.telnovel.palmchat.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennolix.gphone.R;

/**
 * The app's common dialog: a message, a number input or a single-choice list, with a left
 * (cancel) and a right (OK) button. Each create* method fills the dialog for one use; a button
 * closes the dialog and then calls the listener.
 */
public class AppDialog extends Dialog {

	private TextView mTitle;
	private TextView mContent;
	private TextView mPhone;
	private EditText mEdit;
	private RadioGroup mRadioGroup;
	private Button mLeftButton;
	private Button mRightButton;

	public interface OnConfirmButtonDialogListener {
		void onRightButtonClick();

		void onLeftButtonClick();
	}

	public interface OnInputDialogListener {
		void onRightButtonClick(String inputMsg);

		void onLeftButtonClick();
	}

	public interface OnRadioButtonDialogListener {
		void onRightButtonClick(int which);

		void onLeftButtonClick();
	}

	public AppDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_app, null);
		setContentView(view);
		mTitle = (TextView) view.findViewById(R.id.title_text);
		mContent = (TextView) view.findViewById(R.id.tv_content);
		mPhone = (TextView) view.findViewById(R.id.tv_phone_number);
		mEdit = (EditText) view.findViewById(R.id.content_edit);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		mLeftButton = (Button) view.findViewById(R.id.btn_cancel);
		mRightButton = (Button) view.findViewById(R.id.btn_ok);
	}

	/** Message with Cancel (left) and Confirm (right). */
	public void createConfirmDialog(Context context, String msg, final OnConfirmButtonDialogListener listener) {
		showText(mContent, msg);
		setButtons(listener);
	}

	/** Message with one Confirm button, which reports onRightButtonClick. */
	public void createOKDialog(Context context, String msg, final OnConfirmButtonDialogListener listener) {
		showText(mContent, msg);
		mLeftButton.setVisibility(View.GONE);
		setButtons(listener);
	}

	/**
	 * Phone number input that starts with inputMsg; Confirm reports the trimmed input.
	 */
	public void createEditNumberDialog(Context context, String title, String inputMsg,
			final OnInputDialogListener listener) {
		showText(mTitle, title);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setText(inputMsg);
		setButtons(new OnConfirmButtonDialogListener() {
			@Override
			public void onRightButtonClick() {
				listener.onRightButtonClick(mEdit.getText().toString().trim());
			}

			@Override
			public void onLeftButtonClick() {
				listener.onLeftButtonClick();
			}
		});
	}

	/**
	 * Single-choice list of items with item checkedIndex checked; Confirm reports the index of the
	 * checked item.
	 */
	public void createRadioButtonDialog(Context context, String title, int checkedIndex, String[] items,
			final OnRadioButtonDialogListener listener) {
		showText(mTitle, title);
		mRadioGroup.setVisibility(View.VISIBLE);
		for (int i = 0; i < items.length; i++) {
			RadioButton button = new RadioButton(context);
			// Ids 1..n; the checked id minus one is the item index.
			button.setId(i + 1);
			button.setText(items[i]);
			mRadioGroup.addView(button);
		}
		mRadioGroup.check(checkedIndex + 1);
		setButtons(new OnConfirmButtonDialogListener() {
			@Override
			public void onRightButtonClick() {
				listener.onRightButtonClick(mRadioGroup.getCheckedRadioButtonId() - 1);
			}

			@Override
			public void onLeftButtonClick() {
				listener.onLeftButtonClick();
			}
		});
	}

	/**
	 * Message and the number the code goes to, with Change (left) and Resend (right).
	 */
	public void createResendRandomCodeDialog(Context context, String msg,
			final OnConfirmButtonDialogListener listener, String countryCode, String phone) {
		showText(mContent, msg);
		showText(mPhone, countryCode + " " + phone);
		mLeftButton.setText(R.string.Change);
		mRightButton.setText(R.string.resend);
		setButtons(listener);
	}

	private void showText(TextView view, String text) {
		view.setVisibility(View.VISIBLE);
		view.setText(text);
	}

	private void setButtons(final OnConfirmButtonDialogListener listener) {
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onLeftButtonClick();
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onRightButtonClick();
			}
		});
	}
}
