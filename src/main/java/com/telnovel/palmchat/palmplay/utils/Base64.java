package com.telnovel.palmchat.palmplay.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) for the gzip strings of PalmPlayGrpZipUtils.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks in the input are skipped. Input that is not Base64 throws IOException, the
	 * error the callers handle.
	 */
	public static byte[] decode(String str) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			throw new IOException("not Base64: " + e.getMessage(), e);
		}
	}
}
