package com.telnovel.palmchat.ui.activity.invitefriends;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.core.AfFriendInfo;

import java.util.HashMap;

/**
 * Reads the phone book and the SIM card contacts in the background. query() starts both reads;
 * each result arrives in OnQueryComplete with its token (0 phone book, 2 SIM), and setContacts
 * adds the cursor's contacts to the map that getContacts returns, keyed by phone number.
 */
public class Query extends AsyncQueryHandler {

	public static final int TOKEN_PHONE = 0;
	public static final int TOKEN_SIM = 2;

	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	private OnQueryComplete mQueryComplete;
	private final HashMap<String, AfFriendInfo> mContacts = new HashMap<String, AfFriendInfo>();

	public interface OnQueryComplete {
		void onComplete(int token, Cursor c);
	}

	public Query(ContentResolver cr, Context context) {
		super(cr);
	}

	public void setQueryComplete(OnQueryComplete queryComplete) {
		mQueryComplete = queryComplete;
	}

	public void query() {
		startQuery(TOKEN_PHONE, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		startQuery(TOKEN_SIM, null, SIM_URI, null, null, null, null);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (mQueryComplete != null) {
			mQueryComplete.onComplete(token, cursor);
		}
	}

	/**
	 * Adds the contacts of the cursor and closes it. A null cursor (no such provider, no
	 * permission) adds nothing. Numbers lose spaces and dashes, so "0803 123-4567" and
	 * "08031234567" are one contact.
	 */
	public void setContacts(Context context, Cursor c, int token) {
		if (c == null) {
			return;
		}
		String nameColumn = token == TOKEN_SIM ? "name" : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
		String numberColumn = token == TOKEN_SIM ? "number" : ContactsContract.CommonDataKinds.Phone.NUMBER;
		int nameIndex = c.getColumnIndex(nameColumn);
		int numberIndex = c.getColumnIndex(numberColumn);
		while (c.moveToNext()) {
			String number = c.getString(numberIndex);
			if (number == null) {
				continue;
			}
			number = number.replaceAll("[\\s-]", "");
			if (number.length() == 0) {
				continue;
			}
			AfFriendInfo info = new AfFriendInfo();
			info.name = c.getString(nameIndex);
			if (info.name == null) {
				info.name = number;
			}
			info.user_msisdn = number;
			mContacts.put(number, info);
		}
		c.close();
	}

	public HashMap<String, AfFriendInfo> getContacts() {
		return mContacts;
	}
}
