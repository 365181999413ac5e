package com.briralix.ball.application.space.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads the thumbnails of the phone's album images by their media id, in the background, and
 * keeps them under soft references. A view is tagged with the id it waits for; the thumbnail is
 * only set on it while that tag is unchanged, and the tag is then cleared so the view is not
 * loaded again.
 */
public class AlbumImageLoader {

    private static AlbumImageLoader mInstance;

    /**
     * Keyed by media id. Soft references let the system reclaim thumbnails under memory pressure,
     * so a cached key can still yield null.
     */
    private HashMap<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();

    private AlbumImageLoader() {
    }

    /**
     * Lazy creation without locking; call from the UI thread.
     */
    public static AlbumImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new AlbumImageLoader();
        }
        return mInstance;
    }

    /**
     * Returns the cached thumbnail of the image, or null when it is not loaded or was reclaimed.
     */
    public Drawable getImage(String imageId) {
        if (imageId == null) {
            return null;
        }
        SoftReference<Drawable> reference = mImageCache.get(imageId);
        return reference == null ? null : reference.get();
    }

    public void loadingImage(final ImageView imageView, final String imageId, Context context) {
        // The tag is set first, so a later request for another id on the same reused view takes
        // over. Only the latest request's result is applied.
        imageView.setTag(imageId);
        Drawable cached = getImage(imageId);
        if (cached != null) {
            // A cache hit clears the tag, so a task still pending for this id leaves the view
            // alone.
            imageView.setTag(null);
            imageView.setImageDrawable(cached);
            return;
        }
        final ContentResolver resolver = context.getContentResolver();
        new AsyncTask<Void, Void, Drawable>() {

            @Override
            protected Drawable doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    // Reading a thumbnail queries the media store, so it runs off the UI thread. A
                    // non-numeric id loads nothing.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver,
                            Long.parseLong(imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
                } catch (NumberFormatException e) {
                    // not a media id: nothing to load
                }
                return bitmap == null ? null : new BitmapDrawable(bitmap);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                // Failed loads are not cached, so the next request tries again. The view keeps its
                // tag and current image.
                if (drawable == null) {
                    return;
                }
                // Cached even when the view has moved on, so a later request for this id is served
                // at once.
                mImageCache.put(imageId, new SoftReference<Drawable>(drawable));
                // A view re-tagged for another image, or already cleared, is not touched.
                if (imageId.equals(imageView.getTag())) {
                    imageView.setTag(null);
                    imageView.setImageDrawable(drawable);
                }
            }
        }.execute();
    }
}
