/*
 * Stand-in for the app's native core (com.core): its constants helper that turns the result code
 * of a failed core request into a toast.
 */
package com.core;

import android.content.Context;
import android.widget.Toast;

import com.fennolix.gphone.R;

/** Shows the toast for the result code of a failed request. */
public class Consts {

	private static Consts sInstance;

	public static synchronized Consts getInstance() {
		if (sInstance == null) {
			sInstance = new Consts();
		}
		return sInstance;
	}

	/**
	 * The toast of a failed social or game request: the message for the code, or a general one.
	 * flag and httpCode do not change the message.
	 */
	public void showToast(Context context, int code, int flag, int httpCode) {
		int resId;
		switch (code) {
		case AfCoreBase.CODE_NETWORK:
			resId = R.string.tips_network_error;
			break;
		case SocialServer.CODE_NO_USER:
			resId = R.string.afid_not_found;
			break;
		case SocialServer.CODE_WRONG_PASSWORD:
			resId = R.string.invalid_password;
			break;
		case SocialServer.CODE_PHONE_USED:
			resId = R.string.core_error_phone_used;
			break;
		case SocialServer.CODE_POST_GONE:
			resId = R.string.the_broadcast_doesnt_exist;
			break;
		case AfPalmchatGame.CODE_ODDS_EXPIRED:
			resId = R.string.core_error_odds_expired;
			break;
		case AfPalmchatGame.CODE_POINTS_NOT_ENOUGH:
			resId = R.string.tips_balance_not_enough;
			break;
		case AfPalmchatGame.CODE_GAME_END:
			resId = R.string.core_error_game_ended;
			break;
		case AfPalmchatGame.CODE_TOO_OFTEN:
			resId = R.string.core_error_too_often;
			break;
		default:
			resId = R.string.error_occurred;
			break;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The toast of a failed store request (online through the core, or an offline router reply):
	 * the network message for a network failure, else the store's message with the code.
	 */
	public void palmPlayShowToast(Context context, int code, int flag, int httpCode, boolean offline) {
		String text = code == AfCoreBase.CODE_NETWORK ? context.getString(R.string.tips_network_error)
				: context.getString(R.string.core_error_store, code);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
