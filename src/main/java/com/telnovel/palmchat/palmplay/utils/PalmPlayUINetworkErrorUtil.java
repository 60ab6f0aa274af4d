/*
 * Binds the network-error views from a view tree or an activity and starts with the error layout
 * hidden. The content area is sized to fill the screen width and the height left after two 56 dp
 * bars. Tapping the content area retries: with a connection it hides the error and passes the
 * click to the caller's listener, otherwise it shows a network-unavailable toast. Both
 * constructors need all four ids in the tree, since init and the setters use the views directly.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;

/*--------------------------------------------------------------------------------------------
* Description		common function, for control the UI of showing network error 
*-------------------------------------------------------------------------------------------*/
public class PalmPlayUINetworkErrorUtil implements View.OnClickListener {

	private View.OnClickListener mOnClickListener;
	private Context mContext;
	
	//network error layout
	private RelativeLayout layout_network_error,layout_network_content;
	private ImageView iv_network_error;
	private TextView tv_network_error_hint;


	public PalmPlayUINetworkErrorUtil(View convertView) {
		mContext = convertView.getContext();
		layout_network_error = (RelativeLayout)convertView.findViewById(R.id.layout_network_error);
		layout_network_content = (RelativeLayout)convertView.findViewById(R.id.layout_network_content);
		iv_network_error = (ImageView)convertView.findViewById(R.id.iv_network_error);
		tv_network_error_hint = (TextView)convertView.findViewById(R.id.tv_network_error_hint);
		init();
	}
	
	public PalmPlayUINetworkErrorUtil(Activity context) {
		mContext = context;
		layout_network_error = (RelativeLayout)context.findViewById(R.id.layout_network_error);
		layout_network_content = (RelativeLayout)context.findViewById(R.id.layout_network_content);
		iv_network_error = (ImageView)context.findViewById(R.id.iv_network_error);
		tv_network_error_hint = (TextView)context.findViewById(R.id.tv_network_error_hint);
		init();
	}
	
	private void init() {
		ViewGroup.LayoutParams param = layout_network_content.getLayoutParams();
		// The layout params are changed in place. For example, if dip2px gives 168 px for 56 dp on
		// a 1920 px screen, the height is 1920 − 336 = 1584.
		param.height =  DisplayUtil.getScreenHeightPx(mContext) - DisplayUtil.dip2px(mContext, 56.0F) * 2;
		param.width = DisplayUtil.getScreenWidthPx(mContext);
		
		layout_network_error.setVisibility(View.GONE);
		layout_network_content.setOnClickListener(this);
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		this.mOnClickListener = l;
	}

	public void setNetworkErrorVisibility(int visibility) {
		layout_network_error.setVisibility(visibility);
	}
	
	public void setImageViewResouces(int resid) {
		iv_network_error.setImageResource(resid);
	}
	
	public void setTextNetworkErrorHint(String error)
	{
		// Null or empty text clears the hint rather than showing "null".
		tv_network_error_hint.setText(TextUtils.isEmpty(error)?"":error);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_network_content:	//try to refresh
			// The caller's listener is called only when the network is available, and it receives
			// the content view that was tapped.
			if(NetworkUtils.isNetworkAvailable(mContext))
			{
				layout_network_error.setVisibility(View.GONE);
				if(mOnClickListener!=null)
					mOnClickListener.onClick(v);
			}else{
				ToastManager.getInstance().show(mContext, mContext.getString(R.string.network_unavailable));
			}

	          	
			break;

		default:
			break;

		}
	}

}
