/*
 * Stand-in for the app's native core (com.core), prediction game server part: a plain game server
 * for the one signed-in player, its state in memory, loaded once from data/game.json. Times in the
 * data file are minutes from the moment the data is loaded; its pictures are paths on the online
 * host ("/img/..."), made absolute with the setting palmplay.online.url.
 */
package com.core;

import android.os.SystemClock;

import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The prediction game requests of the core: events and odds, the daily prize wheel, bets (prepare,
 * then confirm within 30 s at unchanged odds), bet history, rankings, prizes and feedback. The
 * odds of an event follow its pool: each confirmed bet lowers the odds of its option.
 */
public abstract class AfPalmchatGame extends AfCoreBase {

	/** Error codes of the game server. */
	static final int CODE_ODDS_EXPIRED = -8010;
	static final int CODE_POINTS_NOT_ENOUGH = -8011;
	static final int CODE_GAME_END = -8012;
	static final int CODE_TOO_OFTEN = -8016;

	/** A prepared bet can be confirmed for this long. */
	private static final long PREPARED_VALID_MS = 30 * 1000;

	/** A bet on one option cannot be prepared again closer than this, until it is placed. */
	private static final long PREPARE_INTERVAL_MS = 2 * 1000;

	private static Game sGame;

	/**
	 * The lottery init of the player: the wheel of the day, with flag 0 until it has been turned
	 * today. Null when there is no player.
	 */
	public static AfLottery.LotteryInit loadLotteryInit(String afid) {
		if (afid == null) {
			return null;
		}
		return game().lotteryInit();
	}

	/** Prediction events that still take bets: type 0 a page of them, type 1 only the odds of the first num. */
	public int AfHttpGetPredictActionList(int flag, int type, String afid, int start, int num,
			AfHttpResultListener listener) {
		return answer(listener, flag, CODE_OK, game().actionList(type, start, num), null);
	}

	/** Turns the wheel of the day: credits its win once a day. */
	public int AfHttpTurnLottery(String afid, AfHttpResultListener listener) {
		game().turnLottery();
		return answer(listener, 197, CODE_OK, null, null);
	}

	/** The player's points, in betInfo.points. */
	public int AfHttpPredictGetPoints(String afid, AfHttpResultListener listener) {
		return answer(listener, 202, CODE_OK, game().points(afid), null);
	}

	public int AfHttpGetAnnouncement(String afid, int start, int limit, AfHttpResultListener listener) {
		return answer(listener, 205, CODE_OK, game().announcements(start, limit), null);
	}

	/** Fixes the current odds for a stake on one option; the bet is placed by AfHttpPredictSureBet. */
	public int AfHttpPredictPrepareBet(String afid, String actionId, String itemId, long points,
			AfHttpResultListener listener) {
		AfLottery result = new AfLottery();
		int code = game().prepareBet(afid, actionId, itemId, points, result);
		return answer(listener, 200, code, code == CODE_OK ? result : null, null);
	}

	/** Places the prepared bet; betInfo.points of the answer is the player's new balance. */
	public int AfHttpPredictSureBet(String afid, String actionId, String itemId, AfHttpResultListener listener) {
		AfLottery result = new AfLottery();
		int code = game().sureBet(afid, actionId, itemId, result);
		return answer(listener, 201, code, code == CODE_OK ? result : null, null);
	}

	public int AfHttpPredictFeedback(String afid, String content, AfHttpResultListener listener) {
		game().feedback(content);
		return answer(listener, 206, CODE_OK, null, null);
	}

	/** The player's bets, newest first. */
	public int AfHttpPredictBetHistory(String afid, int start, int limit, AfHttpResultListener listener) {
		return answer(listener, 203, CODE_OK, game().betHistory(start, limit), null);
	}

	/** The player's prize records, newest first; type 0 is every type. */
	public int AfHttpPredictGiftsExchangeList(String afid, int start, int limit, int type,
			AfHttpResultListener listener) {
		return answer(listener, 212, CODE_OK, game().prizes(start, limit, type), null);
	}

	/** The gift banner of a ranking period (giftYear: 1 week, 2 month, 3 year). */
	public int AfHttpPredictGiftList(String afid, int start, int limit, int giftYear, AfHttpResultListener listener) {
		return answer(listener, 209, CODE_OK, game().giftBanner(giftYear), null);
	}

