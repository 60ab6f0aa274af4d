/*
 * Carries a user result as public string fields, with sex starting at Gender.getDefault() and
 * toString listing every field for logging.
 */
package com.telnovel.palmchat.palmplay.model;

import com.telnovel.palmchat.palmplay.enumclass.Gender;

public class UserResultInfo {
	public String uid;	//用户ID
	public String name; //用户昵称
	public String coin; //用户当前币数
	public String sessionID; //会话ID
	public String isSetInfo;
	public String isSetPhone;
	public String sex = Gender.getDefault();
	public String birthday;
	public String getCoin;
	@Override
	public String toString() {
		return "UserResultInfo [uid=" + uid + ", name=" + name + ", coin="
				+ coin + ", sessionID=" + sessionID + ", isSetInfo="
				+ isSetInfo + ", isSetPhone=" + isSetPhone + ", sex=" + sex
				+ ", birthday=" + birthday + ", getCoin=" + getCoin + "]";
	}
	
}
