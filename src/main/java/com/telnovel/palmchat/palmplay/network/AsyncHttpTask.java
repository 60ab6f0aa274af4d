package com.telnovel.palmchat.palmplay.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * GET requests of the palmplay network clients, all sent through one shared AsyncHttpClient.
 * Requests sent with a Context can be cancelled together with cancel(Context).
 */
public class AsyncHttpTask {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, responseHandler);
	}

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, params, responseHandler);
	}

	/**
	 * Cancels every request sent with this context, interrupting the ones already running.
	 */
	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