	/**
	 * A ranking sorted by points and paged: "week" and "month" by the points won in the period,
	 * "friend" the player and the friends who play, by their points.
	 */
	public int AfHttpPredictRanking(String afid, int start, int limit, String type, AfHttpResultListener listener) {
		return answer(listener, 204, CODE_OK, game().ranking(afid, start, limit, type), null);
	}

	/** Players who are not yet the player's friends, best first. */
	public int AfHttpPredictGetRecommendFriendlist(String afid, AfHttpResultListener listener) {
		return answer(listener, 215, CODE_OK, game().recommended(afid), null);
	}

	/** Users of the app to invite to the game. */
	public int AfHttpPredictGetInviteFriendlist(String afid, int start, int limit, long x,
			AfHttpResultListener listener) {
		return answer(listener, 214, CODE_OK, game().invites(start, limit), null);
	}

	private static synchronized Game game() {
		if (sGame == null) {
			try (Reader in = new InputStreamReader(AfPalmchatGame.class.getResourceAsStream("data/game.json"),
					StandardCharsets.UTF_8)) {
				sGame = new Gson().fromJson(in, Game.class);
			} catch (IOException e) {
				throw new IllegalStateException("com/core/data/game.json", e);
			}
			sGame.start();
		}
		return sGame;
	}

	/** A path on the online host as an absolute URL, also inside a head ("afid,serial,/img/..."); other values unchanged. */
	static String absolute(String path) {
		if (path == null) {
			return null;
		}
		String base = System.getProperty("palmplay.online.url", "http://api.mediastore.example");
		return path.startsWith("/") ? base + path : path.replace(",/", "," + base + "/");
	}

	private static <T> List<T> page(List<T> list, int start, int limit) {
		int from = Math.min(Math.max(start, 0), list.size());
		return list.subList(from, Math.min(from + Math.max(limit, 0), list.size()));
	}

	/** The game data and state: the file's content plus what the player did since. */
	private static class Game {
		long maxPoints;
		Wheel wheel;
		Me me;
		List<Event> events;
		List<String> announcements;
		List<Player> players;
		List<Player> invites;
		Map<String, String> giftBanners;

		transient long loadTime;
		transient Map<String, Prepared> prepared;

		void start() {
			loadTime = System.currentTimeMillis();
			prepared = new HashMap<String, Prepared>();
			me.turnedDay = Long.MIN_VALUE;
			me.feedback = new ArrayList<String>();
			for (Event e : events) {
				e.stopTime = loadTime + e.stopMinutes * 60000L;
				e.resultTime = e.resultMinutes == null ? Long.MAX_VALUE : loadTime + e.resultMinutes * 60000L;
				// The pool is split over the options so that the data's odds are the opening odds.
				e.inverseSum = 0;
				for (Option o : e.options) {
					e.inverseSum += 1 / Double.parseDouble(o.odds);
				}
				for (Option o : e.options) {
					o.stake = e.pool / (Double.parseDouble(o.odds) * e.inverseSum);
				}
				e.total = e.pool;
			}
			// The bets of the data that are decided already are in the data's points.
			for (Bet b : me.bets) {
				b.settled = loadTime >= event(b.actionId).resultTime;
			}
		}

		/** Pays the bets whose events have been decided since: the return of a won bet, the stake of a cancelled one. */
		void settle() {
			long now = System.currentTimeMillis();
			for (Bet b : me.bets) {
				Event e = event(b.actionId);
				if (!b.settled && now >= e.resultTime) {
					b.settled = true;
					if (e.result == -1) {
						me.points += b.points;
					} else if (e.result == b.oddId) {
						long paid = payout(b);
						me.points += paid;
						me.week += paid;
						me.month += paid;
					}
				}
			}
		}

		synchronized AfLottery.LotteryInit lotteryInit() {
			AfLottery.LotteryInit init = new AfLottery.LotteryInit();
			init.flag = me.turnedDay == LocalDate.now().toEpochDay() ? 1 : 0;
			init.win = wheel.win;
			init.maxPoints = maxPoints;
			init.lottery_list = new ArrayList<AfLottery.LotteryItem>();
			for (long points : wheel.segments) {
				AfLottery.LotteryItem item = new AfLottery.LotteryItem();
				item.points = points;
				init.lottery_list.add(item);
			}
			return init;
		}

		synchronized void turnLottery() {
			long today = LocalDate.now().toEpochDay();
			if (me.turnedDay != today) {
				me.turnedDay = today;
				me.points += wheel.win;
				me.week += wheel.win;
				me.month += wheel.win;
			}
		}

