/*
 * Stand-in for the app's native core (com.core), prediction game server part: the result type of
 * the game requests and the lottery init data, filled by AfPalmchatGame.
 */
package com.core;

import java.util.ArrayList;

/**
 * A prediction game answer. Each request fills only the members it answers with: the event list
 * (198), the bet info (200, 201, 202), the announcements (205), the bet history (203) or a
 * ranking (204, 214, 215).
 */
public class AfLottery {

	public ArrayList<PredictActions> action_list;

	/** Only the odds of the events, the answer of a list refresh (198 with type 1). */
	public ArrayList<PredictOdds> odds_list;

	/** The newest event id the server has, the client's "palmguess version". */
	public int newActionId;

	public BetInfo betInfo;

	public ArrayList<Announcement> announcementList;

	public ArrayList<BetHistory> betHistory;

	/** The player's place in the whole ranking, 1-based; 0 when not ranked. */
	public long currentRanking;

	/** The player's own score in the ranking. */
	public long winPoints;

	public ArrayList<Ranking> rankingList;

	/** The prize wheel of the day: its segments, the points it awards and the maximum stake. */
	public static class LotteryInit {
		/** 0 while today's wheel has not been turned, 1 after. */
		public int flag;
		public long win;
		public long maxPoints;
		public ArrayList<LotteryItem> lottery_list;
	}

	/** One segment of the prize wheel. */
	public static class LotteryItem {
		public long points;
	}

	/** A prediction event: a football match (type 1) or a question (type 2) with its options. */
	public static class PredictActions {
		public int actionId;
		public int type;
		public String title;
		public String teamName1;
		public String teamName2;
		public String teamPicUrl1;
		public String teamPicUrl2;
		public String picUrl;
		/** When betting on the event stops, epoch milliseconds. */
		public long StopTime;
		public ArrayList<PredictOddsItem> oddlist;
	}

	/** The current options of one event. */
	public static class PredictOdds {
		public int actionId;
		public ArrayList<PredictOddsItem> oddlist;
	}

	/** One option of an event: its label, its odds as decimal text ("1.85") and its bet count. */
	public static class PredictOddsItem {
		public int oddId;
		public String oddItem;
		public String odds;
		public int number;
	}

	/** A prepared bet (stake and odds) or, after a confirmed bet or a points request, the balance. */
	public static class BetInfo {
		public String afid;
		public String actionId;
		public String itemId;
		public long points;
		public String odds;
	}

	public static class Announcement {
		public String content;
	}

	/**
	 * One bet of the player. status: -3 refunded (event cancelled), 1 open, 2 waiting for the
	 * result, 3 finished; gain is the points paid back for a won bet, minus the stake for a lost one.
	 */
	public static class BetHistory {
		public String actiontitle;
		public int status;
		public String item;
		public long inputPoints;
		public String odds;
		public long gain;
	}

	/** One row of a ranking; winrate is in hundredths of a percent, local_img_path is "afid,serial,url". */
	public static class Ranking {
		public String afid;
		public String name;
		public String local_img_path;
		public long points;
		public int winrate;
		public int sex;
	}
}
