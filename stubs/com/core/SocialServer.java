/*
 * Stand-in for the app's native core (com.core): the messaging server behind it. It holds the
 * users, the signed-in user's friends and groups and the broadcast posts in memory, loaded from
 * /com/core/data/social.json, and changes them as requests come.
 */
package com.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The messaging server model: one signed-in user (the sign-in stand-in), the users it knows, and
 * the operations of the core's social requests, each returning the core's result code.
 */
public class SocialServer {

	/** Result codes of the social requests. */
	public static final int CODE_OK = 0;
	public static final int CODE_BAD_PARAM = -1;
	public static final int CODE_NO_USER = -2;
	public static final int CODE_WRONG_PASSWORD = -3;
	public static final int CODE_NO_PERMISSION = -5;
	public static final int CODE_PHONE_USED = -27;
	public static final int CODE_POST_GONE = -142;
	public static final int CODE_ALREADY_LIKED = -169;

	private static final String DATA_FILE = "/com/core/data/social.json";

	private static SocialServer sInstance;

	private final Data mData;
	private final Map<String, AfProfileInfo> mUsers = new LinkedHashMap<String, AfProfileInfo>();
	private final Set<String> mFriends = new HashSet<String>();
	private final Random mRandom = new Random();
	private int mNextFid = 1;

	/** The content of social.json. */
	private static class Data {
		String me;
		String password;
		List<String> friends;
		List<Group> groups;
		List<Post> posts;
		List<AfProfileInfo> users;
	}

	/** A group chat of the signed-in user: id, name and member afids. */
	private static class Group {
		String afid;
		String name;
		List<String> members;
	}

	/** A broadcast post with the afids that liked and reported it. */
	private static class Post {
		String mid;
		String afid;
		String content;
		/** Posting time in minutes from the moment the data is loaded. */
		long minutes;
		List<String> likes;
		List<AfResponseComm.AfMFileInfo> files;
		transient long time;
		transient Set<String> reporters;
	}

	public static synchronized SocialServer get() {
		if (sInstance == null) {
			sInstance = new SocialServer();
		}
		return sInstance;
	}

