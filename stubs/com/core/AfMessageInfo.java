/*
 * Stand-in for the app's native core (com.core): a chat message as the message tables store it.
 */
package com.core;

import java.io.Serializable;

/** A private or group chat message: row id, sender, receiver, time, text, type, status and server id. */
public class AfMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Row id in the message table. */
	public int _id;
	public String fromAfId;
	public String toAfId;
	public long client_time;
	public String msg;
	public int type;
	public int status;
	/** The server's id of the message, once it was sent. */
	public String fid;
}
