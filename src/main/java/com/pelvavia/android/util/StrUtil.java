package com.pelvavia.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * String helpers of the push library: comma-joined tag lists, ISO 8601 times, and the geofence
 * store keys, which are the fence id followed directly by the package name.
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the items with commas, as in "a,b,c"; an empty list gives "".
     */
    public static String getStringFromList(List<String> list) {
        StringBuilder builder = new StringBuilder();
        // The list must not be null.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * Splits on the separator and drops empty pieces, so "" gives an empty list.
     */
    public static List<String> spliteString(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (!isEmpty(str)) {
            // Pattern.quote takes the separator literally, so "." or "|" split as written. For
            // example, "a,,b," with "," gives [a, b].
            for (String item : str.split(java.util.regex.Pattern.quote(separator))) {
                if (item.length() > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * True when the text holds only letters, numbers, Chinese characters and the commas that
     * join tags.
     */
    public static boolean valideStringOnlyHasLNCC(String str) {
        return !isEmpty(str) && str.matches("[A-Za-z0-9\\u4e00-\\u9fa5,]+");
    }

    /**
     * ISO 8601 time in UTC, for example 2014-05-01T08:30:00Z.
     */
    public static String getTimeStringIOS8061(Date date) {
        // A new SimpleDateFormat on each call, since the class is not thread-safe. Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Store key of a geofence: the fence id followed by the package name.
     */
    public static String codeKey(String id, String packageName) {
        // There is no separator: "fence1" and "com.app" give "fence1com.app". Splitting the key
        // therefore needs one of the two parts.
        return id + packageName;
    }

    /**
     * The fence id of a store key, that is the key without the package name at its end.
     */
    public static String decodeA(String key, String packageName) {
        // A key that does not end with the package name comes back unchanged.
        return key.endsWith(packageName) ? key.substring(0, key.length() - packageName.length()) : key;
    }

    /**
     * The package name of a store key, that is the key without the fence id at its start.
     */
    public static String decodeB(String key, String id) {
        // A key that does not start with the id comes back unchanged.
        return key.startsWith(id) ? key.substring(id.length()) : key;
    }

    /**
     * Fence ids arrive URL-encoded from the push server; this gives the readable id.
     */
    public static String decodeC(String id) {
        try {
            // "+" becomes a space and "%2C" becomes ",". A malformed % escape throws
            // IllegalArgumentException to the caller.
            return URLDecoder.decode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return id;
        }
    }
}
