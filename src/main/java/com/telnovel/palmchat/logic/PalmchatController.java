package com.telnovel.palmchat.logic;

/**
 * App-wide session state: whether the user is signed in (the offline main screen marks the
 * router sign-in as done).
 */
public class PalmchatController {
	private static PalmchatController instance;
	private boolean loginSuccess;

	public static PalmchatController getInstance() {
		if (instance == null) {
			instance = new PalmchatController();
		}
		return instance;
	}

	public void setLoginSuccess(boolean loginSuccess) {
		this.loginSuccess = loginSuccess;
	}
}
