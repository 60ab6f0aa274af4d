/*
 * Stand-in for the app's native core (com.core): the common answer object of social requests and
 * the broadcast (post) types.
 */
package com.core;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of social requests; nests the broadcast post, like and file types. */
public class AfResponseComm implements Serializable {

	private static final long serialVersionUID = 1L;

	public AfFriendConn frdConnList;

	/** The friend connections of an answer (no stand-in request answers with them). */
	public static class AfFriendConn implements Serializable {

		private static final long serialVersionUID = 1L;
	}

	/** A broadcast post: local row id, server id (mid), author, text, time, likes and files. */
	public static class AfChapterInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public int _id;
		public String mid;
		public String afid;
		public AfFriendInfo profile;
		public String content;
		public long time;
		public boolean isLike;
		public int total_like;
		public ArrayList<AfLikeInfo> list_likes = new ArrayList<AfLikeInfo>();
		public ArrayList<AfMFileInfo> list_mfile = new ArrayList<AfMFileInfo>();
		/** Set by the sender of an EventBus post: 104 deleted, 105 like changed. */
		public int eventBus_action;
	}

	/** A like of a post: local row id, the post's row id, server id, time, author and status. */
	public static class AfLikeInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public int _id;
		public int chapter_id;
		public String lid;
		public String time;
		public String afid;
		/** 1024 waiting for the server, 256 confirmed. */
		public int status;
		public AfFriendInfo profile;
	}

	/** A file of a post: picture (url_type 0) or voice (url_type 1). */
	public static class AfMFileInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String url;
		public String thumb_url;
		public String local_img_path;
		public int url_type;
		/** Length of a voice in seconds. */
		public int recordTime;
		public boolean voicePlaying;
	}
}
