/*
 * Base for handlers that turn an async HTTP result into an EventBus post. Subclasses parse the
 * body in a pre-process hook. Then, if enableCallback allows it, the base marks success or
 * failure, lets the subclass add extras to one shared entity, and posts that entity. The entity is
 * created once per handler, so every post from the same instance sends the same object with its
 * fields overwritten.
 */
package com.telnovel.palmchat.palmplay.network;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public abstract class BroadcastHttpRespHandler extends AsyncHttpResponseHandler {

	private EventMainThreadEntity mEventMainThreadEntity = new EventMainThreadEntity();
	
	public String LOG_TAG;
	
	public BroadcastHttpRespHandler(String action) {
		LOG_TAG = getClass().getSimpleName();
		
		mEventMainThreadEntity.setAction(action);
	}
	
	abstract public void onSuccessPreProcess(int statusCode, Header[] headers, byte[] responseBody);

	abstract public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error);

	abstract public void putExtraData(EventMainThreadEntity mmEventMainThreadEntity);
	abstract public boolean enableCallback();
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
		onSuccessPreProcess(statusCode, headers, responseBody);
		
		PalmchatLogUtils.e(getClass().getSimpleName(), "== onSuccess ==");
		
		callback(true);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		PalmchatLogUtils.e(getClass().getSimpleName(), "== onFailure ==");
		
		onFailurePreProcess(statusCode, headers, responseBody, error);
		
		callback(false);
	}
	
	/**
	 * Runs after the subclass hook, so the extras reflect what the hook parsed. When
	 * enableCallback is false, neither putExtraData nor the post happens.
	 */
	private final void callback(boolean isSuccess) {
		
		if (enableCallback()) {
			mEventMainThreadEntity.isSuccess = isSuccess;
			putExtraData(mEventMainThreadEntity);
			
			postEventBus(mEventMainThreadEntity);
			
			PalmchatLogUtils.e(getClass().getSimpleName(), mEventMainThreadEntity.toString());
		}
	}

	public void postEventBus(EventMainThreadEntity mEventMainThreadEntity) {
		
		EventBus.getDefault().post(mEventMainThreadEntity);
	}
}
