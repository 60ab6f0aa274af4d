package com.telnovel.palmchat.listener;

/**
 * Receives the result code and request flag of a verification-code request.
 */
public interface ReqCodeListener {
	void reqCode(int code, int flag);
}
