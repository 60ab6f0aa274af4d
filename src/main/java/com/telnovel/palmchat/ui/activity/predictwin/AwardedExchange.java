/*
 * Shows the web page named by the url intent extra in an embedded WebView with JavaScript on, a
 * progress bar and a back button. findViews inflates the layout and looks up the views; init
 * dereferences them, so it must run after findViews. Links open inside the same WebView, and the
 * back key walks its history before leaving the screen.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.BaseActivity;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.fennolix.gphone.R;

public class AwardedExchange extends BaseActivity implements DialogInterface.OnDismissListener {

	private WebView mWebView;
	private String loadUrl;

	private ProgressBar mprogress;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_awarded_exchange);

		mprogress = (ProgressBar) findViewById(R.id.progressbar_forweb);
		mWebView = (WebView) findViewById(R.id.webView_exchange);
		((TextView) findViewById(R.id.title_text)).setText(R.string.palmguess_awarded_exchange_title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {

		// Read from the launching intent each time init runs.
		loadUrl = getIntent().getStringExtra("url");

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {// 通过
														// webview.setWebViewClient方法，设置WebViewClient，以处理在页面加载、错误后的页面处理

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 表明在WebView内部，链接的url的新activity打开,如果不想跳到系统的浏览器上，
				// 则最后需要返回true , 如果return false时，将会跳到系统浏览器
				PalmchatLogUtils.i("WXL", "new url=" + url);

				view.loadUrl(url); // 在WebView内部打开新的链接

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 当页面加载完毕，而且网页的长度大于100的时候，才取消mForWebProgressbar的显示
				// 有网和没有网,网页的高度都是0，所以没有网的情况下，也不可以取消mForWebProgressbar的显示
				if (mWebView.getContentHeight() != 0 && mWebView.getContentHeight() > 100) {
					mprogress.setVisibility(View.GONE);

				}

			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时停止加载

				handler.cancel();

			};
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress values go to the bar unchanged as the page loads.
				mprogress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

		});

		mWebView.loadUrl(loadUrl);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AwardedExchange.this.finish();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 接手了返回事件
		boolean isDeal = false;
		// Returns true when the back key was used for history navigation, else whatever the
		// default handling returns.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			// 回退
			mWebView.goBack();
			isDeal = true;
		} else
			isDeal = super.onKeyDown(keyCode, event);
		return isDeal;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Any dialog that reports its dismissal to this listener closes the whole screen.
		AwardedExchange.this.finish();

	}

}