		synchronized AfLottery actionList(int type, int start, int num) {
			long now = System.currentTimeMillis();
			List<Event> open = new ArrayList<Event>();
			for (Event e : events) {
				if (now < e.stopTime) {
					open.add(e);
				}
			}
			// Newest event first.
			Collections.sort(open, new Comparator<Event>() {
				@Override
				public int compare(Event a, Event b) {
					return Integer.compare(b.actionId, a.actionId);
				}
			});
			AfLottery result = new AfLottery();
			result.newActionId = open.isEmpty() ? 0 : open.get(0).actionId;
			if (type == 1) {
				result.odds_list = new ArrayList<AfLottery.PredictOdds>();
				for (Event e : page(open, 0, num)) {
					AfLottery.PredictOdds odds = new AfLottery.PredictOdds();
					odds.actionId = e.actionId;
					odds.oddlist = oddList(e);
					result.odds_list.add(odds);
				}
			} else {
				result.action_list = new ArrayList<AfLottery.PredictActions>();
				for (Event e : page(open, start, num)) {
					AfLottery.PredictActions action = new AfLottery.PredictActions();
					action.actionId = e.actionId;
					action.type = e.type;
					action.title = e.title;
					action.teamName1 = e.teamName1;
					action.teamName2 = e.teamName2;
					action.teamPicUrl1 = absolute(e.teamPicUrl1);
					action.teamPicUrl2 = absolute(e.teamPicUrl2);
					action.picUrl = absolute(e.picUrl);
					action.StopTime = e.stopTime;
					action.oddlist = oddList(e);
					result.action_list.add(action);
				}
			}
			return result;
		}

		private ArrayList<AfLottery.PredictOddsItem> oddList(Event e) {
			ArrayList<AfLottery.PredictOddsItem> list = new ArrayList<AfLottery.PredictOddsItem>();
			for (Option o : e.options) {
				AfLottery.PredictOddsItem item = new AfLottery.PredictOddsItem();
				item.oddId = o.oddId;
				item.oddItem = o.oddItem;
				item.odds = odds(e, o);
				item.number = o.number;
				list.add(item);
			}
			return list;
		}

		synchronized AfLottery points(String afid) {
			settle();
			AfLottery result = new AfLottery();
			result.betInfo = new AfLottery.BetInfo();
			result.betInfo.afid = afid;
			result.betInfo.points = me.points;
			return result;
		}

		synchronized AfLottery announcements(int start, int limit) {
			AfLottery result = new AfLottery();
			result.announcementList = new ArrayList<AfLottery.Announcement>();
			for (String content : page(announcements, start, limit)) {
				AfLottery.Announcement announcement = new AfLottery.Announcement();
				announcement.content = content;
				result.announcementList.add(announcement);
			}
			return result;
		}

		synchronized int prepareBet(String afid, String actionId, String itemId, long points, AfLottery result) {
			settle();
			Event e = event(actionId);
			Option o = e == null ? null : option(e, itemId);
			if (o == null || System.currentTimeMillis() >= e.stopTime) {
				return CODE_GAME_END;
			}
			if (points > me.points) {
				return CODE_POINTS_NOT_ENOUGH;
			}
			long at = SystemClock.elapsedRealtime();
			// A device clock behind the last prepare has restarted with a new run of the app.
			Prepared last = prepared.get(actionId + "/" + itemId);
			if (last != null && at >= last.at && at - last.at < PREPARE_INTERVAL_MS) {
				return CODE_TOO_OFTEN;
			}
			Prepared p = new Prepared();
			p.points = points;
			p.odds = odds(e, o);
			p.at = at;
			prepared.put(actionId + "/" + itemId, p);
			result.betInfo = betInfo(afid, actionId, itemId, points, p.odds);
			return CODE_OK;
		}

		synchronized int sureBet(String afid, String actionId, String itemId, AfLottery result) {
			settle();
			Prepared p = prepared.remove(actionId + "/" + itemId);
			if (p == null || SystemClock.elapsedRealtime() - p.at > PREPARED_VALID_MS) {
				return CODE_ODDS_EXPIRED;
			}
			Event e = event(actionId);
			Option o = option(e, itemId);
			long now = System.currentTimeMillis();
			if (now >= e.stopTime) {
				return CODE_GAME_END;
			}
			if (!odds(e, o).equals(p.odds)) {
				return CODE_ODDS_EXPIRED;
			}
			if (p.points > me.points) {
				return CODE_POINTS_NOT_ENOUGH;
			}
			me.points -= p.points;
			o.stake += p.points;
			e.total += p.points;
			o.number++;
			Bet b = new Bet();
			b.actionId = e.actionId;
			b.oddId = o.oddId;
			b.points = p.points;
			b.odds = p.odds;
			me.bets.add(0, b);
			result.betInfo = betInfo(afid, actionId, itemId, me.points, p.odds);
			return CODE_OK;
		}

