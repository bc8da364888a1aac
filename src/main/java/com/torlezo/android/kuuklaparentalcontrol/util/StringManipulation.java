/*
 * Static helpers for splitting, joining and trimming text: split and splitRows turn a string into
 * a list, and combineLine and combineByDelimeter join lists back. getSubField and deleteFromEnd
 * build on split, so their delimiter is a regular expression. The rest add or remove a leading
 * byte order mark or double quotes, and find the first line that contains a substring.
 */
package com.torlezo.android.kuuklaparentalcontrol.util;

import java.util.ArrayList;
import java.util.List;

/**
 * STRING UTILS
 * 
 */

public final class StringManipulation {

    /**
     * Unicode byte order mark, U+FEFF, as a single char.
     */
    private static final String UTF8_BOM = "\uFEFF";

    private StringManipulation() {
    }

    public static List<String> splitRows(String data) {
        return split(data, "\n");
    }

    /**
     * The delimiter is a regex for String.split, and trailing empty tokens are dropped: "a,b,,"
     * with "," gives [a, b]. A null line throws NullPointerException.
     */
    public static List<String> split(String line, String delimeter) {
        List<String> stringList = new ArrayList<String>();

        String[] strTokens = line.split(delimeter);
        for (String strToken : strTokens) {
            stringList.add(strToken);
        }

        return stringList;
    }

    /**
     * Joins with newlines and adds none after the last line; an empty list gives "".
     */
    public static String combineLine(List<String> lines) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            buffer.append(lines.get(i));
            if (i != lines.size() - 1) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    public static String combineByDelimeter(List<String> lines,
            String delimeter) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            buffer.append(lines.get(i));
            if (i != lines.size() - 1) {
                buffer.append(delimeter);
            }
        }
        return buffer.toString();

    }

    /**
     * Returns null when index is past the last token; a negative index throws from List.get.
     */
    public static String getSubField(String data, int index, String delimeter) {
        List<String> lines = split(data, delimeter);

        if (index >= lines.size()) {
            return null;
        }

        return lines.get(index);
    }

    /**
     * Removes only one leading mark; a second one stays.
     */
    public static String removeUTF8BOM(String data) {
        if (data.startsWith(UTF8_BOM)) {
            data = data.substring(1);
        }
        return data;
    }

    public static String addUTF8BOM(String data) {
        if (data.startsWith(UTF8_BOM)) {
            return data;
        }

        return UTF8_BOM + data;
    }

    public static String getContainsLine(List<String> lines,
            String containsString) {
        for (String line : lines) {
            if (line.contains(containsString)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Drops the last level tokens and rejoins the rest. Only the escaped dot is turned back into a
     * literal for rejoining: "a.b.c" with "\\." and level 1 gives "a.b", and level 3 gives "".
     */
    public static String deleteFromEnd(String data, String delimeter, int level) {
        List<String> tokens = split(data, delimeter);
        if (tokens.size() < level) {
            return null;
        }
        String realDelimiter = delimeter;
        if (delimeter.equals("\\.")) {
            realDelimiter = ".";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tokens.size() - level; i++) {
            if (i != 0) {
                buffer.append(realDelimiter);
            }
            buffer.append(tokens.get(i));
        }

        return buffer.toString();
    }

    public static String addDoubleQuot(String data) {
        return "\"" + data + "\"";
    }

    /**
     * Removes every double quote, including ones inside the text, not only those at the ends.
     */
    public static String removeDoubleQuot(String data) {
        return data.replace("\"", "");
    }
}
