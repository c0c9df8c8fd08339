/*
 * Loads localized UI strings from resources and returns them by index. init parses a language list
 * file, then tries the given locale, the device locale and English, each first in full and then by
 * its two-letter prefix, until a strings file loads. get returns a "?n?" marker for anything not
 * loaded, so lookups work even when nothing loaded.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Strings {
	private static String strings[] = null;
	private static Vector languages = null;
	
	/**
	 * Splits at each separator and trims every piece. A source without a separator gives one
	 * element, and adjacent separators give empty strings, e.g. "a;;b" gives "a", "", "b".
	 */
	private static String[] split(String src, char separator)
	{
		if (src == null)
			return null;
		
		int offset = 0;
		int cur = src.indexOf(separator);
		Vector ret = new Vector();
		while (cur >= 0) {
			ret.addElement(src.substring(offset, cur).trim());
			offset = cur + 1;
			cur = src.indexOf(separator,  offset);
		}
		ret.addElement(src.substring(offset).trim());

		String res[] = new String[ret.size()];
		for (int i = 0; i < ret.size(); i++) {
			res[i] = (String)ret.elementAt(i);
		}
		
		return res;
	}
	
	public static void init(String locale) {
		InputStream stream = openResource("/languageInfo.txt");
		if (stream != null) {
			languages = new Vector();
			// A single read call into a 4096-byte buffer, so at most that much of the language
			// list is parsed.
			byte data[] = new byte[4096];
			try {
				int len = stream.read(data);
				stream.close();
		
				String src = new String(data, 0, len, "UTF-8");
				
				String[] lines = split(src, '\n');
				if (lines != null) {
					for (int i = 0; i < lines.length; i++) {
						String cols[] = split(lines[i], ';');
						if ((cols != null) && (cols.length >= 3)) {
							LanguageInfo info = new LanguageInfo();
							// Each line with at least three columns adds one LanguageInfo, and the
							// trimmed column values are not kept on it.
							cols[0].trim();
							cols[1].trim();
							cols[2].trim().equalsIgnoreCase("true");
							languages.addElement(info);
						}
					}
				}
				
			} catch (IOException iex) {
			}
		}
		
		boolean loaded = false;
		// Stops at the first success. E.g. locale "sv-SE" tries /sv-SE/strings.txt, then
		// /sv/strings.txt, then the device locale the same way, then en.
		for (int i = 0; i < 3 && !loaded; i++) {
			String cur = null;
			switch (i) {
			case 0:
				cur = locale;
				break;
			case 1:
				cur = System.getProperty("microedition.locale");
				break;
			case 2:
				cur = "en";
				break;
			}
			
			if (cur != null && cur.length() > 0) {
				loaded = loadStrings(cur);
				if (!loaded) {
					cur = cur.substring(0, 2);
					loaded = loadStrings(cur);
				}
			}
		}
	}

	private static boolean loadStrings(String language) {
		boolean loaded = false;
		// Uses the language code as a directory, e.g. "/en/strings.txt". A missing file gives a
		// null stream, and readLines then returns null.
		InputStream str = openResource("/" + language + "/strings.txt");
		String strs[] = readLines(str);
		if (strs != null)
		{
			// A successful load replaces any earlier table.
			strings = strs;
			loaded = true;
		}
		
		return loaded;
	}
	
	public static String get(int i) {
		// Out-of-range lookups, or lookups before a table has loaded, return a marker such as
		// "?11?" instead of throwing.
		if (strings == null || i < 0 || i >= strings.length)
			return "?" + i + "?";
		
		return strings[i];
	}

	private static InputStream openResource(String path) {
		InputStream str = null;
		try {
			// path.getClass() is String, so the lookup goes through String's class, and an
			// absolute path resolves from the resource root. Any failure, including a missing
			// resource, returns null.
			str = path.getClass().getResourceAsStream(path);
			if (str == null) {
				throw new IOException("File not found: " + path);
			}
		} catch (Throwable e) {
			str = null;
		}

		return str;
	}

	/**
	 * Reads line from the given InputStream and returns 
	 * them as an array of Strings. Note that first line must contain
	 * number of lines. Example:
	 * 5
	 * first line
	 * second line
	 * 
	 * third line
	 * fourth line
	 * fifth line
	 * 
	 * @param str InputStream
	 * @return Array of Strings
	 */
	private static String[] readLines(InputStream str) {
		String line = null;
		
		/** Used as buffer for reading */
		byte [] charByte = new byte[4096];
		/** Used for read */
		int c;
		int count = 0;
		int index = 0;
		
		String [] lines = null;
		
		if (str != null) {
			try {
				while((c = str.read()) != -1)
				{
					// Carriage returns are dropped, so files with CRLF and LF line ends parse the
					// same.
					if (c != '\r') { 
						if (c == '\n') {
							// Bytes are decoded as UTF-8 only at each newline, so a final line
							// without a trailing newline is never stored.
							line = new String(charByte, 0, count, "UTF-8");
						
							if (lines == null) {
								// The first line sets the array size, e.g. "5" makes five slots.
								// Fewer lines leave trailing nulls. Extra lines throw, and the
								// catch below keeps the lines read so far. A non-numeric count
								// leaves lines null, so the load fails.
								lines = new String[Integer.parseInt(line)];
							}
							else
							{
								lines[index] = line;
								index++;
							}
							count = 0;
						} else {
							// Bytes past 4096 within one line are dropped.
							if (count < 4096) {
								charByte[count] = (byte) c;
								count += 1;
							}
						}
					}
				}
				str.close();
			} 
			catch (Throwable ex) 
			{
				// Fails silently
			}
		}
		
		return lines;
	}
}
