/*
 * Stand-in for the app's native core (com.core): a group chat and its members.
 */
package com.core;

import java.io.Serializable;
import java.util.ArrayList;

/** A group chat: its id, name and members. */
public class AfGrpProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String afid;
	public String name;
	public ArrayList<AfGrpProfileItemInfo> members = new ArrayList<AfGrpProfileItemInfo>();

	/** One member of a group. */
	public static class AfGrpProfileItemInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String afid;
		public String name;
		public byte sex;
		public String signature;
		public String head_image_path;
	}
}
