package com.torlezo.android.kpc.utilitylib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class handles operations about string     
 */
public final class StringManipulation {
    private final static String UTF8_BOM = "\uFEFF";

    private StringManipulation() {

    }

    public static List<String> splitRows(String value) {
        return split(value, "\n");
    }

    public static List<String> split(String value, String deliminator) {
        List<String> result = new ArrayList<String>();
        String[] splitedValue = value.split(deliminator);
        for (String str : splitedValue)
            result.add(str);
        return result;
    }

    public static String combineLine(String[] line) {
        if (line == null)
            return "";
        List<String> lineList = new ArrayList<String>(Arrays.asList(line));
        return combineLine(lineList);
    }

    public static String combineLine(List<String> line) {
        if (line == null)
            return "";
        return combineWithDelimeter(line, "\n");
    }

    /**
     * this method concat strings from a list by using the specific
     * deliminator.
     * 
     * @param line
     * @param deliminator
     * @return
     */
    public static String combineWithDelimeter(List<String> line, String deliminator) {
        StringBuffer result = new StringBuffer();
        if (line != null) {
            String valueDeliminator = "";
            if (deliminator != null)
                valueDeliminator = deliminator;
            for (int nI = 0; nI < line.size(); nI++) {
                result.append(line.get(nI));
                if (nI != line.size() - 1)
                    result.append(valueDeliminator);
            }
        }
        return result.toString();
    }

    /**
     * this method concat strings from a string array by using the specific deliminator.
     * 
     * @param line
     * @param deliminator
     * @return
     */
    public static String combineWithDelimeter(String[] line, String deliminator) {
        if (line == null)
            return "";
        List<String> splitedValue = new ArrayList<String>(Arrays.asList(line));
        return combineWithDelimeter(splitedValue, deliminator);
    }

    /**
     * this method get the sub value from a string by using deliminator and
     * number of sub value.
     * 
     * @param line
     * @param subValue
     * @param deliminator
     * @return
     */
    public static String getSubField(String line, int subValue, String deliminator) {
        List<String> splitedValue = split(line, deliminator);
        if (subValue >= splitedValue.size())
            return null;
        return splitedValue.get(subValue);
    }

    public static String removeUTF8BOM(String line) {
        if (line.startsWith(UTF8_BOM)) {
            line = line.substring(1);
        }
        return line;
    }

    public static String addUTF8BOM(String line) {
        if (line.startsWith(UTF8_BOM)) {
            return line;
        } else {
            return (UTF8_BOM + line);
        }

    }

    /**
     * this method gets line, which include the pattern, from a list of lines
     * 
     * @param lines
     * @param pattern
     * @return
     */
    public static String getContainsLine(List<String> lines, String pattern) {
        Iterator<String> iterator = lines.iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();
            if (line.contains(pattern))
                return line;
        }
        return null;
    }

    /**
     * this method is used to delete sub value from end of line.
     * 
     * @param line
     * @param deliminator
     * @param numberOfField
     * @return
     */
    public static String deleteFromEnd(String line, String deliminator, int numberOfField) {
        List<String> splitedValue = split(line, deliminator);
        if (splitedValue.size() < numberOfField)
            return null;
        if (deliminator.equals("\\."))
            deliminator = ".";
        StringBuffer buffer = new StringBuffer();
        for (int nI = 0; nI < splitedValue.size() - numberOfField; nI++) {
            if (nI != 0)
                buffer.append(deliminator);
            buffer.append(splitedValue.get(nI));
        }
        return buffer.toString();
    }

    /**
     * this method add " sign to start and end of the value.
     * 
     * @param value
     * @return "value"
     */
    public static String addDoubleQuot(String value) {
        return "\"" + value + "\"";
    }

    /**
     * this method remove " sign from the value.
     * 
     * @param value
     * @return value without " sign
     */
    public static String removeDoubleQuot(String value) {
        String result = value.replace("\"", "");
        return result;
    }

    /**
     * this method add prefix to the input value.
     * 
     * @param str
     * @param prefix
     * @return prefix+str
     */
    public static String addPrefix(String str, String prefix) {
        return prefix + str;
    }

    /**
     * this method add prefix to the all values.
     * 
     * @param linkedList
     * @param prefix
     * @return list with prefixed values
     */
    public static List<String> addPrefixToList(List<String> linkedList, String prefix) {
        List<String> list = new ArrayList<String>();
        if (linkedList != null)
            for (int nI = 0; nI < linkedList.size(); nI++)
                list.add(addPrefix(linkedList.get(nI), prefix));

        return list;
    }

    /**
     * return filename from a path.
     * 
     * @param value
     * @return filename
     */
    public static String getFilenameFromPath(String value) {
        String result = new String();
        // A path with no "/" is the file name itself.
        if (value != null)
            result = value.substring(value.lastIndexOf("/") + 1);
        return result;
    }

    /**
     * return filename list from a path list.
     * 
     * @param linkedList
     * @return filename list
     */
    public static List<String> getFilenamesFromPathList(List<String> linkedList) {
        List<String> list = new ArrayList<String>();
        if (linkedList != null) {
            for (int nI = 0; nI < linkedList.size(); nI++) {
                list.add(getFilenameFromPath(linkedList.get(nI)));
            }
        }
        return list;
    }
}
