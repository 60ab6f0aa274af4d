package com.telnovel.palmchat.palmplay.model;

/**
 * One user comment of an online item, an element of the "comment" arrays in the detail, comment
 * list and issue-comment replies (filled by Gson).
 */
public class CommentInfo {
	public String name;    // commenter's name
	public int star;       // rating, 1 to 5
	public String content; // comment text
	public long time;      // posting time, ms since 1970 (UTC)
}
