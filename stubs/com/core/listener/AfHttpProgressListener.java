/* Stand-in for the native core's listener interface (com.core): progress of a file download in percent. */
package com.core.listener;

public interface AfHttpProgressListener {
	void AfOnProgress(int httpHandle, int flag, int progress, Object user_data);
}
