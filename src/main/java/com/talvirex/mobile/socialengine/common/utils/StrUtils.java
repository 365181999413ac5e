package com.talvirex.mobile.socialengine.common.utils;

public class StrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Length as the networks count it for their 140 limit: each Chinese or other non-ASCII
     * character counts one, and ASCII characters count half, rounded up. For example "ab" counts
     * 1, "abc" 2 and "足球" 2.
     */
    public static int countCharacter(String str) {
        // A null string throws here; isEmpty is the check that accepts null.
        int halves = 0;
        for (int i = 0; i < str.length(); i++) {
            halves += str.charAt(i) < 128 ? 1 : 2;
        }
        // Adding one before halving rounds up: "abc" gives 3 halves and counts 2.
        return (halves + 1) / 2;
    }
}
