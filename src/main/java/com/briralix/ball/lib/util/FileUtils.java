/*
 * Wraps plain java.io work on files under the external storage: mount check, existence test, copy,
 * delete, byte writes and emptying a folder tree. Every write goes through openOutput, which makes
 * missing parent folders and truncates an existing file. Streams are closed through close, which
 * logs instead of throwing. I/O failures come back as false plus a SysLog warning rather than as
 * an exception.
 */
package com.briralix.ball.lib.util;

import android.os.Environment;

import com.briralix.ball.lib.log.SysLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's folder on the external storage (SD card).
 */
public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * The app's own folder on the SD card, with a trailing separator.
     */
    public static final String APP_DIR_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/findball/";

    private FileUtils() {
    }

    /**
     * True when the external storage is mounted for reading and writing.
     */
    public static boolean isSDCardAvailableToAccess() {
        // A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY, so this returns false for it.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the path names an existing regular file.
     */
    public static boolean isFileExists(String path) {
        // A directory at path gives false.
        return !StrUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Copies srcPath to destPath, creating the destination folders and overwriting an existing
     * file. Returns false when the source is missing or the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFileExists(srcPath) || StrUtils.isEmpty(destPath)) {
            return false;
        }
        // Two paths naming the same file count as already copied. Opening the destination for
        // output first would truncate the source before it was read.
        if (new File(srcPath).getAbsolutePath().equals(new File(destPath).getAbsolutePath())) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(srcPath);
            // saveFile closes the output. The input is closed in finally here, whether the copy
            // succeeded or failed.
            return saveFile(in, destPath);
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "copyFile(String srcPath, String destPath)", e);
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Deletes the file; true when it is gone afterwards (also when it never existed).
     */
    public static boolean removeFile(String path) {
        if (StrUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // delete decides the result only when the file exists. A directory that is not empty
        // cannot be deleted and gives false.
        return !file.exists() || file.delete();
    }

    /**
     * Writes the bytes to path, creating the folders and replacing any existing file.
     */
    public static boolean saveFileFromBytes(byte[] data, String path) {
        if (data == null || StrUtils.isEmpty(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            // openOutput truncates an existing file, so a write that fails part way leaves it
            // partly written.
            out = openOutput(path);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "saveFileFromBytes(byte[] data, String path)", e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Deletes every file below the folder (sub-folders included) but keeps the folders
     * themselves, so the app's image folders stay usable. A missing folder counts as cleared.
     */
    public static boolean deleteImagesFromFloder(String folderPath) {
        if (StrUtils.isEmpty(folderPath)) {
            return false;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return true;
        }
        boolean result = true;
        // listFiles gives null when the path is not a folder or cannot be read. Nothing is then
        // deleted and true is returned, so a plain file path stays in place.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // &= does not short-circuit, so every file is still tried after a failure, and
                    // the result is false if any deletion failed.
                    result &= deleteImagesFromFloder(file.getAbsolutePath());
                } else {
                    result &= file.delete();
                }
            }
        }
        return result;
    }

    private static boolean saveFile(InputStream in, String destPath) throws IOException {
        OutputStream out = null;
        try {
            out = openOutput(destPath);
            // Copies in 8 KiB chunks. write is given count because the last read usually fills
            // only part of the buffer.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return true;
        } finally {
            close(out);
        }
    }

    private static OutputStream openOutput(String path) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Without the append flag, FileOutputStream truncates an existing file.
        return new FileOutputStream(path);
    }

    /**
     * Taking a Closeable lets one helper close both stream kinds. A null value is ignored, which
     * suits finally blocks where opening failed.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "close", e);
            }
        }
    }
}
