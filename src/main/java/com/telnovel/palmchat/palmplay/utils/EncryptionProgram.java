package com.telnovel.palmchat.palmplay.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * In-place obfuscation of downloaded videos. Encryption XORs the first HEAD_LENGTH bytes with a
 * key and appends a marker; decryption checks the marker, XORs the head back and cuts the marker
 * off. Each step looks at the marker first, so encrypting an encrypted file or decrypting a plain
 * one changes nothing, and a missing file (e.g. a preview URL) is left alone.
 */
public class EncryptionProgram {

	private static final int HEAD_LENGTH = 1024;

	private static final byte[] KEY = { 0x3C, 0x7A, 0x15, 0x62, 0x4E, 0x29, 0x71, 0x0D };

	private static final byte[] MARKER = { 'P', 'P', 'V', 'E', 'N', 'C', '0', '1' };

	public static void encryption(File file) {
		if (!file.isFile()) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			if (hasMarker(raf)) {
				return;
			}
			long length = raf.length();
			xorHead(raf, (int) Math.min(length, HEAD_LENGTH));
			raf.seek(length);
			raf.write(MARKER);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
	}

	public static void decryption(File file) {
		if (!file.isFile()) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			if (!hasMarker(raf)) {
				return;
			}
			long plainLength = raf.length() - MARKER.length;
			xorHead(raf, (int) Math.min(plainLength, HEAD_LENGTH));
			raf.setLength(plainLength);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
	}

	private static boolean hasMarker(RandomAccessFile raf) throws IOException {
		long length = raf.length();
		if (length < MARKER.length) {
			return false;
		}
		byte[] tail = new byte[MARKER.length];
		raf.seek(length - MARKER.length);
		raf.readFully(tail);
		return Arrays.equals(tail, MARKER);
	}

	/**
	 * XOR is its own inverse, so the same step encrypts and decrypts the head.
	 */
	private static void xorHead(RandomAccessFile raf, int count) throws IOException {
		byte[] head = new byte[count];
		raf.seek(0);
		raf.readFully(head);
		for (int i = 0; i < count; i++) {
			head[i] ^= KEY[i % KEY.length];
		}
		raf.seek(0);
		raf.write(head);
	}

	private static void close(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
