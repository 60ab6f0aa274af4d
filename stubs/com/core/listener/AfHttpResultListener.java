/* Stand-in for the native core's listener interface (com.core): a request's result, delivered on the main thread. */
package com.core.listener;

public interface AfHttpResultListener {
	void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data);
}
