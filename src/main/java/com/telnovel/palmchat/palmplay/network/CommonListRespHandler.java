/*
 * Feeds a list page response into the PageCache given by the caller and posts an event whose only
 * payload is success or failure. Parse errors are swallowed, so a malformed body still posts
 * success with the cache as it was.
 */
package com.telnovel.palmchat.palmplay.network;

import android.util.Log;

import com.telnovel.palmchat.palmplay.cache.PageCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.Header;

public class CommonListRespHandler extends BroadcastHttpRespHandler {
	private PageCache<?> mPageCache;
	
	public CommonListRespHandler(String action, PageCache<?> pageCache) {
		super(action);
		mPageCache = pageCache;
	}

	@Override
	public void onSuccessPreProcess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			String buffer = new String(responseBody);
			Log.v("TELNOVEL", buffer);
			JsonParser parser = new JsonParser();
			mPageCache.initCache((JsonObject) parser.parse(buffer));
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailurePreProcess(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Only for the first page is stored data loaded as a fallback; later pages fail without
		// touching the cache.
		if (mPageCache.getPageIndex() <= 0) {
			mPageCache.loadFromCache();
		}
		
	}

	@Override
	public void putExtraData(EventMainThreadEntity mmEventMainThreadEntity) {
		
	}

	@Override
	public boolean enableCallback() {
		return true;
	}

}
