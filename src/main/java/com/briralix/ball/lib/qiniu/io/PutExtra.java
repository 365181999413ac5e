/*
 * Public mutable holder for upload options: extra string parameters, a MIME type, a CRC32 mode
 * that defaults to 0 (UNUSE_CRC32), and the checksum value.
 */
package com.briralix.ball.lib.qiniu.io;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();
    public String mimeType;
    public int checkCrc = 0;
    public long crc32;

    public static final int UNUSE_CRC32 = 0;
    public static final int AUTO_CRC32 = 1;
    public static final int SPECIFY_CRC32 = 2;
}
