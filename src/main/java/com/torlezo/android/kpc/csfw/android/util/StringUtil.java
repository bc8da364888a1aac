package com.torlezo.android.kpc.csfw.android.util;

import java.util.Vector;

/**
 * Utility class for manipulating strings.
 */
public class StringUtil {
	private static final String	CRLF	= "\r\n";
	private static final String	HT		= "\t";

	/**
	 * Private constructor.
	 */
	private StringUtil() {

	}

	/**
	 * Each character of delim is a separate one-character delimiter. For example, split("a,b;c",
	 * ",;") gives ["a", "b", "c"].
	 */
	public static String[] split(String str, String delim) {
		String[] delimiters = new String[delim.length()];
		for (int i = 0; i < delim.length(); i++) {
			delimiters[i] = new String("" + delim.charAt(i));
		}

		return split(str, delimiters);
	}

	/**
	 * Splits the provided string and returns an array with the splits.
	 * 
	 * @param str
	 *            The string to split.
	 * @param delim
	 *            The list of delimiters.
	 * @return An array with the splits.
	 */
	public static String[] split(String str, String[] delim) {
		int k;
		Vector<Integer> indexLocation = new Vector<Integer>(10);
		Vector<String> indexDelim = new Vector<String>(10);
		int curIndex;

		// Records every occurrence of each delimiter. The search resumes past each match, so
		// matches of the same delimiter never overlap.
		for (int i = 0; i < delim.length; i++) {
			curIndex = str.indexOf(delim[i]);
			while (curIndex >= 0) {
				indexLocation.addElement(new Integer(curIndex));
				indexDelim.addElement(delim[i]);
				curIndex = str.indexOf(delim[i], curIndex + delim[i].length());
			}
		}

		k = indexLocation.size();
		// Selection sort by position. The delimiter list is swapped in step so each position stays
		// paired with the delimiter found there.
		for (int i = 0; i < k; i++) {
			int minIndexValue = indexLocation.elementAt(i).intValue();
			for (int j = i + 1; j < k; j++) {
				if (indexLocation.elementAt(j).intValue() < minIndexValue) {
					Integer temp = indexLocation.elementAt(i);
					indexLocation.setElementAt(indexLocation.elementAt(j), i);
					indexLocation.setElementAt(temp, j);
					String tempDelim = indexDelim.elementAt(i);
					indexDelim.setElementAt(indexDelim.elementAt(j), i);
					indexDelim.setElementAt(tempDelim, j);
					minIndexValue = indexLocation.elementAt(i).intValue();
				}
			}
		}
		// k matches give k + 1 pieces. Leading, trailing or adjacent delimiters give empty
		// strings: split(",a,", ",") gives ["", "a", ""].
		String[] returnValue = new String[k + 1];

		if (k == 0) {
			returnValue[0] = str;
		}
		else {
			returnValue[0] = str.substring(0, indexLocation.elementAt(0).intValue());
			int i;
			for (i = 1; i < k; i++) {
				String delimiter = indexDelim.elementAt(i - 1);
				returnValue[i] = str.substring(indexLocation.elementAt(i - 1)
						.intValue() + delimiter.length(), indexLocation.elementAt(i)
						.intValue());
			}
			String delimiter = indexDelim.elementAt(i - 1);
			int startIndex = indexLocation.elementAt(i - 1).intValue()
					+ delimiter.length();
			if (startIndex < str.length()) {
				returnValue[i] = str.substring(startIndex);
			}
			else {
				returnValue[i] = "";
			}
		}

		return returnValue;
	}

	/**
	 * Joins the provided strings with the separator.
	 * 
	 * @param strings
	 *            The strings to join.
	 * @param separator
	 *            The separator.
	 * @return The joined string.
	 */
	public static String join(String[] strings, String separator) {
		// strings must hold at least one element, because strings[0] is read unconditionally.
		StringBuffer sb = new StringBuffer(strings[0]);
		int length = strings.length;

		for (int i = 1; i < length; i++) {
			sb.append(separator);
			sb.append(strings[i]);
		}

		return sb.toString();
	}

	/**
	 * Converts the given vector to a String array.
	 * 
	 * @param vector
	 *            The vector.
	 * @return The corresponding String array.
	 */
	public static String[] getStringArray(Vector vector) {
		if (vector == null) {
			return null;
		}

		String[] array = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			array[i] = (String) vector.elementAt(i);
		}

