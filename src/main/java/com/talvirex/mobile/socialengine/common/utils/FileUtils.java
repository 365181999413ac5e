package com.talvirex.mobile.socialengine.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * The engine's folder on external storage, ShareLib, created when missing; ends with '/'.
     */
    public static String getBasePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ShareLib");
        // The result is not checked; if the folder cannot be made, the path is still returned and
        // later writes to it fail.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Writes the bitmap as PNG to the path; a failure is logged and leaves no usable file.
     */
    public static void saveFile(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error("FileUtils", "saveFile " + path + ": " + e);
        } finally {
            // Closed whether or not writing succeeded, so the file handle is not left open.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("FileUtils", "saveFile " + path + ": " + e);
                }
            }
        }
    }
}
