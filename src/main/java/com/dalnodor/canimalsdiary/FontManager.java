/*
 * Finds font files in a fixed list of folders and reads each one's full name from its sfnt name
 * table, giving a map from path to name. enumerateFonts calls readFontName on every folder entry
 * and drops any entry that gives null. An entry gives null when it is not TrueType or OpenType,
 * has no name ID 4 record, or fails to read. FONT_DIRS is static and can be assigned, so a change
 * holds for every later call.
 */
package com.dalnodor.canimalsdiary;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Lists the device's font files with the names that their own name tables give.
 */
public class FontManager {

	// The device's font folders; a test points this at a folder of its own.
	static String[] FONT_DIRS = { "/system/fonts", "/system/font", "/data/fonts" };

	private static final int NAME_TAG = 0x6E616D65; // "name"
	/**
	 * In the name table, name ID 4 is the full font name, such as "DejaVu Sans".
	 */
	private static final int FULL_FONT_NAME = 4;

	/**
	 * Maps each font file's path to the font's full name. A file with no readable name is left out.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		for (String dir : FONT_DIRS) {
			// listFiles gives null for a folder that is missing or can't be read, so such folders
			// are skipped. Subfolders reach readFontName too, where opening them throws an
			// IOException and gives null.
			File[] files = new File(dir).listFiles();
			if (files == null)
				continue;
			for (File file : files) {
				String name = readFontName(file);
				if (name != null)
					fonts.put(file.getPath(), name);
			}
		}
		return fonts;
	}

	/**
	 * Reads the full font name from the name table of a TrueType or OpenType file, or gives null.
	 */
	static String readFontName(File file) {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// sfnt versions of TrueType and OpenType files: 1.0, "true" and "OTTO".
			int version = in.readInt();
			if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F)
				return null;

			// Each table record is 16 bytes long, so the record for table i = 2 starts at byte 12
			// + 32 = 44.
			int numTables = in.readUnsignedShort();
			for (int i = 0; i < numTables; i++) {
				// Table records follow the 12-byte offset table: tag, checksum, offset, length.
				in.seek(12 + 16 * i);
				if (in.readInt() != NAME_TAG)
					continue;
				in.skipBytes(4);
				// The offset is an unsigned 32-bit value; the mask keeps an offset above 2 GB from
				// turning negative.
				long table = in.readInt() & 0xFFFFFFFFL;

				// Name table: format, count, string offset, then 12-byte name records.
				in.seek(table + 2);
				// Skips the 2-byte format field and reads count, then the string storage offset,
				// which counts from the table's start.
				int count = in.readUnsignedShort();
				long strings = table + in.readUnsignedShort();
				for (int r = 0; r < count; r++) {
					// Record r = 2, for example, starts at table + 6 + 24 = table + 30.
					in.seek(table + 6 + 12 * r);
					int platformID = in.readUnsignedShort();
					// Skips encodingID and languageID, so the first record with name ID 4 wins,
					// whatever its language.
					in.skipBytes(4);
					int nameID = in.readUnsignedShort();
					int length = in.readUnsignedShort();
					int offset = in.readUnsignedShort();
					if (nameID != FULL_FONT_NAME)
						continue;
					byte[] bytes = new byte[length];
					// The record's offset counts from the string storage, not from the table.
					in.seek(strings + offset);
					in.readFully(bytes);
					// Macintosh names are single bytes; Unicode and Windows names are UTF-16BE.
					return new String(bytes, platformID == 1 ? "ISO-8859-1" : "UTF-16BE");
				}
			}
		} catch (IOException e) {
			// A file too short for these reads ends in EOFException, and an unknown charset ends
			// in UnsupportedEncodingException. Both are IOExceptions, so both give null here.
			Log.d("canimals", "no font name in " + file + ": " + e);
		}
		return null;
	}
}
