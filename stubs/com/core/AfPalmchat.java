/*
 * Stand-in for the app's native core (com.core.AfPalmchat): the core object the app calls for the
 * online store, file downloads, the messaging server and the local database. Database calls work
 * on SQLite (CoreDb); server calls answer later on the main thread, computed by the online store
 * model (standin.OnlineStore) and the messaging server model (SocialServer); a file download is a
 * real HTTP GET. The prediction game requests come from AfPalmchatGame.
 */
package com.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.core.cache.CacheManager;
import com.core.listener.AfHttpProgressListener;
import com.core.listener.AfHttpResultListener;
import com.core.listener.AfHttpSysListener;
import com.fennolix.gphone.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.util.CommonUtils;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.OnlineStore;

/**
 * The native core. Each request's answer comes back through AfHttpResultListener.AfOnResult with
 * the request's flag; the brand the store requests carry does not change the stand-in catalogue.
 */
public class AfPalmchat extends AfPalmchatGame {

	/** Flags of the answers (the request kind). */
	private static final int FLAG_LOGIN = 1;
	private static final int FLAG_REG_RANDOM = 21;
	private static final int FLAG_FRIEND_OPR = 29;
	private static final int FLAG_SEND_MSG = 33;
	private static final int FLAG_RANK = 231;
	private static final int FLAG_DETAIL = 232;
	private static final int FLAG_ISSUE_COMMENT = 233;
	private static final int FLAG_COMMENT_LIST = 234;
	private static final int FLAG_CHECK_VERSION = 235;
	private static final int FLAG_PRE_DOWNLOAD = 236;
	private static final int FLAG_FINISH_DOWNLOAD = 237;
	private static final int FLAG_SHOP_INFO = 238;
	private static final int FLAG_FINISH_SETUP_BATCH = 241;
	private static final int FLAG_FILE_DOWNLOAD = 242;
	private static final int FLAG_SEARCH = 243;
	private static final int FLAG_SEARCH_TAG = 244;
	private static final int FLAG_SEARCH_CATEGORY = 245;

	/** A request the server cannot answer: unknown item, tag or download, or bad parameters. */
	private static final int CODE_BAD_REQUEST = -1;
	/** A file download that must not be retried (the server has no such file, or no local file). */
	private static final int CODE_DOWNLOAD_FATAL = -300;
	/** System message: a file download was cancelled. */
	private static final int SYS_DOWNLOAD_CANCELLED = 1295;

	private static final int BUFFER_SIZE = 16 * 1024;

	private static AfPalmchat sInstance;

	private final List<AfHttpSysListener> mSysListeners = new CopyOnWriteArrayList<AfHttpSysListener>();
	/** Running file downloads by handle. */
	private final List<Download> mDownloads = new CopyOnWriteArrayList<Download>();
	private static int sNextDownloadHandle = 0x100000;
	private String mImsi;

	public static synchronized AfPalmchat getAfCorePalmchat() {
		if (sInstance == null) {
			sInstance = new AfPalmchat();
		}
		return sInstance;
	}

	// ================================================================== online store

