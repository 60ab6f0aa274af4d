/* Stand-in for the native core's listener interface (com.core): system messages of the HTTP layer, such as a cancelled download (1295). */
package com.core.listener;

public interface AfHttpSysListener {
	boolean AfHttpSysMsgProc(int msg, Object wparam, int lparam);
}
