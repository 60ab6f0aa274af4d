package com.telnovel.palmchat.util.accountcenter.db;

/**
 * One row of the account database: the signed-in account, its login type and state, and, on the
 * offline route, its coin balance and name.
 */
public class AccountInfo {
	public int _id;
	public String afid;
	public String password;
	public int type;
	public int status;
	public String fdsn;
	public int gpsn;
	public String pbsn;
	public String third_account;
	public String email;
	public String phone;
	public int coin;
	public String name;
	public String cc;
	public String mcc;

	@Override
	public String toString() {
		return "AccountInfo [_id=" + _id + ", afid=" + afid + ", type=" + type + ", status=" + status
				+ ", fdsn=" + fdsn + ", gpsn=" + gpsn + ", pbsn=" + pbsn + ", third_account=" + third_account
				+ ", email=" + email + ", phone=" + phone + ", coin=" + coin + ", name=" + name
				+ ", cc=" + cc + ", mcc=" + mcc + "]";
	}
}
