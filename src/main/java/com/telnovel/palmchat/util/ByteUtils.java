package com.telnovel.palmchat.util;

import com.core.AfResponseComm.AfChapterInfo;

import java.util.List;

/**
 * Index lookups in lists of broadcast posts.
 */
public class ByteUtils {

	/**
	 * Index of the post with the server message id mid, or -1.
	 */
	public static int indexOfBroadCastListBymid(List<AfChapterInfo> list, String mid) {
		if (list != null && mid != null) {
			for (int i = 0; i < list.size(); i++) {
				if (mid.equals(list.get(i).mid)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Index of the post with the local database id _id, or -1.
	 */
	public static int indexOfBroadCastListByid(List<AfChapterInfo> list, int _id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)._id == _id) {
					return i;
				}
			}
		}
		return -1;
	}
}
