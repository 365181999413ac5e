package com.talvirex.mobile.socialengine.cache;

import android.content.Context;

/**
 * The engine's image loader. The app carries it as com.briralix.ball.lib.imgCache.BitmapManager
 * (built on this engine's Encrypt and HttpClientManager); the engine's screens reach that one
 * through this class.
 */
public final class BitmapManager {

    /**
     * Only a renaming of the app's listener, so an instance of this type passes wherever the app's
     * loader expects its own listener type.
     */
    public interface OnImageLoadCompleteListener
            extends com.briralix.ball.lib.imgCache.BitmapManager.OnImageLoadCompleteListener {
    }

    /**
     * Holds only static methods and is never instantiated.
     */
    private BitmapManager() {
    }

    /**
     * The shared loader; cacheDir is used when the loader is first made.
     */
    public static com.briralix.ball.lib.imgCache.BitmapManager from(Context context, String cacheDir) {
        return com.briralix.ball.lib.imgCache.BitmapManager.from(context, cacheDir);
    }
}
