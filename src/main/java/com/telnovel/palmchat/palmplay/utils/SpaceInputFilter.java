package com.telnovel.palmchat.palmplay.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops spaces and other whitespace from typed or pasted text.
 */
public class SpaceInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean removed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				removed = true;
			} else {
				kept.append(c);
			}
		}
		// null keeps the source as typed
		return removed ? kept.toString() : null;
	}
}
