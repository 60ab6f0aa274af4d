/*
 * Holds a list of system messages together with the current message id. Each MsgNodeData keeps the
 * message fields plus four local flags (expanded, checked, read, notified), which all start false
 * and change only through their setters.
 */
package com.telnovel.palmchat.palmplay.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.List;

public class SystemMsgInfo {
    public String curMsgID;
    public List<MsgNodeData> msgList;

    public static class MsgNodeData {

		public String msgID;
		public String title;
		public String content;
		public String cmd;
		public String imgUrl;
		public JsonObject extJson;

		private boolean isExpanded = false;
		private boolean isChecked = false;
		private boolean isRead = false;
		private boolean isNotified = false;
		
		
		
		public boolean isExpanded() {
			return isExpanded;
		}
		public void setExpanded(boolean isExpanded) {
			this.isExpanded = isExpanded;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public boolean isRead() {
			return isRead;
		}
		public void setRead(boolean isRead) {
			this.isRead = isRead;
		}
		
		/**
		 * Every message may be notified except one whose cmd is exactly "CMD_ITEM"; a null or
		 * empty cmd gives true.
		 */
		public boolean isNotify(){
			boolean isNotifityAble = true;
			if(!TextUtils.isEmpty(cmd) && cmd.equals("CMD_ITEM"))
				isNotifityAble = false;
			return isNotifityAble;
		}
		public boolean isNotified() {
			return isNotified;
		}
		public void setNotified(boolean isNotified) {
			this.isNotified = isNotified;
		}
		

		
	}
}
