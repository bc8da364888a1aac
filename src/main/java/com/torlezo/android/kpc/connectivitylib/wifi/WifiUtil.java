/*
 * Static helpers around the platform WifiManager cover several jobs: checking and toggling Wi-Fi
 * state, reading the current IP, gateway and SSID, deriving address strings, and filtering scan
 * results. The scan-result helpers change the list they are given in place and return that same
 * list, so they can be chained. getUniqueSortedAndNoneEmptyScanResult does this by first
 * deduplicating and sorting, then dropping entries with an empty SSID. Security is classified by
 * matching a caller-supplied array of capability substrings against ScanResult.capabilities, with
 * Open as the fallback. Most state checks go through isSupported, which only asks whether the
 * Wi-Fi system service exists.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.torlezo.android.kpc.connectivitylib.network.NetworkUtil;
import com.torlezo.android.kpc.utilitylib.StringManipulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public final class WifiUtil {

    private static final String TAG = WifiUtil.class.getSimpleName();

    /**
     * Used by isHexWepKey; matches() requires the whole key to consist of hex digits, not just a
     * part of it.
     */
    private static final Pattern HEX_DIGITS = Pattern.compile("[0-9A-Fa-f]+");

    /**
     * Label returned by getScanResultSecurity when none of the supplied securities appears in the
     * capabilities string.
     */
    public static final String SCAN_RESULT_SECURITY_OPEN = "Open";
    public static final String SCAN_RESULT_SECURITY_WEP = "WEP";
    public static final String SCAN_RESULT_SECURITY_PSK = "PSK";
    public static final String SCAN_RESULT_SECURITY_EAP = "EAP";

    /**
     * Orders scan results by SSID in String natural order, so case matters: "Zeta" sorts before
     * "alpha". Being a non-static inner class, it needs an enclosing WifiUtil instance.
     */
    private class ScanResultComparator implements Comparator<ScanResult> {

        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            return lhs.SSID.compareTo(rhs.SSID);
        }
    }

    private WifiUtil() {
    }

    /**
     * Returns null for a null context; otherwise the value comes from MacIDCreator.
     */
    public static String getMacAddress(final Context context) {
        if (context == null) {
            return null;
        }
        return MacIDCreator.getInstance(context).getMacID();
    }

    /**
     * Wraps a string in double quotes unless it already starts and ends with one; null stays null
     * and empty stays empty. Example: MyNet becomes "MyNet", while "MyNet" comes back unchanged. A
     * one-character string that is a single quote counts as already quoted, because its first and
     * last character are the same.
     */
    public static String convertToQuotedString(String string) {
        if (string == null) {
            return null;
        }
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // If already quoted, return as-is
        final int lastPos = string.length() - 1;
        if (lastPos < 0 || (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }
        return "\"" + string + "\"";
    }

    /**
     * Accepts only keys of exactly 10, 26 or 58 characters that are all hex digits. Example:
     * "0123456789" passes, "012345678G" fails the pattern, and a 13-character key fails the length
     * check.
     */
    public static boolean isHexWepKey(CharSequence wepKey) {
        if (wepKey == null) {
            return false;
        }
        final int len = wepKey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        return HEX_DIGITS.matcher(wepKey).matches();
    }

    /**
     * Any failure, including a null context or a missing service, yields an empty string instead
     * of an exception. Formatter.formatIpAddress turns the int from getIpAddress into dotted form.
     */
    public static String getIPAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Support means only that getSystemService returns a non-null Wi-Fi manager.
     */
    public static boolean isSupported(final Context context) {
        return context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    public static boolean isOn(final Context context) {
        if (isSupported(context)) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        }

        return false;
    }

    /**
     * Returns the manager's result, or false when the Wi-Fi service is absent.
     */
    public static boolean disconnect(final Context context) {
        if (isSupported(context)) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.disconnect();
        }

        return false;

    }

    /**
     * Calls setWifiEnabled only when Wi-Fi is not yet in the wanted state. When it already is,
     * returns true without any call.
     */
    public static boolean setOn(final Context context, final boolean turnOn) {
        if (isSupported(context)) {
            if (isOn(context) != turnOn) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                return wifiManager.setWifiEnabled(turnOn);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires both that the adapter is enabled and that NetworkUtil reports a Wi-Fi connection;
     * isOn is evaluated first, so NetworkUtil is not consulted while Wi-Fi is off.
     */
    public static boolean isConnected(final Context context) {
        if (isOn(context) && NetworkUtil.isWifiConnected(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has three outcomes. It returns null when Wi-Fi is unsupported or off. It returns an empty
     * string when Wi-Fi is on but not connected, or when there is no connection info. Otherwise it
     * returns the SSID exactly as WifiInfo reports it.
     */
    public static String getConnectedSsid(final Context context) {
        if (isSupported(context) && isOn(context)) {
            if (isConnected(context)) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    return info.getSSID();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }

        return null;
    }

    /**
     * Reads the gateway from the DHCP info; on any exception it logs and returns an empty string.
     */
    public static String getGatewayAddress(final Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int gateway = wifiManager.getDhcpInfo().gateway;
            return Formatter.formatIpAddress(gateway);
        } catch (Exception e) {
            Log.d(TAG, "gateway address cannot be taken from wifiManager");
            return "";
        }
    }

    public static String getBroadcastAddress(Context context) {

        String ipAddress = WifiUtil.getIPAddress(context);

        StringBuffer broadcastIpAddress = new StringBuffer();

        List<String> ipAddressParts = StringManipulation.split(ipAddress, "\\.");

        if (ipAddressParts.size() == 4) {
            for (int i = 0; i < ipAddressParts.size() - 1; i++) {
                broadcastIpAddress.append(ipAddressParts.get(i)).append(".");
            }
            broadcastIpAddress.append("255");
        }

        return broadcastIpAddress.toString();
    }

    public static String getScanResultSecurity(final ScanResult scanResult, String[] supportedSecurities) {
        final String cap = scanResult.capabilities;

        // Walks the array from the last entry to the first, so when several entries occur in the
        // capabilities, the later one in the array wins. Example: with {WEP, PSK, EAP},
        // capabilities [WPA2-PSK-CCMP][ESS] give PSK, and [WPA2-EAP-CCMP] gives EAP.
        for (int i = supportedSecurities.length - 1; i >= 0; i--) {
            if (cap.contains(supportedSecurities[i])) {
                return supportedSecurities[i];
            }
        }

        return SCAN_RESULT_SECURITY_OPEN;
    }

    /**
     * getScanResultSecurity returns either an array entry or Open. So this is false exactly when
     * no entry matches and the array does not itself contain Open.
     */
    public static boolean isSupportedScanResultSecurity(final ScanResult scanResult, String[] supportedSecurities) {
        final String security = getScanResultSecurity(scanResult, supportedSecurities);

        for (int i = supportedSecurities.length - 1; i >= 0; i--) {
            if (supportedSecurities[i].equals(security)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes each later entry whose SSID equals an earlier one, keeping the first occurrence, and
     * then sorts by SSID. The input list is modified in place and must therefore be mutable.
     */
    public static List<ScanResult> getUniqueAndSortingScanResult(List<ScanResult> scanResults) {

        if (scanResults.size() > 1) {
            for (int i = 0; i < scanResults.size() - 1; i++) {
                for (int j = i + 1; j < scanResults.size(); j++) {
                    if (scanResults.get(i).SSID.equals(scanResults.get(j).SSID)) {
                        scanResults.remove(j);
                        // Stepping j back after a removal makes the next pass re-check the element
                        // that shifted into position j.
                        j--;
                    }
                }
            }
        }

        // The comparator is an inner class, so a throwaway WifiUtil instance serves as its
        // enclosing instance.
        Collections.sort(scanResults, (new WifiUtil()).new ScanResultComparator());
        return scanResults;
    }

    public static List<ScanResult> getUniqueSortedAndNoneEmptyScanResult(List<ScanResult> scanResults) {
        return getNoneEmptyScanResult(getUniqueAndSortingScanResult(scanResults));
    }

    /**
     * Null or empty input is returned as is. Each entry whose SSID is null or empty is removed in
     * place, and i steps back after a removal so the shifted element is still examined.
     */
    public static List<ScanResult> getNoneEmptyScanResult(List<ScanResult> scanResults) {
        if (scanResults != null && scanResults.size() > 0) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (TextUtils.isEmpty(scanResults.get(i).SSID)) {
                    scanResults.remove(i);
                    i--;
                }
            }
        }
        return scanResults;
    }

    /**
     * Removes in place every result whose classified security is not among supportedSecurities,
     * using the same step-back indexing as the other filters.
     */
    public static List<ScanResult> getOnlySupportedScanResult(List<ScanResult> scanResults, String[] supportedSecurities) {

        for (int i = 0; i < scanResults.size(); i++) {
            if (!WifiUtil.isSupportedScanResultSecurity(scanResults.get(i), supportedSecurities)) {
                scanResults.remove(i);
                i--;
            }
        }

        return scanResults;
    }

    /**
     * Builds a new list, empty for null input, that keeps the order and duplicates of the SSIDs.
     */
    public static List<String> getOnlySSidFromScanResults(List<ScanResult> scanResults) {
        List<String> ssids = new ArrayList<String>();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                ssids.add(scanResult.SSID);
            }
        }
        return ssids;
    }

    public static String getIpAddressFirstThreePart(String address) {

        if (TextUtils.isEmpty(address)) {
            return "";
        }

        List<String> partsOfAddress = StringManipulation.split(address, "\\.");

        if (partsOfAddress.size() != 4) {
            return "";
        }
        partsOfAddress.remove(partsOfAddress.size() - 1);

        return StringManipulation.combineWithDelimeter(partsOfAddress, ".");
    }

    public enum WifiType {
        WIFI_TYPE_WEP,
        WIFI_TYPE_WPA,
        WIFI_TYPE_NOPASS,
        WIFI_TYPE_INVALID
    }

}
