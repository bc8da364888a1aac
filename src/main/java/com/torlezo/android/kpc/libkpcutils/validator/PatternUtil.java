/*
 * Static validators that return false for null or empty input and otherwise match the whole
 * string: web URLs and e-mail addresses through Android's Patterns; user names, person names,
 * phone numbers and UUIDs through regular expressions compiled on every call; and an 11-digit
 * number whose last two digits must equal check digits computed from the first nine. No state is
 * shared, so the methods can be called in any order.
 */
package com.torlezo.android.kpc.libkpcutils.validator;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public final class PatternUtil {
    private static final int CITIZEN_NO_LENGTH = 11;
    private static final String LOCAL_FILE_URL = "file://";

    private PatternUtil() {
    }

    public static boolean isUrl(String value, boolean allowFile) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {
            bResult = Patterns.WEB_URL.matcher(value).matches();
            if (!bResult && allowFile) {
                bResult = value.startsWith(LOCAL_FILE_URL);
            }
        }
        return bResult;
    }

    public static boolean isMail(String value) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {
            bResult = Patterns.EMAIL_ADDRESS.matcher(value).matches();
        }
        return bResult;
    }

    /*
    a-z,A-Z,0-9,_ . -
     */
    public static boolean isUserName(String value) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {
            String mask = "[a-zA-Z0-9_\\.-]*";
            bResult = Pattern.compile(mask, Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        return bResult;
    }

    /*
    a-z,Türkçe karakterler, boşluk []
     */
    public static boolean isPersonName(String value) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {

            // Allows at most one space, and either letter run may be empty, so "Ab Cd" and "Ab"
            // match, two spaces fail, and a lone space also matches.
            String mask = "[a-zA-ZçÇğĞıİöÖşŞüÜ]*[ ]{0,1}[a-zA-ZçÇğĞıİöÖşŞüÜ]*";

            bResult = Pattern.compile(mask, Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        return bResult;
    }

    /*
    Cell phone numbers with an optional +country code and an optional area code in parentheses;
    digits may be separated by '-', ' ' or '.'
     */
    public static boolean isCellPhone(String value) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {
            // An optional "+digits" group and an optional "(digits)" group, each followed by any
            // separators, then a body that starts and ends with a digit and is at least four
            // characters long, so "+12 (34) 5678" matches and "123" fails.
            String mask = "(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])";
            bResult = Pattern.compile(mask, Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        return bResult;
    }


    public static boolean isUuid(String value) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(value)) {
            String mask = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";
            bResult = Pattern.compile(mask, Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        return bResult;
    }

    public static boolean isTcNo(String tcNo) {

        boolean kvkkTcCheckResult = false;
        if (!TextUtils.isEmpty(tcNo)) {
            if (tcNo.length() == CITIZEN_NO_LENGTH) {
                // Non-digit characters make parseLong throw NumberFormatException out of this
                // method; a leading zero is fine because the length was checked on the string.
                long ATCNO = Long.parseLong(tcNo);
                // Dropping the two check digits leaves the first nine, which the steps below take
                // off right to left, so C1 is the ninth digit and C9 the first.
                long BTCNO = ATCNO / 100;

                long C1 = BTCNO % 10;
                BTCNO /= 10; // 9
                long C2 = BTCNO % 10;
                BTCNO /= 10; // 8
                long C3 = BTCNO % 10;
                BTCNO /= 10; // 7
                long C4 = BTCNO % 10;
                BTCNO /= 10; // 6
                long C5 = BTCNO % 10;
                BTCNO /= 10; // 5
                long C6 = BTCNO % 10;
                BTCNO /= 10; // 4
                long C7 = BTCNO % 10;
                BTCNO /= 10; // 3
                long C8 = BTCNO % 10;
                BTCNO /= 10; // 2
                long C9 = BTCNO % 10;
                BTCNO /= 10; // 1

                // Worked example for 123456789: C1+C3+C5+C7+C9 = 25, times 3 = 75, plus the even
                // sum 20 gives 95, so Q1 = (10 - 5) % 10 = 5; Q2 uses (20 + 5) * 3 + 25 = 100, so
                // Q2 = (10 - 0) % 10 = 0.
                long Q1 = ((10 - ((((C1 + C3 + C5 + C7 + C9) * 3) + (C2 + C4 + C6 + C8)) % 10)) % 10);
                long Q2 = ((10 - (((((C2 + C4 + C6 + C8) + Q1) * 3) + (C1 + C3 + C5 + C7 + C9)) % 10)) % 10);

                // This rebuilds the number with the computed check digits, so 12345678950 passes
                // and 12345678901 does not.
                long checksum = ((ATCNO / 100) * 100) + (Q1 * 10) + Q2;

                if (checksum == ATCNO) {
                    kvkkTcCheckResult = true;
                }
            }
        }


        return kvkkTcCheckResult;
    }


}
