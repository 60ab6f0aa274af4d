/*
 * Stand-in for the app's native core (com.core): the core's in-memory cache of the signed-in
 * user's data (profile, contact lists, group chats, recent chats, top posts, the game's init).
 * The sign-in is a stand-in too: the signed-in profile comes from the messaging server stand-in's
 * data, or from the core database once the app saved it there.
 */
package com.core.cache;

import com.core.AfFriendInfo;
import com.core.AfGrpProfileInfo;
import com.core.AfLottery;
import com.core.AfPalmchatGame;
import com.core.AfProfileInfo;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.CoreDb;
import com.core.SocialServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's cached data. Contact lists by number: 0 friends, 1 and 2 other users
 * seen, 6 official accounts, 3 group chats, 4 recent chats.
 */
public class CacheManager {

	private static CacheManager sInstance;

	private AfProfileInfo mMyProfile;
	private final Map<Byte, CacheSortList<AfFriendInfo>> mFriendLists = new HashMap<Byte, CacheSortList<AfFriendInfo>>();
	private final Map<Byte, CacheSortList<AfGrpProfileInfo>> mGrpLists = new HashMap<Byte, CacheSortList<AfGrpProfileInfo>>();
	private final Map<Byte, CacheSortList<Object>> mLists = new HashMap<Byte, CacheSortList<Object>>();
	private final Map<String, Boolean> mClickableMap = new HashMap<String, Boolean>();
	private AfLottery.LotteryInit mLotteryInit;
	private boolean mLotteryInitLoaded;
	private String mLotteryInitAfid;
	private long mSendTime;
	private String mScreenString;

