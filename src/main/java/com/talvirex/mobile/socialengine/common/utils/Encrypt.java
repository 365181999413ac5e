/*
 * Turns a string into its MD5 digest written as 32 lower-case hex characters, two per digest byte.
 * Checked exceptions from the digest and encoding lookups are rethrown unchecked.
 */
package com.talvirex.mobile.socialengine.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, used to name cache files after URLs.
     */
    public static String Md5(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                // Masking with 0xff keeps a negative byte unsigned, so -1 prints as ff, and %02x
                // pads small values, so 5 becomes 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
