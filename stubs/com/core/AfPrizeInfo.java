/*
 * Stand-in for the app's native core (com.core), prediction game server part: the result type of
 * the prize requests, filled by AfPalmchatGame.
 */
package com.core;

import java.util.ArrayList;

/**
 * A prize answer: the gift banner of a ranking period (209) or the player's prize records (212).
 */
public class AfPrizeInfo {

	/** The banner picture of the period's gifts. */
	public String pic;

	public ArrayList<GiftsExchange> giftsExchangeList;

	/**
	 * A prize the player won. type 1 is exchanged on the web page at url, other types are sent to
	 * an address. status: 1 to exchange/confirm, 2 waiting for delivery, 3 delivered, 4 failed.
	 */
	public static class GiftsExchange {
		public String id;
		public String giftName;
		/** The ranking place that won the prize. */
		public int ranking;
		/** Epoch milliseconds. */
		public long createTime;
		public int type;
		public int status;
		public String url;
	}
}