	public static synchronized CacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheManager();
		}
		return sInstance;
	}

	/**
	 * The signed-in user's profile: on first use the one saved in the core database, else the
	 * server's.
	 */
	public synchronized AfProfileInfo getMyProfile() {
		if (mMyProfile == null) {
			String afid = SocialServer.get().myAfid();
			mMyProfile = CoreDb.loadProfile(afid);
			if (mMyProfile == null) {
				mMyProfile = SocialServer.get().profile(afid);
			}
		}
		return mMyProfile;
	}

	public synchronized void setMyProfile(AfProfileInfo profile) {
		mMyProfile = profile;
	}

	/** Friend list 0 (the friends), 1, 2 or 6 (official accounts); friends are loaded on first use. */
	public synchronized CacheSortList<AfFriendInfo> getFriendsCacheSortListEx(byte list) {
		CacheSortList<AfFriendInfo> sortList = mFriendLists.get(list);
		if (sortList == null) {
			sortList = new CacheSortList<AfFriendInfo>(true);
			if (list == 0) {
				for (AfFriendInfo friend : SocialServer.get().friends()) {
					sortList.saveOrUpdate(friend, false, false);
				}
			}
			mFriendLists.put(list, sortList);
		}
		return sortList;
	}

	/** Group list 3 (the group chats), loaded on first use. */
	public synchronized CacheSortList<AfGrpProfileInfo> getGrpCacheSortList(byte list) {
		CacheSortList<AfGrpProfileInfo> sortList = mGrpLists.get(list);
		if (sortList == null) {
			sortList = new CacheSortList<AfGrpProfileInfo>(true);
			if (list == 3) {
				for (AfGrpProfileInfo group : SocialServer.get().groups()) {
					sortList.saveOrUpdate(group, false, false);
				}
			}
			mGrpLists.put(list, sortList);
		}
		return sortList;
	}

	/** List 4, the recent chats (entries of the app's chat list, kept in order of use). */
	@SuppressWarnings("rawtypes")
	public synchronized CacheSortList getCacheSortListEx(byte list) {
		CacheSortList<Object> sortList = mLists.get(list);
		if (sortList == null) {
			sortList = new CacheSortList<Object>(false);
			mLists.put(list, sortList);
		}
		return sortList;
	}

	/** The top broadcast posts of the tag page, newest first, each stored in the core database. */
	public ArrayList<AfChapterInfo> getTopPosts() {
		ArrayList<AfChapterInfo> posts = new ArrayList<AfChapterInfo>(SocialServer.get().posts());
		for (AfChapterInfo post : posts) {
			post.isLike = post.isLike || CoreDb.hasLikeFlag(post.mid);
			post._id = CoreDb.saveChapter(post);
		}
		return posts;
	}

	/** Clickable flags of buttons by key, such as "<afid>_ADD_FRIEND". */
	public Map<String, Boolean> getClickableMap() {
		return mClickableMap;
	}

	/** Records time as the time of the latest send result and returns the one before it. */
	public synchronized Long getsendTime(long time) {
		long last = mSendTime;
		mSendTime = time;
		return last;
	}

	/** Stores the screen-quality tag the store requests are made for. */
	public synchronized void setScreenString(String screen) {
		mScreenString = screen;
	}

	/**
	 * The prediction game's init for the signed-in user, asked of the game server once per user;
	 * null while no user (no afid) is signed in.
	 */
	public synchronized AfLottery.LotteryInit getLotteryInit() {
		AfProfileInfo me = getMyProfile();
		String afid = me == null ? null : me.afId;
		if (!mLotteryInitLoaded || (afid == null ? mLotteryInitAfid != null : !afid.equals(mLotteryInitAfid))) {
			mLotteryInit = AfPalmchatGame.loadLotteryInit(afid);
			mLotteryInitAfid = afid;
			mLotteryInitLoaded = true;
		}
		return mLotteryInit;
	}

	/**
	 * One cached list. Entries are matched by afid (friends, groups) or else by identity; a sorted
	 * list keeps its entries in name order.
	 */
	public static class CacheSortList<T> {

		private final List<T> mList = new ArrayList<T>();
		private final boolean mSorted;

		CacheSortList(boolean sorted) {
			mSorted = sorted;
		}

		/** A copy of the entries. */
		public synchronized List<T> getList() {
			return new ArrayList<T>(mList);
		}

		/**
		 * Replaces the entry matching info, or adds info (at the head when toHead, in a list that
		 * is not sorted). notify is the native core's flag to tell its listeners; the stand-in has
		 * none.
		 */
		public synchronized void saveOrUpdate(T info, boolean toHead, boolean notify) {
			int index = indexOf(info);
			if (index >= 0) {
				mList.set(index, info);
			} else if (toHead && !mSorted) {
				mList.add(0, info);
			} else {
				mList.add(info);
			}
			if (mSorted) {
				Collections.sort(mList, new Comparator<T>() {
					@Override
					public int compare(T a, T b) {
						return String.CASE_INSENSITIVE_ORDER.compare(name(a), name(b));
					}
				});
			}
		}

		/** Removes the entry matching info. */
		public synchronized void remove(Object info) {
			int index = indexOf(info);
			if (index >= 0) {
				mList.remove(index);
			}
		}

		/**
		 * The entry matching key (an entry or an afid String), or null. The flags are the native
		 * core's search options; the stand-in always matches by afid.
		 */
		public synchronized T search(Object key, boolean byName, boolean byAfid) {
			int index = indexOf(key);
			return index >= 0 ? mList.get(index) : null;
		}

		private int indexOf(Object key) {
			String afid = key instanceof String ? (String) key : afid(key);
			for (int i = 0; i < mList.size(); i++) {
				T entry = mList.get(i);
				if (entry == key || (afid != null && afid.equals(afid(entry)))) {
					return i;
				}
			}
			return -1;
		}

		private static String afid(Object entry) {
			if (entry instanceof AfFriendInfo) {
				return ((AfFriendInfo) entry).afId;
			}
			if (entry instanceof AfGrpProfileInfo) {
				return ((AfGrpProfileInfo) entry).afid;
			}
			return null;
		}

		private static String name(Object entry) {
			String name = null;
			if (entry instanceof AfFriendInfo) {
				name = ((AfFriendInfo) entry).name;
			} else if (entry instanceof AfGrpProfileInfo) {
				name = ((AfGrpProfileInfo) entry).name;
			}
			return name == null ? "" : name;
		}
	}
}
