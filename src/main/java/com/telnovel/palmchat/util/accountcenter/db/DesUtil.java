package com.telnovel.palmchat.util.accountcenter.db;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the app's fixed key, for the values kept in the account
 * database: encrypt gives upper-case hex cipher text, decrypt turns it back into the text.
 */
public class DesUtil {
	private static final byte[] KEY = "Tn#Pa1mK".getBytes(StandardCharsets.US_ASCII);
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String encrypt(String plain) {
		try {
			byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(cipherBytes.length * 2);
			for (byte b : cipherBytes) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String hex) {
		try {
			byte[] cipherBytes = new byte[hex.length() / 2];
			for (int i = 0; i < cipherBytes.length; i++) {
				cipherBytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(cipherBytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return cipher;
	}
}