		synchronized void feedback(String content) {
			me.feedback.add(content);
		}

		synchronized AfLottery betHistory(int start, int limit) {
			settle();
			long now = System.currentTimeMillis();
			AfLottery result = new AfLottery();
			result.betHistory = new ArrayList<AfLottery.BetHistory>();
			for (Bet b : page(me.bets, start, limit)) {
				Event e = event(b.actionId);
				AfLottery.BetHistory h = new AfLottery.BetHistory();
				h.actiontitle = e.type == 1 ? e.teamName1 + " VS " + e.teamName2 : e.title;
				h.item = option(e, String.valueOf(b.oddId)).oddItem;
				h.inputPoints = b.points;
				h.odds = b.odds;
				if (b.settled && e.result == -1) {
					h.status = -3;
				} else if (b.settled) {
					h.status = 3;
					h.gain = e.result == b.oddId ? payout(b) : -b.points;
				} else {
					h.status = now < e.stopTime ? 1 : 2;
				}
				result.betHistory.add(h);
			}
			return result;
		}

		synchronized AfPrizeInfo prizes(int start, int limit, int type) {
			List<AfPrizeInfo.GiftsExchange> list = new ArrayList<AfPrizeInfo.GiftsExchange>();
			for (Prize prize : me.prizes) {
				if (type == 0 || prize.type == type) {
					AfPrizeInfo.GiftsExchange gift = new AfPrizeInfo.GiftsExchange();
					gift.id = prize.id;
					gift.giftName = prize.giftName;
					gift.ranking = prize.ranking;
					gift.createTime = loadTime + prize.minutes * 60000L;
					gift.type = prize.type;
					gift.status = prize.status;
					gift.url = prize.url;
					list.add(gift);
				}
			}
			AfPrizeInfo result = new AfPrizeInfo();
			result.giftsExchangeList = new ArrayList<AfPrizeInfo.GiftsExchange>(page(list, start, limit));
			return result;
		}

		synchronized AfPrizeInfo giftBanner(int giftYear) {
			AfPrizeInfo result = new AfPrizeInfo();
			result.pic = absolute(giftBanners.get(String.valueOf(giftYear)));
			return result;
		}

		synchronized AfLottery ranking(String afid, int start, int limit, String type) {
			settle();
			Set<String> friends = "friend".equals(type) ? friendIds() : null;
			List<AfLottery.Ranking> rows = new ArrayList<AfLottery.Ranking>();
			for (Player p : players) {
				if (friends == null || friends.contains(p.afid)) {
					long score = "week".equals(type) ? p.week : "month".equals(type) ? p.month : p.points;
					rows.add(row(p, score));
				}
			}
			long mine = "week".equals(type) ? me.week : "month".equals(type) ? me.month : me.points;
			AfLottery.Ranking own = null;
			if (friends != null || mine > 0) {
				AfProfileInfo profile = CacheManager.getInstance().getMyProfile();
				own = new AfLottery.Ranking();
				own.afid = afid;
				own.name = profile.name;
				own.local_img_path = profile.head_img_path;
				own.sex = profile.sex;
				own.points = mine;
				own.winrate = myWinrate();
				rows.add(own);
			}
			sortByPoints(rows);
			AfLottery result = new AfLottery();
			result.currentRanking = rows.indexOf(own) + 1;
			result.winPoints = mine;
			result.rankingList = new ArrayList<AfLottery.Ranking>(page(rows, start, limit));
			return result;
		}

		synchronized AfLottery recommended(String afid) {
			Set<String> friends = friendIds();
			List<AfLottery.Ranking> rows = new ArrayList<AfLottery.Ranking>();
			for (Player p : players) {
				if (!friends.contains(p.afid) && !p.afid.equals(afid)) {
					rows.add(row(p, p.points));
				}
			}
			sortByPoints(rows);
			AfLottery result = new AfLottery();
			result.rankingList = new ArrayList<AfLottery.Ranking>(rows);
			return result;
		}

