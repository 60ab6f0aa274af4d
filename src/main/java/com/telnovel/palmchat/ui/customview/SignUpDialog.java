/*
 * Dialog pinned to the bottom of the window, with one sign-up option button and a cancel button.
 * The constructor inflates the layout, sets the option label from the login mode and sets the
 * window attributes. onCreate then installs that inflated view as the content. Each click passes a
 * code to the optional OnItemClick listener and then cancels the dialog.
 */
package com.telnovel.palmchat.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telnovel.palmchat.listener.OnItemClick;
import com.fennolix.gphone.R;

public class SignUpDialog extends Dialog {


    private Context mContext;
    private LinearLayout dialogView;
    private Button btn_phoneNumber;
    private Button btn_cancel;
    private OnItemClick itemClick;

    /**
     * Codes passed to OnItemClick; the option button sends BTN_EMAIL or BTN_PHONE_NUMBER depending
     * on its current label.
     */
    public static final int BTN_PHONE_NUMBER = 1;
    public static final int BTN_EMAIL = 2;
    public static final int BTN_CANCEL = 3;

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public SignUpDialog(Context context, int loginMode) {
        super(context, R.style.LoginDialogTheme);
        this.mContext = context;
        init(loginMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void init(int loginMode) {
        dialogView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_up, null);
        btn_phoneNumber = (Button) dialogView.findViewById(R.id.btn_phoneNumber);
        btn_phoneNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is chosen by comparing the button's label with the string resources, so
                // if the label matches neither string, a click does nothing and the dialog stays
                // open.
                if (mContext.getString(R.string.email).equals(btn_phoneNumber.getText().toString())) {
                    btnOnClick(BTN_EMAIL);
                } else if (mContext.getString(R.string.phone_number).equals(btn_phoneNumber.getText().toString())) {
                    btnOnClick(BTN_PHONE_NUMBER);
                }
            }
        });
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnOnClick(BTN_CANCEL);
            }
        });
        // This must run after btn_phoneNumber is looked up, because resetText writes that button's
        // label.
        resetText(loginMode);
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        // Bottom gravity keeps the dialog against the lower edge of the screen.
        localLayoutParams.gravity = Gravity.BOTTOM;
        // A minimum width larger than the screen makes the view fill the width the window allows.
        dialogView.setMinimumWidth(10000);
        onWindowAttributesChanged(localLayoutParams);
        // Tapping outside the dialog or pressing back cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    // Mode 0 offers sign-up by e-mail, mode 1 by phone number
    private void resetText(int loginMode) {
        switch (loginMode) {
            case 0:
                btn_phoneNumber.setText(mContext.getString(R.string.email));
                break;
            case 1:
                btn_phoneNumber.setText(mContext.getString(R.string.phone_number));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
    }

    private void btnOnClick(int item) {
        if (itemClick != null) {
            itemClick.onItemClick(item);
        }
        // The dialog is cancelled after every button click, even when no listener is set.
        cancel();
    }

}
