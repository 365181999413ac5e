/*
 * Caches bitmaps on disk. put writes the bitmap as PNG to a file named from MD5Utils.encryptToMd5
 * of the key and then trims the folder. get decodes the file and refreshes its time, and
 * trimToSize deletes the files touched longest ago until the folder's total fits. put makes the
 * folder again if it has gone.
 */
package com.briralix.ball.lib.imgCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept as files in one folder, one file per key, at most maxByteSize bytes in all. When
 * a put goes over the limit the files least recently used (by modification time, which get
 * refreshes) are deleted first.
 */
public class BitmapDiskLruCache {

    private static final String LOG_TAG = BitmapDiskLruCache.class.getSimpleName();

    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private final File mCacheDir;
    private final long mMaxCacheByteSize;

    private BitmapDiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        mMaxCacheByteSize = maxByteSize;
    }

    /**
     * Opens (creating it if needed) the cache in cacheDir.
     */
    public static BitmapDiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new BitmapDiskLruCache(cacheDir, maxByteSize);
    }

    /**
     * A folder named uniqueName in the app's cache on the SD card when it is mounted, else in
     * the internal cache.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // The external cache folder can be null even while mounted; the internal one is then used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    /**
     * The file a key is kept in.
     */
    public String createFilePath(String key) {
        // A key always maps to the same file, so a second put overwrites the first bitmap.
        return new File(mCacheDir, CACHE_FILENAME_PREFIX + MD5Utils.encryptToMd5(key))
                .getAbsolutePath();
    }

    /**
     * The cached bitmap of the key, or null.
     */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(createFilePath(key));
        if (!file.isFile()) {
            return null;
        }
        // The time is refreshed before decoding, so the file counts as recently used even if
        // decoding fails.
        file.setLastModified(System.currentTimeMillis());
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Stores the bitmap under the key (PNG keeps transparency), then trims the cache to size.
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(createFilePath(key));
            // A failed write is only logged, and the trim below still runs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "put(String key, Bitmap bitmap)", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "put(String key, Bitmap bitmap)", e);
                }
            }
        }
        trimToSize();
    }

    private void trimToSize() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        // Every file in the folder counts toward the size, though only files with the prefix are
        // deleted.
        for (File file : files) {
            size += file.length();
        }
        if (size <= mMaxCacheByteSize) {
            return;
        }
        // Sorted oldest first. With a limit of 100 KB and files of 60, 50 and 40 KB from oldest to
        // newest, the total is 150; deleting the 60 leaves 90 and stops the loop.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.compare(lhs.lastModified(), rhs.lastModified());
            }
        });
        for (File file : files) {
            if (size <= mMaxCacheByteSize) {
                break;
            }
            // Other files are skipped, so the total can stay over the limit when they alone exceed
            // it.
            if (file.isFile() && file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
                size -= file.length();
                file.delete();
            }
        }
    }
}
