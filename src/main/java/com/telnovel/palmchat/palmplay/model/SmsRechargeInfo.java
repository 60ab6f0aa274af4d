/*
 * Carries an SMS recharge reply: a serial number plus the port, message text, price, coins and
 * currency for the SMS, with a nested callback type for the coin amounts and a time.
 */
package com.telnovel.palmchat.palmplay.model;

public class SmsRechargeInfo {
	public String sn;
	public SmsInfo smsInfo;
	public class SmsInfo{
		public String port;
		public String smsContent;
		public String price;
		public String rechargeCoin;
		public String currency;
		
	}
	
	public class SmsRechargeCallBackInfo{
		public int coin;
		public String rechargeCoin;
		public int time;
	}
}
