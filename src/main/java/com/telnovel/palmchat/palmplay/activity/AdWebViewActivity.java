/*
 * Displays one web page inside the app. onCreate inflates the layout, wires the back button to
 * finish, and attaches a WebViewClient that keeps link navigation in this WebView and a
 * WebChromeClient that replaces the title bar text with the page title once it arrives. The back
 * key walks the page history first, and the WebView is destroyed along with the activity.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.fennolix.gphone.R;

/**
 * Shows the web page of an ad banner (extra "WebSite", its URL). Links open in the same view,
 * the title bar shows the page title, and back walks the page history before closing.
 */
public class AdWebViewActivity extends PalmPlayBaseEventBusFragmentActivity {

	private static final String KEY_WEBSITE = "WebSite";

	private WebView mWebView;
	private TextView mTitleText;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_ad_webview);
		mTitleText = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleText.setText(title);
			}
		});
		String url = getIntent().getStringExtra(KEY_WEBSITE);
		// The URL stands in as the title until onReceivedTitle supplies the page's own.
		mTitleText.setText(url);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is only consumed while there is history; on the first page it falls through to
		// super, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