	/** One page of the ranked list pageName ("Featured", "Hot", "New"). */
	public int AfCoreHttpPalmplayRank(int pageIndex, int pageSize, String pageName, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_RANK, OnlineStore.get().rankPage(pageName, pageIndex, pageSize), userData);
	}

	public int AfCoreHttpPalmplayGetDetail(String itemID, String brand, Object userData, AfHttpResultListener listener) {
		return store(listener, FLAG_DETAIL, OnlineStore.get().detailJson(itemID), userData);
	}

	/** Posts the signed-in user's rating ("1" to "5") and comment; the answer holds the new comment list. */
	public int AfCoreHttpPalmplayIssueComment(String itemID, String star, String comment, String brand,
			Object userData, AfHttpResultListener listener) {
		String name = CacheManager.getInstance().getMyProfile().name;
		return store(listener, FLAG_ISSUE_COMMENT, OnlineStore.get().addComment(itemID, star, comment, name), userData);
	}

	public int AfCoreHttpPalmplayCommentList(String itemID, int pageIndex, int pageSize, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_COMMENT_LIST, OnlineStore.get().commentPage(itemID, pageIndex, pageSize), userData);
	}

	/** The search tag hints. */
	public int AfCoreHttpPalmplaySearch(String brand, Object userData, AfHttpResultListener listener) {
		return store(listener, FLAG_SEARCH, OnlineStore.get().tagHints(), userData);
	}

	public int AfCoreHttpPalmplaySearchTag(String tagID, int pageIndex, int pageSize, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_SEARCH_TAG, OnlineStore.get().tagPage(tagID, pageIndex, pageSize), userData);
	}

	/** Keyword search; category "" gives apps and games, "App" or "Game" one of them. */
	public int AfCoreHttpPalmplaySearchCategory(String keyword, String category, int pageIndex, int pageSize,
			String brand, Object userData, AfHttpResultListener listener) {
		return store(listener, FLAG_SEARCH_CATEGORY,
				OnlineStore.get().searchCategory(keyword, category, pageIndex, pageSize), userData);
	}

	/** Compares the installed apps (JSON [{packageName, version}]) with the catalogue. */
	public int AfCoreHttpPalmplayCheckVersion(String itemList, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_CHECK_VERSION, OnlineStore.get().checkVersion(itemList), userData);
	}

	/** One page of the offline shops. */
	public int AfCoreAfHttpPalmplayGetShopInfo(int pageIndex, int pageSize, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_SHOP_INFO, OnlineStore.get().shopPage(pageIndex, pageSize), userData);
	}

	/** The SIM's IMSI, which the core keeps for its requests. */
	public synchronized void AfCoreSetIMSI(String imsi) {
		mImsi = imsi;
	}

	/**
	 * Answers a store reply; a null reply is a request the store could not answer, and a reply
	 * that arrives when the phone has lost its network is lost (CODE_NETWORK).
	 */
	private int store(final AfHttpResultListener listener, int flag, String reply, Object userData) {
		return answer(listener == null ? null : new AfHttpResultListener() {
			@Override
			public void AfOnResult(int handle, int flag, int code, int httpCode, Object result, Object data) {
				if (NetworkUtils.isNetworkAvailable(PalmchatApp.getApplication())) {
					listener.AfOnResult(handle, flag, code, httpCode, result, data);
				} else {
					listener.AfOnResult(handle, flag, CODE_NETWORK, 0, null, data);
				}
			}
		}, flag, reply == null ? CODE_BAD_REQUEST : CODE_OK, reply, userData);
	}

	// ================================================================== downloads

	/** The download info of an item (downloadID, downloadUrl, sourceSize ...). */
	public int AfCoreHttpPalmplayPreDownload(String itemID, String fromPage, String brand, Object userData,
			AfHttpResultListener listener) {
		return store(listener, FLAG_PRE_DOWNLOAD, OnlineStore.get().preDownload(itemID), userData);
	}

	/** Reports a finished download: status "1" success, "2" cancelled. */
	public int AfCoreHttpPalmplayFinishDownload(String downloadID, String status, String continueDownCount,
			String brand, Object userData, AfHttpResultListener listener) {
		boolean known;
		try {
			known = OnlineStore.get().finishDownload(downloadID, Integer.parseInt(status));
		} catch (NumberFormatException e) {
			known = false;
		}
		return answer(listener, FLAG_FINISH_DOWNLOAD, known ? CODE_OK : CODE_BAD_REQUEST, null, userData);
	}

	/**
	 * Reports the kept records at once: finish = [{downloadID, status, continueDownCount}], setup =
	 * [{downloadID, status}]. Records of unknown downloads are dropped; bad JSON fails the request.
	 */
	public int AfCoreHttpPalmplayFinishSetupBatch(String finish, String setup, String brand, Object userData,
			AfHttpResultListener listener) {
		int code = CODE_OK;
		try {
			if (finish != null) {
				for (JsonElement record : JsonParser.parseString(finish).getAsJsonArray()) {
					OnlineStore.get().finishDownload(record.getAsJsonObject().get("downloadID").getAsString(),
							record.getAsJsonObject().get("status").getAsInt());
				}
			}
			if (setup != null) {
				// Install records are only checked: the store keeps no install count.
				JsonParser.parseString(setup).getAsJsonArray();
			}
		} catch (RuntimeException e) {
			code = CODE_BAD_REQUEST;
		}
		return answer(listener, FLAG_FINISH_SETUP_BATCH, code, null, userData);
	}

	/**
	 * Downloads url into savePath on a background thread, going on from the length the file
	 * already has (HTTP Range). Progress in percent goes to progressListener, the end to
	 * resultListener (flag 242): 0 done, -300 failed for good, 4096 failed (retry).
	 */
	public int AfCoreHttpPalmplayFileDownload(String savePath, String url, Object userData,
			AfHttpResultListener resultListener, AfHttpProgressListener progressListener) {
		int handle;
		synchronized (AfPalmchat.class) {
			handle = sNextDownloadHandle++;
		}
		Download download = new Download(handle, savePath, url, userData, resultListener, progressListener);
		mDownloads.add(download);
		download.start();
		return handle;
	}

	/** Stops a file download; the sys listeners then get message 1295 with the handle. */
	public int AfHttpPalmplayCancelFileDownload(final int handle) {
		for (Download download : mDownloads) {
			if (download.mHandle == handle) {
				download.mCancelled = true;
				mDownloads.remove(download);
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						for (AfHttpSysListener listener : mSysListeners) {
							listener.AfHttpSysMsgProc(SYS_DOWNLOAD_CANCELLED, null, handle);
						}
					}
				});
				return 0;
			}
		}
		return CODE_BAD_REQUEST;
	}

	public void AfAddHttpSysListener(AfHttpSysListener listener) {
		if (!mSysListeners.contains(listener)) {
			mSysListeners.add(listener);
		}
	}

	public void AfRemoveHttpSysListener(AfHttpSysListener listener) {
		mSysListeners.remove(listener);
	}

	/** One file download running on its own thread. */
	private class Download extends Thread {
		final int mHandle;
		final String mSavePath;
		final String mUrl;
		final Object mUserData;
		final AfHttpResultListener mResultListener;
		final AfHttpProgressListener mProgressListener;
		volatile boolean mCancelled;

		Download(int handle, String savePath, String url, Object userData, AfHttpResultListener resultListener,
				AfHttpProgressListener progressListener) {
			super("core-download-" + handle);
			mHandle = handle;
			mSavePath = savePath;
			mUrl = url;
			mUserData = userData;
			mResultListener = resultListener;
			mProgressListener = progressListener;
		}

		@Override
		public void run() {
			int code = CODE_NETWORK;
			int httpCode = 0;
			HttpURLConnection connection = null;
			try {
				if (mSavePath == null || mUrl == null) {
					code = CODE_DOWNLOAD_FATAL;
					return;
				}
				File file = new File(mSavePath);
				File dir = file.getParentFile();
				if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
					code = CODE_DOWNLOAD_FATAL;
					return;
				}
				long have = file.length();
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (have > 0) {
					connection.setRequestProperty("Range", "bytes=" + have + "-");
				}
				httpCode = connection.getResponseCode();
				if (httpCode == 416) {
					// Nothing left after the bytes already here: the file is complete.
					code = CODE_OK;
					return;
				}
				if (httpCode == 404 || httpCode == 410) {
					code = CODE_DOWNLOAD_FATAL;
					return;
				}
				if (httpCode != 200 && httpCode != 206) {
					return;
				}
				boolean append = httpCode == 206;
				long done = append ? have : 0;
				long length = connection.getContentLengthLong();
				long total = length < 0 ? -1 : done + length;
				int lastPercent = -1;
				try (InputStream in = connection.getInputStream();
						FileOutputStream out = new FileOutputStream(file, append)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (mCancelled) {
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							int percent = (int) (done * 100 / total);
							if (percent != lastPercent) {
								lastPercent = percent;
								progress(percent);
							}
						}
					}
				}
				code = total < 0 || done >= total ? CODE_OK : CODE_NETWORK;
			} catch (IOException e) {
				code = CODE_NETWORK;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (!mCancelled) {
					finish(code, httpCode);
				}
			}
		}

		private void progress(final int percent) {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (!mCancelled && mProgressListener != null) {
						mProgressListener.AfOnProgress(mHandle, FLAG_FILE_DOWNLOAD, percent, mUserData);
					}
				}
			});
		}

		private void finish(final int code, final int httpCode) {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					mDownloads.remove(Download.this);
					if (!mCancelled && mResultListener != null) {
						mResultListener.AfOnResult(mHandle, FLAG_FILE_DOWNLOAD, code, httpCode, null, mUserData);
					}
				}
			});
		}
	}

	// ================================================================== download records (tables 0 to 3)

	/** All records of the table, oldest first. */
	public FileDownloadInfo[] PalmplayDatabaseSelectAll(int table) {
		List<FileDownloadInfo> list = new ArrayList<FileDownloadInfo>();
		try (Cursor c = CoreDb.db().query(CoreDb.downloadTable(table), new String[] { "info" }, null, null, null,
				null, "rowid")) {
			while (c.moveToNext()) {
				list.add(CoreDb.GSON.fromJson(c.getString(0), FileDownloadInfo.class));
			}
		}
		return list.toArray(new FileDownloadInfo[list.size()]);
	}

	/** Stores the record (replacing one with the same itemID); returns the rows inserted. */
	public int PalmplayDatabaseInsert(FileDownloadInfo info, int table) {
		long row = CoreDb.db().insertWithOnConflict(CoreDb.downloadTable(table), null, downloadValues(info), SQLiteDatabase.CONFLICT_REPLACE);
		return row == -1 ? 0 : 1;
	}

	/** Rewrites the record with the same itemID; returns the rows updated. */
	public int PalmplayDatabaseUpdate(FileDownloadInfo info, int table) {
		return CoreDb.db().update(CoreDb.downloadTable(table), downloadValues(info), "item_id=?",
				new String[] { info.itemID });
	}

	/** Returns the rows deleted. */
	public int PalmplayDatabaseDeleteByItemId(int table, String itemID) {
		return CoreDb.db().delete(CoreDb.downloadTable(table), "item_id=?", new String[] { itemID });
	}

	/** The record of itemID, or null. */
	public FileDownloadInfo PalmplayDatabaseSelectByItemId(int table, String itemID) {
		try (Cursor c = CoreDb.db().query(CoreDb.downloadTable(table), new String[] { "info" }, "item_id=?",
				new String[] { itemID }, null, null, null)) {
			return c.moveToFirst() ? CoreDb.GSON.fromJson(c.getString(0), FileDownloadInfo.class) : null;
		}
	}

	private static ContentValues downloadValues(FileDownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("item_id", info.itemID);
		values.put("info", CoreDb.GSON.toJson(info));
		return values;
	}

	// ================================================================== account and profile

	/** Signs in with afid (or bound phone) and password; the answer holds the profile. */
	public int AfHttpLogin(String afid, String password, String countryCode, byte type, Object userData,
			AfHttpResultListener listener) {
		SocialServer server = SocialServer.get();
		int code = server.login(afid, password);
		return answer(listener, FLAG_LOGIN, code, code == CODE_OK ? server.profile(server.myAfid()) : null, userData);
	}

	/**
	 * Sends an SMS code to the phone. The stand-in's SMS is the app's verification text with the
	 * code, kept where the app reads the last sent SMS (SharePreferenceUtils send content).
	 */
	public int AfHttpGetRegRandom(String phone, String countryCode, int type, Object userData,
			AfHttpResultListener listener) {
		String code = SocialServer.get().sendSmsCode(phone, countryCode);
		if (code != null) {
			PalmchatApp app = PalmchatApp.getApplication();
			String sms = CommonUtils.replace("{$targetSMSRandomCode}", code, app.getString(R.string.recovery_verify));
			SharePreferenceUtils.getInstance(app).setSendContent(sms);
			Log.i("AfPalmchat", "SMS to +" + countryCode + " " + phone + ": " + sms);
		}
		return answer(listener, FLAG_REG_RANDOM, code != null ? CODE_OK : SocialServer.CODE_BAD_PARAM, null, userData);
	}

	/** Account operation op (26: bind the phone to afid). */
	public int AfHttpAccountOpr(int op, String phone, String countryCode, String afid, String password,
			String code, int type, AfHttpResultListener listener) {
		int result = op == 26 ? SocialServer.get().bindPhone(afid, phone, countryCode) : SocialServer.CODE_BAD_PARAM;
		return answer(listener, op, result, null, null);
	}

	/** Uploads the dating settings: flag 94 the star flag, 95 the dating phone. */
	public int AfHttpUpdateDatingInfo(int flag, AfDatingInfo info, Object userData, AfHttpResultListener listener) {
		return answer(listener, flag, SocialServer.get().updateDating(flag, info), null, userData);
	}

	/** Saves the profile in the core database (type: the list it belongs to); returns its row id. */
	public int AfDbProfileSaveOrUpdate(int type, AfProfileInfo profile) {
		return (int) CoreDb.saveProfile(type, profile);
	}

	/** The saved type of the profile of afid, -1 when it is not saved. */
	public int AfDbProfileGetFollowtype(String afid) {
		return CoreDb.profileType(afid);
	}

	// ================================================================== friends and messages

	/**
	 * Friend operation on afid (answer 29 with userData): kind 5 follows an official account, any
	 * other kind makes afid a friend.
	 */
	public int AfHttpFriendOpr(String from, String afid, byte action, byte kind, byte source, String msg,
			Object userData, AfHttpResultListener listener) {
		return answer(listener, FLAG_FRIEND_OPR, SocialServer.get().friendOperation(afid, kind), null, userData);
	}

	/** Profiles of users: flag 70 answers the first one's AfProfileInfo, 140 an AfFriendInfo[]. */
	public int AfHttpGetInfo(String[] afids, int flag, Object param, Object userData, AfHttpResultListener listener) {
		SocialServer server = SocialServer.get();
		Object result = null;
		if (afids != null && afids.length > 0) {
			if (flag == 70) {
				result = server.profile(afids[0]);
			} else {
				List<AfFriendInfo> friends = new ArrayList<AfFriendInfo>();
				for (String afid : afids) {
					AfProfileInfo profile = server.profile(afid);
					if (profile != null) {
						friends.add(AfProfileInfo.profileToFriend(profile));
					}
				}
				result = friends.isEmpty() ? null : friends.toArray(new AfFriendInfo[friends.size()]);
			}
		}
		return answer(listener, flag, result != null ? CODE_OK : SocialServer.CODE_NO_USER, result, userData);
	}

	/** Sends a message to afid; the answer (33) holds the server's message id. */
	public int AfHttpSendMsg(String afid, long time, String text, byte type, Object userData,
			AfHttpResultListener listener) {
		String fid = SocialServer.get().sendMessage(afid, text);
		return answer(listener, FLAG_SEND_MSG, fid != null ? CODE_OK : SocialServer.CODE_NO_USER, fid, userData);
	}

	/** Stores a private message; returns its row id. */
	public int AfDbMsgInsert(AfMessageInfo msg) {
		ContentValues values = new ContentValues();
		values.put("status", msg.status);
		values.put("fid", msg.fid);
		values.put("info", CoreDb.GSON.toJson(msg));
		return (int) CoreDb.db().insert(CoreDb.TABLE_MSG, null, values);
	}

	/**
	 * Sets the status of message msgId in table 512 (private) or 256 (group), and its server id
	 * fid when mode is 2. Returns msgId, or -1 when no such message exists.
	 */
	public int AfDbMsgSetStatusOrFid(int table, int msgId, int status, String fid, byte mode) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		if (mode == 2) {
			values.put("fid", fid);
		}
		int rows = CoreDb.db().update(table == 256 ? CoreDb.TABLE_GRP_MSG : CoreDb.TABLE_MSG, values, "_id=?",
				new String[] { String.valueOf(msgId) });
		return rows > 0 ? msgId : -1;
	}

	public AfMessageInfo AfDbMsgGet(int msgId) {
		return message(CoreDb.TABLE_MSG, msgId);
	}

	public AfMessageInfo AfDbGrpMsgGet(int msgId) {
		return message(CoreDb.TABLE_GRP_MSG, msgId);
	}

	private static AfMessageInfo message(String table, int msgId) {
		try (Cursor c = CoreDb.db().query(table, new String[] { "info", "status", "fid" }, "_id=?",
				new String[] { String.valueOf(msgId) }, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			AfMessageInfo msg = CoreDb.GSON.fromJson(c.getString(0), AfMessageInfo.class);
			msg._id = msgId;
			msg.status = c.getInt(1);
			msg.fid = c.getString(2);
			return msg;
		}
	}

	// ================================================================== broadcast posts

	/** Operation op on the post mid by afid (156 delete, 157 like, 160 report); answer flag op. */
	public int AfHttpBCMsgOperate(int op, String afid, String param, String mid, Object param2, Object param3,
			Object userData, AfHttpResultListener listener) {
		return answer(listener, op, SocialServer.get().postOperation(op, afid, mid), null, userData);
	}

	/** Deletes the stored post and its likes; returns the posts deleted. */
	public int AfDBBCChapterDeleteByID(int id) {
		SQLiteDatabase db = CoreDb.db();
		db.delete(CoreDb.TABLE_BC_LIKE, "chapter_id=?", new String[] { String.valueOf(id) });
		return db.delete(CoreDb.TABLE_BC_CHAPTER, "_id=?", new String[] { String.valueOf(id) });
	}

	/** Stores a like of the post chapterId (status 1024 pending); returns its row id. */
	public int AfDBBCLikeInsert(int type, int chapterId, String lid, String time, String afid, int status,
			AfFriendInfo profile) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("chapter_id", chapterId);
		values.put("lid", lid);
		values.put("time", time);
		values.put("afid", afid);
		values.put("status", status);
		values.put("profile", CoreDb.GSON.toJson(profile));
		return (int) CoreDb.db().insert(CoreDb.TABLE_BC_LIKE, null, values);
	}

	/** Returns the likes updated. */
	public int AfDBBCLikeUpdateStatusByID(int status, int likeId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return CoreDb.db().update(CoreDb.TABLE_BC_LIKE, values, "_id=?", new String[] { String.valueOf(likeId) });
	}

	/** Returns the likes deleted. */
	public int AfDBBCLikeDeleteByID(int likeId) {
		return CoreDb.db().delete(CoreDb.TABLE_BC_LIKE, "_id=?", new String[] { String.valueOf(likeId) });
	}

	/** Remembers that the signed-in user liked the post mid. */
	public void AfBcLikeFlagSave(String mid) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		CoreDb.db().insertWithOnConflict(CoreDb.TABLE_BC_LIKE_FLAG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