	private SocialServer() {
		try (Reader in = new InputStreamReader(SocialServer.class.getResourceAsStream(DATA_FILE),
				StandardCharsets.UTF_8)) {
			mData = new Gson().fromJson(in, Data.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		long now = System.currentTimeMillis();
		for (AfProfileInfo user : mData.users) {
			user.head_img_path = AfPalmchatGame.absolute(user.head_img_path);
			mUsers.put(user.afId, user);
		}
		mFriends.addAll(mData.friends);
		for (Post post : mData.posts) {
			post.time = now + post.minutes * 60000L;
			post.reporters = new HashSet<String>();
			for (AfResponseComm.AfMFileInfo file : post.files) {
				file.url = AfPalmchatGame.absolute(file.url);
				file.thumb_url = AfPalmchatGame.absolute(file.thumb_url);
			}
		}
	}

	/** The afid of the signed-in user. */
	public synchronized String myAfid() {
		return mData.me;
	}

	/** A copy of the user's profile, or null for an unknown afid. */
	public synchronized AfProfileInfo profile(String afid) {
		AfProfileInfo user = afid == null ? null : mUsers.get(afid);
		return user == null ? null : copy(user);
	}

	/** The signed-in user's friends as friend records of type 0. */
	public synchronized List<AfFriendInfo> friends() {
		List<AfFriendInfo> list = new ArrayList<AfFriendInfo>();
		for (AfProfileInfo user : mUsers.values()) {
			if (mFriends.contains(user.afId)) {
				AfFriendInfo friend = AfProfileInfo.profileToFriend(user);
				friend.type = 0;
				list.add(friend);
			}
		}
		return list;
	}

	/** The group chats of the signed-in user with their members. */
	public synchronized List<AfGrpProfileInfo> groups() {
		List<AfGrpProfileInfo> list = new ArrayList<AfGrpProfileInfo>();
		for (Group group : mData.groups) {
			AfGrpProfileInfo info = new AfGrpProfileInfo();
			info.afid = group.afid;
			info.name = group.name;
			for (String afid : group.members) {
				AfProfileInfo user = mUsers.get(afid);
				AfGrpProfileInfo.AfGrpProfileItemInfo member = new AfGrpProfileInfo.AfGrpProfileItemInfo();
				member.afid = afid;
				member.name = user.name;
				member.sex = user.sex;
				member.signature = user.signature;
				member.head_image_path = user.head_img_path;
				info.members.add(member);
			}
			list.add(info);
		}
		return list;
	}

	/** The broadcast posts, newest first, as the signed-in user sees them (without local row ids). */
	public synchronized List<AfResponseComm.AfChapterInfo> posts() {
		List<AfResponseComm.AfChapterInfo> list = new ArrayList<AfResponseComm.AfChapterInfo>();
		for (int i = mData.posts.size() - 1; i >= 0; i--) {
			Post post = mData.posts.get(i);
			AfResponseComm.AfChapterInfo chapter = new AfResponseComm.AfChapterInfo();
			chapter.mid = post.mid;
			chapter.afid = post.afid;
			chapter.profile = AfProfileInfo.profileToFriend(mUsers.get(post.afid));
			chapter.content = post.content;
			chapter.time = post.time;
			chapter.total_like = post.likes.size();
			chapter.isLike = post.likes.contains(mData.me);
			for (String afid : post.likes) {
				AfResponseComm.AfLikeInfo like = new AfResponseComm.AfLikeInfo();
				like.afid = afid;
				like.status = 256;
				like.profile = AfProfileInfo.profileToFriend(mUsers.get(afid));
				chapter.list_likes.add(like);
			}
			chapter.list_mfile.addAll(post.files);
			list.add(chapter);
		}
		return list;
	}

	/** Signs in with the afid (or the bound phone) and password of the signed-in user. */
	public synchronized int login(String account, String password) {
		AfProfileInfo me = mUsers.get(mData.me);
		boolean known = mData.me.equals(account) || (me.is_bind_phone && me.phone.equals(account));
		if (!known) {
			return CODE_NO_USER;
		}
		return mData.password.equals(password) ? CODE_OK : CODE_WRONG_PASSWORD;
	}

	/** Stores the dating settings: 94 the star flag, 95 the dating phone, its visibility and price. */
	public synchronized int updateDating(int flag, AfDatingInfo info) {
		if (info == null) {
			return CODE_BAD_PARAM;
		}
		AfDatingInfo dating = mUsers.get(mData.me).dating;
		if (flag == 94) {
			dating.is_show_star = info.is_show_star;
		} else if (flag == 95) {
			boolean noPhone = info.dating_phone == null || info.dating_phone.trim().isEmpty();
			if ((info.is_show_dating_phone && noPhone) || info.dating_phone_flower < 0) {
				return CODE_BAD_PARAM;
			}
			dating.dating_phone = info.dating_phone;
			dating.is_show_dating_phone = info.is_show_dating_phone;
			dating.dating_phone_flower = info.dating_phone_flower;
		} else {
			return CODE_BAD_PARAM;
		}
		return CODE_OK;
	}

	/** "Sends" an SMS code to the phone and returns it; null for an invalid number. */
	public synchronized String sendSmsCode(String phone, String countryCode) {
		if (!validPhone(phone)) {
			return null;
		}
		return String.format(Locale.US, "%04d", mRandom.nextInt(10000));
	}

	/** Binds the phone to the user's account unless another account has it. */
	public synchronized int bindPhone(String afid, String phone, String countryCode) {
		AfProfileInfo user = afid == null ? null : mUsers.get(afid);
		if (user == null) {
			return CODE_NO_USER;
		}
		if (!validPhone(phone)) {
			return CODE_BAD_PARAM;
		}
		for (AfProfileInfo other : mUsers.values()) {
			if (other != user && other.is_bind_phone && phone.equals(other.phone)) {
				return CODE_PHONE_USED;
			}
		}
		user.phone = phone;
		user.phone_cc = countryCode;
		user.is_bind_phone = true;
		return CODE_OK;
	}

	/**
	 * A friend operation of the signed-in user on afid: kind 5 follows an official account (its
	 * profile is then asked for), any other kind makes afid a friend.
	 */
	public synchronized int friendOperation(String afid, byte kind) {
		if (afid == null || !mUsers.containsKey(afid) || afid.equals(mData.me)) {
			return CODE_NO_USER;
		}
		if (kind != 5) {
			mFriends.add(afid);
		}
		return CODE_OK;
	}

	/**
	 * Accepts a message of the signed-in user for afid and returns the server's message id; null
	 * for an unknown receiver or an empty text.
	 */
	public synchronized String sendMessage(String afid, String text) {
		if (afid == null || !mUsers.containsKey(afid) || text == null || text.isEmpty()) {
			return null;
		}
		return "f" + (mNextFid++);
	}

	/** A post operation by afid: 156 delete (own posts only), 157 like, 160 report. */
	public synchronized int postOperation(int op, String afid, String mid) {
		Post post = null;
		for (Post p : mData.posts) {
			if (p.mid.equals(mid)) {
				post = p;
			}
		}
		if (post == null) {
			return CODE_POST_GONE;
		}
		switch (op) {
		case 156:
			if (!post.afid.equals(afid)) {
				return CODE_NO_PERMISSION;
			}
			mData.posts.remove(post);
			return CODE_OK;
		case 157:
			if (post.likes.contains(afid)) {
				return CODE_ALREADY_LIKED;
			}
			post.likes.add(afid);
			return CODE_OK;
		case 160:
			post.reporters.add(afid);
			return CODE_OK;
		default:
			return CODE_BAD_PARAM;
		}
	}

	private static boolean validPhone(String phone) {
		return phone != null && phone.matches("[0-9]{6,16}");
	}

	private static AfProfileInfo copy(AfProfileInfo profile) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(profile), AfProfileInfo.class);
	}
}
