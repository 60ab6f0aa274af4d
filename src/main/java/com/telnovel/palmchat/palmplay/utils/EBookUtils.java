package com.telnovel.palmchat.palmplay.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Obfuscation of downloaded e-books: every byte of the file is XORed with a fixed key, so the
 * reader (BookPageFactory) decrypts the mapped file byte by byte with decryptionByte.
 */
public class EBookUtils {

	private static final int KEY = 0x5A;

	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Transforms the file in place, chunk by chunk. A missing file is left alone.
	 */
	public static void encryptEBook(String path) {
		if (!new File(path).isFile()) {
			return;
		}
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "rw");
			byte[] buffer = new byte[BUFFER_SIZE];
			long position = 0;
			int read;
			while ((read = file.read(buffer)) > 0) {
				for (int i = 0; i < read; i++) {
					buffer[i] = encryptionByte(buffer[i]);
				}
				file.seek(position);
				file.write(buffer, 0, read);
				position += read;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static byte encryptionByte(byte b) {
		return (byte) (b ^ KEY);
	}

	/**
	 * Inverse of encryptionByte.
	 */
	public static byte decryptionByte(byte b) {
		return (byte) (b ^ KEY);
	}
}