		synchronized AfLottery invites(int start, int limit) {
			AfLottery result = new AfLottery();
			result.rankingList = new ArrayList<AfLottery.Ranking>();
			for (Player p : page(invites, start, limit)) {
				result.rankingList.add(row(p, p.points));
			}
			return result;
		}

		/** The player's won bets among the decided ones, in hundredths of a percent. */
		private int myWinrate() {
			int decided = 0;
			int won = 0;
			for (Bet b : me.bets) {
				int result = event(b.actionId).result;
				if (b.settled && result != -1) {
					decided++;
					if (result == b.oddId) {
						won++;
					}
				}
			}
			return decided == 0 ? 0 : won * 10000 / decided;
		}

		private Event event(int actionId) {
			return event(String.valueOf(actionId));
		}

		private Event event(String actionId) {
			for (Event e : events) {
				if (String.valueOf(e.actionId).equals(actionId)) {
					return e;
				}
			}
			return null;
		}

		private static Option option(Event e, String oddId) {
			for (Option o : e.options) {
				if (String.valueOf(o.oddId).equals(oddId)) {
					return o;
				}
			}
			return null;
		}

		/** The option's odds from the pool: what the pool pays per point staked on it, two decimals, at least 1.01. */
		private static String odds(Event e, Option o) {
			double odds = e.total / e.inverseSum / o.stake;
			return BigDecimal.valueOf(odds).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("1.01")).toPlainString();
		}

		private static long payout(Bet b) {
			return new BigDecimal(b.odds).multiply(BigDecimal.valueOf(b.points)).longValue();
		}

		private static AfLottery.BetInfo betInfo(String afid, String actionId, String itemId, long points, String odds) {
			AfLottery.BetInfo info = new AfLottery.BetInfo();
			info.afid = afid;
			info.actionId = actionId;
			info.itemId = itemId;
			info.points = points;
			info.odds = odds;
			return info;
		}

		private static AfLottery.Ranking row(Player p, long points) {
			AfLottery.Ranking row = new AfLottery.Ranking();
			row.afid = p.afid;
			row.name = p.name;
			row.local_img_path = absolute(p.head);
			row.sex = p.sex;
			row.points = points;
			row.winrate = p.winrate;
			return row;
		}

		private static void sortByPoints(List<AfLottery.Ranking> rows) {
			Collections.sort(rows, new Comparator<AfLottery.Ranking>() {
				@Override
				public int compare(AfLottery.Ranking a, AfLottery.Ranking b) {
					int c = Long.compare(b.points, a.points);
					return c != 0 ? c : a.afid.compareTo(b.afid);
				}
			});
		}

		private static Set<String> friendIds() {
			Set<String> ids = new HashSet<String>();
			for (Object friend : CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).getList()) {
				ids.add(((AfFriendInfo) friend).afId);
			}
			return ids;
		}
	}

	/** The prize wheel of the day: its segments and the points it awards. */
	private static class Wheel {
		long[] segments;
		long win;
	}

	/** The signed-in player: points, the points won this week and month, bets and prizes. */
	private static class Me {
		long points;
		long week;
		long month;
		List<Bet> bets;
		List<Prize> prizes;

		transient long turnedDay;
		transient List<String> feedback;
	}

	/** A prediction event; result is the winning oddId, -1 when cancelled, known from resultMinutes on. */
	private static class Event {
		int actionId;
		int type;
		String title;
		String teamName1;
		String teamName2;
		String teamPicUrl1;
		String teamPicUrl2;
		String picUrl;
		int stopMinutes;
		Integer resultMinutes;
		int result;
		/** The points the other players have staked on the event. */
		long pool;
		List<Option> options;

		transient long stopTime;
		transient long resultTime;
		transient double inverseSum;
		transient double total;
	}

	/** An option of an event with its opening odds and bet count. */
	private static class Option {
		int oddId;
		String oddItem;
		String odds;
		int number;

		transient double stake;
	}

	/** A bet of the player at the odds it was placed at; the list is kept newest first. */
	private static class Bet {
		int actionId;
		int oddId;
		long points;
		String odds;

		transient boolean settled;
	}

	/** A bet prepared and not yet confirmed. */
	private static class Prepared {
		long points;
		String odds;
		long at;
	}

	/** Another player of the game; head is "afid,serial,url". */
	private static class Player {
		String afid;
		String name;
		String head;
		int sex;
		long points;
		long week;
		long month;
		int winrate;
	}

	/** A prize the player won. */
	private static class Prize {
		String id;
		String giftName;
		int ranking;
		int minutes;
		int type;
		int status;
		String url;
	}
}
