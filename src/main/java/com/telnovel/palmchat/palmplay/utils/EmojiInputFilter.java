package com.telnovel.palmchat.palmplay.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (pictographs, symbols and dingbats, and the joiner and
 * variation selector that build emoji sequences) from typed or pasted text.
 */
public class EmojiInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean removed = false;
		int i = start;
		while (i < end) {
			int codePoint = Character.codePointAt(source, i);
			int count = Character.charCount(codePoint);
			if (isEmoji(codePoint)) {
				removed = true;
			} else {
				kept.append(source, i, Math.min(i + count, end));
			}
			i += count;
		}
		// null keeps the source as typed
		return removed ? kept.toString() : null;
	}

	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0x20E3 || codePoint == 0xFE0F;
	}
}