		return array;
	}

	/**
	 * Converts the given array to a Vector.
	 * 
	 * @param array
	 *            The array.
	 * @return The corresponding Vector object.
	 */
	public static Vector getVectorFromArray(Object[] array) {
		Vector vector = new Vector(array.length);
		for (int i = 0; i < array.length; i++) {
			vector.addElement(array[i]);
		}

		return vector;
	}

	/**
	 * Finds location where there's an empty line occurrence: \r\n\r\n.
	 * 
	 * @param source
	 *            The source string to search.
	 * @return The location of the empty line if it exists, -1 otherwise.
	 */
	public static int findEmptyLine(String source) {
		// Matches "\n", then any number of '\r', then "\n", so both "\n\n" and "\r\n\r\n" count.
		// Returns the index just after the second '\n': "a\r\n\r\nb" gives 5.
		int pos = 0;

		while (true) {
			pos = source.indexOf("\n", pos);
			if (pos == -1) {
				return pos;
			}
			pos++;

			while (pos < source.length() && source.charAt(pos) == '\r') {
				pos++;
			}

			if (pos < source.length() && source.charAt(pos) == '\n') {
				pos++; // position on character after empty line
				break;
			}
		}

		return pos;
	}

	/**
	 * Removes white spaces from provided str.
	 * 
	 * @param str
	 *            The string to remove spaces on.
	 * @return The trimmed string.
	 */
	public static String removeBlanks(String str) {
		return removeChar(str, ' ');
	}

	/**
	 * Removes back slashes from provided str.
	 * 
	 * @param str
	 *            The string to remove slashes on.
	 * @return The trimmed string.
	 */
	public static String removeBackslashes(String str) {
		return removeChar(str, '\\');
	}

	/**
	 * Removes the given character from provided str.
	 * 
	 * @param str
	 *            The string to remove char on.
	 * @param c
	 *            The character to remove.
	 * @return The trimmed string.
	 */
	public static String removeChar(String str, char c) {
		if (str == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(str);

		// Walks backward so that deleting a character does not shift the indices still to be
		// checked.
		for (int i = sb.length() - 1; i >= 0; i--) {
			if (c == sb.charAt(i)) {
				sb.deleteCharAt(i);
			}
		}

		return sb.toString();
	}

	/**
	 * Folds the line at commas, indenting each following line with a tab.
	 * 
	 * @param original
	 *            The original string.
	 * @return The folded string.
	 */
	public static String fold(String original) {
		String[] lines = StringUtil.split(original, ",");
		StringBuffer output = new StringBuffer();

		for (int i = 0; i < lines.length; i++) {
			// Every line, including the last, ends with CRLF. fold("a,b") gives "a,\r\n\tb\r\n".
			String line = lines[i] + (i != lines.length - 1 ? "," : "");
			output.append((i == 0 ? "" : HT) + line + CRLF);
		}

		return output.toString();
	}

	/**
	 * Compares two strings ignoring the case.
	 * 
	 * @param s1
	 *            The first string.
	 * @param s2
	 *            The second string.
	 * @return True if the strings are equal ignoring case, false otherwise.
	 */
	public static boolean equalsIgnoreCase(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 != null && s2 != null) {
			return s1.toLowerCase().equals(s2.toLowerCase());
		}

		return false;

	}

	/**
	 * Converts a string value to boolean.
	 * 
	 * @param value
	 *            The string value.
	 * @return The boolean value.
	 */
	public static boolean getBooleanValue(String value) {
		if (value != null && !value.equals("") && equalsIgnoreCase(value, "true")) {
			return true;
		}

		return false;
	}

	/**
	 * Removes the given character at the beginning and end of input.
	 * 
	 * @param input
	 *            The string to trim.
	 * @param character
	 *            The character to remove.
	 * @return The trimmed string.
	 */
	public static String trim(String input, char character) {
		if (input == null) {
			return null;
		}

		if (input.length() == 0) {
			return "";
		}

		int startIndex = 0;
		int endIndex = input.length() - 1;

		// Strips runs of the character from both ends: trim("--a-", '-') gives "a". Input made
		// only of that character gives "".
		while (input.charAt(startIndex) == character) {
			startIndex++;
			if (startIndex > endIndex) {
				return "";
			}
		}

		while (input.charAt(endIndex) == character) {
			endIndex--;
			if (endIndex < startIndex) {
				return "";
			}
		}

		return input.substring(startIndex, endIndex + 1);
	}

	public static boolean isNullOrEmpty(String str) {
		if (str == null) {
			return true;
		}

		// Whitespace-only strings also count as empty.
		if (str.trim().equals("")) {
			return true;
		}

		return false;
	}

	public static String extractAddressFromUrl(String url, String protocol) {
		// check for protocol
		String protocolString = protocol + "://";
		if (url.startsWith(protocolString)) {
			// remove protocol from url
			url = url.substring(protocolString.length(), url.length());
		}

		int colonIndex = url.indexOf(':');
		if (colonIndex >= 0) {
			url = url.substring(0, colonIndex);
		}

		int slashIndex = url.indexOf('/');
		if (slashIndex >= 0) {
			url = url.substring(0, slashIndex);
		}

		int queryIndex = url.indexOf('?');

		if (queryIndex >= 0) {
			url = url.substring(0, queryIndex);
		}

		return url;
	}

	public static String extractAddressFromUrl(String url) {
		int start = 0;
		String temp;

		if (url.startsWith("https://")) {
			start = 8;
		}
		else if (url.startsWith("http://")) {
			start = 7;
		}

		temp = url.substring(start);
		int index = temp.indexOf('/');
		if (index >= 0) {
			// index is relative to temp, so start is added to map it back into url.
			temp = url.substring(0, index + start);
		}
		else {
			temp = url;
		}

		return temp;
	}

	public static String removePortFromUrl(String url, String protocol) {
		int start = url.startsWith(protocol + "://") ? protocol.length() + 3 : 0;
		int end = url.indexOf(':', start);

		if (end >= 0) {
			start = url.indexOf('/', end);
			url = url.substring(0, end) + (start >= 0 ? url.substring(start) : "");
		}

		return url;
	}

	public static String removeProtocolFromUrl(String url) {
		int protocolEndIndex = url.indexOf("://");

		if (protocolEndIndex != -1) {
			url = url.substring(protocolEndIndex + 3);
		}

		return url;
	}

	public static String getProtocolFromUrl(String url) {
		int protocolEndIndex = url.indexOf("://");

		// Greater than zero, so "://x", with an empty scheme, gives null.
		if (protocolEndIndex > 0) {
			return url.substring(0, protocolEndIndex);
		}
		else {
			return null;
		}
	}

	public static boolean isValidProtocol(String url) {
		String protocol = StringUtil.getProtocolFromUrl(url);
		if (protocol == null) {
			return false;
		}

		if (protocol.equals("http") || protocol.equals("https")) {
			return true;
		}

		return false;
	}

	public static boolean endsWithIgnoreCase(String source, String pattern) {
		return source.toLowerCase().endsWith(pattern.toLowerCase());
	}

	public static String replaceAll(String source, char pattern, char replacement) {
		StringBuffer buffer = new StringBuffer(source);
		for (int k = 0; k < buffer.length(); k++) {
			char c = buffer.charAt(k);
			if (c == pattern) {
				buffer.setCharAt(k, replacement);
			}
		}
		return buffer.toString();
	}

	public static String replaceAll(String source, String pattern, String replacement) {
		int fromIndex = 0;
		int newfromIndex;
		StringBuffer buffer = new StringBuffer();
		int index = source.indexOf(pattern);
		while (index != -1) {
			buffer.append(source.substring(fromIndex, index));
			buffer.append(replacement);
			// Matches are replaced left to right without overlap: replaceAll("aaa", "aa", "b")
			// gives "ba".
			if ((index + pattern.length()) < source.length()) {
				newfromIndex = index + pattern.length();
				index = source.indexOf(pattern, index + pattern.length());
			}
			else {
				newfromIndex = source.length();
				index = -1;
			}
			fromIndex = newfromIndex;
		}
		if (fromIndex < source.length()) {
			buffer.append(source.substring(fromIndex));
		}
		return buffer.toString();
	}

	public static int lastIndexOf(String source, char target) {
		int length;
		if (source == null) {
			return -1;
		}
		length = source.length();
		for (int i = length - 1; i >= 0; i--) {
			if (source.charAt(i) == target) {
				return i;
			}
		}
		return -1;
	}

	public static String simplifyFileName(String str) {
		int index;
		int size;
		String token;
		Vector<String> list;
		StringBuffer buffer;

		String[] splits = split(str, "/");

		index = 0;
		list = new Vector<String>();

		for (int i = 0; i < splits.length; i++) {
			token = splits[i];

			// ".." drops the previous segment and "." is skipped. "a/./b/../c" gives "a/c". A
			// leading "/" yields an empty first segment, so absolute paths stay absolute. A ".."
			// with no segment before it to drop stays, so "../a" gives "../a".
			if ("..".equals(token)) {
				size = list.size();
				if (size > 0 && !"..".equals(list.lastElement())) {
					list.removeElementAt(size - 1);
				} else {
					list.addElement(token);
				}
			}
			else if (".".equals(token)) {
				continue;
			}
			else {
				list.addElement(token);
			}
		}

		buffer = new StringBuffer();
		while (index < list.size()) {
			if (index > 0) {
				buffer.append("/");
			}

			buffer.append(list.elementAt(index));
			index++;
		}

		return buffer.toString();
	}
}
