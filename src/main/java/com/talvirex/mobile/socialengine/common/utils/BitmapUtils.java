package com.talvirex.mobile.socialengine.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talvirex.mobile.socialengine.connection.HttpClientManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class BitmapUtils {

    public interface Callback {
        public void onFinish(Bitmap bitmap);
    }

    /**
     * Downloads and decodes the image on a background thread and hands it to the callback on the
     * main thread. When the download or the decoding fails the failure is logged and the callback
     * is not called.
     */
    public static void loadBitmapFromNetwork(final String url, final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread("se-bitmap-load") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Shares the engine's client, so the same timeouts apply: 15 s to connect and
                    // 30 s per read.
                    HttpResponse response = HttpClientManager.getHttpClient().execute(new HttpGet(url));
                    byte[] data = EntityUtils.toByteArray(response.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    Logger.error("BitmapUtils", "loadBitmapFromNetwork " + url + ": " + e);
                }
                // decodeByteArray gives null rather than throwing when the bytes are not an image,
                // so a failed download and bad data both stop here.
                if (bitmap == null) {
                    Logger.error("BitmapUtils", "no image at " + url);
                    return;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the callback may touch views.
                        callback.onFinish(result);
                    }
                });
            }
        }.start();
    }
}
