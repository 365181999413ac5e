/*
 * Static helpers that turn possibly null or blank strings into usable values. Emptiness is judged
 * after trimming. The number and boolean parsers fall back to a caller's default instead of
 * throwing. The text checks cover Han script, email shape and line breaks. toInt, toLong and
 * toBoolean all start with isEmpty, so whitespace-only input always takes the default path.
 * bytes2HexString renders bytes through a fixed nibble table, and getApplicationMetaData reads the
 * app's manifest meta-data through the context held by FindBallApp; the class keeps no mutable
 * state.
 */
package com.briralix.ball.lib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.lib.log.SysLog;

import java.util.regex.Pattern;

/**
 * String helpers: emptiness checks, lenient number parsing, and a few text checks used by the
 * input forms.
 */
public class StrUtils {

    /**
     * Tag for SysLog warnings, taken from the class name.
     */
    private static final String LOG_TAG = StrUtils.class.getSimpleName();

    /**
     * The local part allows letters, digits and ._%+-, then comes @, then a domain of letters,
     * digits, dots and hyphens, then a last label of at least two letters. matches() needs the
     * whole string to fit, so leading or trailing spaces fail.
     */
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * The index is a 4-bit value from 0 to 15, mapped to its lower-case hex digit.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Private constructor; only the static members are used.
     */
    private StrUtils() {
    }

    /**
     * True for null, "" and text made of whitespace only.
     */
    public static boolean isEmpty(String str) {
        // trim() strips every character up to U+0020, so tabs and newlines alone count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns "" for null, otherwise the text itself.
     */
    public static String notNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * Parses the trimmed text as an int; empty or unparsable text gives defaultValue.
     */
    public static int toInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            // parseInt accepts an optional sign, and text outside the int range throws and falls
            // to the default. For example "2147483648" gives defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses the trimmed text as a long; empty or unparsable text gives defaultValue.
     */
    public static long toLong(String str, long defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" (any case) and any non-zero number are true, "false" and 0 are false; anything else
     * gives defaultValue.
     */
    public static boolean toBoolean(String str, boolean defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        // Trimmed once, so " TRUE " and " 0 " are still recognised.
        String value = str.trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        try {
            // Numeric text counts by value: "2" and "-1" give true, while "0" and "00" give false.
            // "1.0" cannot be parsed as a long and gives defaultValue.
            return Long.parseLong(value) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Every kind of line break (\r\n, \r, \n) becomes one space; null gives "".
     */
    public static String replaceEnterWithSpace(String str) {
        if (str == null) {
            return "";
        }
        // \r\n is replaced first so that a two-character line end becomes one space, not two. For
        // example "a\r\nb\rc" becomes "a b c".
        return str.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * True when the text holds a Chinese character, i.e. it is text whose pinyin exists and that
     * is matched against names; Latin text is matched against the pinyin instead.
     */
    public static boolean isPinyin(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Each char is tested on its own, and the first Han character returns at once.
            if (Character.UnicodeScript.of(str.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the text as typed (not trimmed) against a plain name@domain.tld form.
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL_PATTERN.matcher(str).matches();
    }

    /**
     * Lower-case hex of the bytes, with separator (when not null) between the byte pairs.
     */
    public static String bytes2HexString(byte[] bytes, String separator) {
        // Null in gives null out, unlike notNullStr and replaceEnterWithSpace, which give "".
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            // Shifting a signed byte copies its sign into the high bits, so the mask keeps only
            // the upper nibble. For example byte -1 gives "ff", and {0x0a, 0x1b} with ":" gives
            // "0a:1b".
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reads a &lt;meta-data&gt; value of the application from the manifest; null when absent.
     */
    public static String getApplicationMetaData(String key) {
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without it the
            // bundle is null and every key reads as absent.
            ApplicationInfo info = FindBallApp.getContext().getPackageManager().getApplicationInfo(
                    FindBallApp.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Any stored type is turned into text, so a numeric meta-data value comes back as
                // its decimal string.
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the method then returns null, the same as for an
            // absent key.
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getApplicationMetaData(String key)", e);
        }
        return null;
    }
}
