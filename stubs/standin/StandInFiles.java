/*
 * Stand-in for the files kept on the bus router, the online store and the image host: the bytes of
 * items, packs and pictures, generated from their names so the same name always gives the same file.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds file contents: filler bytes, solid-colour PNG pictures, UTF-8 text and pack zips.
 */
final class StandInFiles {

	/** Fixed entry time, so a pack zip has the same bytes (and length) on every build. */
	private static final long ZIP_TIME = 1451606400000L;

	private StandInFiles() {
	}

	/** size filler bytes, seeded by the name. */
	static byte[] bytes(String name, int size) {
		byte[] data = new byte[size];
		new Random(name.hashCode()).nextBytes(data);
		return data;
	}

	static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** A zip holding one entry per name, stored in the map's order. */
	static byte[] zip(Map<String, byte[]> entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				ZipEntry zipEntry = new ZipEntry(entry.getKey());
				zipEntry.setTime(ZIP_TIME);
				zip.putNextEntry(zipEntry);
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A width x height RGB PNG in one colour, picked from the name. */
	static byte[] png(String name, int width, int height) {
		int hash = name.hashCode();
		byte r = (byte) (64 + (hash & 0x7f));
		byte g = (byte) (64 + ((hash >> 8) & 0x7f));
		byte b = (byte) (64 + ((hash >> 16) & 0x7f));
		byte[] raw = new byte[height * (1 + width * 3)];
		int i = 0;
		for (int y = 0; y < height; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < width; x++) {
				raw[i++] = r;
				raw[i++] = g;
				raw[i++] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(8); // bit depth
		header.write(2); // colour type: RGB
		header.write(0); // compression
		header.write(0); // filter
		header.write(0); // interlace

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, data.length);
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
