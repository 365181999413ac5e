/*
 * Loads drawables for ImageViews on background threads, first by decoding a local path and, if
 * that fails, through the application's image download for a URL. A lazily created singleton holds
 * a soft-reference cache keyed by local path, a map of views waiting on each path, and running and
 * waiting thread lists that bound how many loaders run at once. loadingImage tags each view with
 * its path, and the completion handler sets the image only on views whose tag still matches. A
 * loader that finishes starts the next queued one.
 */
package com.briralix.ball.lib.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncImageLoader {

    public interface ImageCallback {
        public void imageLoaded(boolean success, String localPath);
    }

    private static final int IMAGE_CALL_BACK_HANDLER_CODE = 0;
    /**
     * Compared with the running list size both when a new loader is queued or started and when a
     * finished loader picks up a queued one.
     */
    private static final int IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER = 5;
    private static AsyncImageLoader mAsyncImageLoader;
    /**
     * When a path's view list already holds more than 10 views, the oldest is removed before the
     * new one is added, so the list peaks at 11.
     */
    private static final int IMAGE_VIEW_SIZE = 10;
    /**
     * Soft references let the garbage collector reclaim cached drawables under memory pressure;
     * loadDrawable removes an entry whose reference has been cleared.
     */
    private HashMap<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * A key here means a loader thread already exists for that path, so further requests only add
     * their view.
     */
    private HashMap<String, List<ImageView>> mLoadingImage = new HashMap<String, List<ImageView>>();
    private List<Thread> mRunningThread = new ArrayList<Thread>();
    private List<Thread> mWaitingThread = new ArrayList<Thread>();

    private AsyncImageLoader() {
    }

    public static AsyncImageLoader getInstance() {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader();
        }
        return mAsyncImageLoader;
    }

    public void loadingImage(ImageView imageView, String localPath,
            String urlPath, int imageId) {
        // The completion handler compares each view's tag with the path, so a view reused for
        // another path before the load ends keeps its newer image.
        imageView.setTag(localPath);
        loadDrawable(imageView, localPath, urlPath, imageId);
    }

    private void loadDrawable(ImageView imageView, final String localPath, final String urlPath, int imageId) {
        if (imageView == null) {
            return;
        }
        if (DataUtils.canLoadImages() == false) {
            return;
        }

        // A no-argument Handler binds to the calling thread's Looper, so this method needs a
        // thread with a Looper, and views are updated on that thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case IMAGE_CALL_BACK_HANDLER_CODE:

                    Drawable result = null;
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Drawable) {
                        result = (Drawable) obj;
                    }
                    if (result != null) {
                        List<ImageView> imageViews = mLoadingImage.get(localPath);
                        if (imageViews != null) {
                            for (ImageView imageView2 : imageViews) {
                                // only views still tagged with this path get the image
                                if (imageView2.getTag() != null && imageView2.getTag().toString().equals(localPath)) {
                                    imageView2.setImageDrawable(result);
                                }
                            }

                        }
                    }
                    // Removed even when loading failed, so a later request for the same path
                    // starts a new loader.
                    mLoadingImage.remove(localPath);
                    break;
                default:
                    break;
                }
            }
        };

        // A live cached drawable is set at once and no thread starts; a cleared reference drops
        // its entry and the load goes on.
        synchronized (mImageCache) {
            if (mImageCache.containsKey(localPath)) {
                SoftReference<Drawable> softReference = mImageCache.get(localPath);
                Drawable drawable = null;
                if (softReference != null) {
                    drawable = softReference.get();
                }

                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                    return;
                }
                mImageCache.remove(localPath);
            }
        }

        // A positive resource id is shown as a placeholder while loading; zero or less leaves the
        // current image.
        if (imageId > 0) {
            imageView.setImageResource(imageId);
        }
        
        try {
            // Only the first request for a path creates a loader; later ones join the view list
            // and are served by the same message.
            if (!mLoadingImage.containsKey(localPath)) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The URL download is tried only when the local decode gives nothing and a
                        // URL was supplied.
                        Drawable drawable = loadImageFromLocalPath(localPath);
                        if (drawable == null && !StrUtils.isEmpty(urlPath)) {
                            Bitmap imageBitmap = BaseApplication.getInstance().imageDownload(localPath, urlPath);
                            if (imageBitmap != null) {
                                drawable = new BitmapDrawable(imageBitmap);
                            }
                        }
                        if (drawable != null) {
                            synchronized (mImageCache) {
                                mImageCache.put(localPath, new SoftReference<Drawable>(drawable));
                            }
                        }

                        // Sent even when drawable is null, so the handler still clears the path's
                        // waiting entry.
                        Message message = handler.obtainMessage(IMAGE_CALL_BACK_HANDLER_CODE, drawable);
                        handler.sendMessage(message);
                        // mWaitingThread serves as the lock for both thread lists.
                        synchronized (mWaitingThread) {
                            mRunningThread.remove(this);
                            // start the next queued loader once a slot is free
                            if (!mWaitingThread.isEmpty() && mRunningThread.size() < IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER) {
                                Thread unrunThread = mWaitingThread.remove(0);
                                mRunningThread.add(unrunThread);
                                unrunThread.start();
                            }
                        }
                    }
                };

                // The view is registered before the thread starts so the handler finds it when the
                // result message arrives.
                addLoadingImage(localPath, imageView);
                synchronized (mWaitingThread) {
                    // A loader not started here stays in the waiting list until a finishing loader
                    // takes it.
                    if (mRunningThread.size() > IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER) {
                        mWaitingThread.add(thread);
                    } else {
                        mRunningThread.add(thread);
                        thread.start();
                    }
                }
            } else {
                addLoadingImage(localPath, imageView);
            }
        } catch (Exception e) {

        }
    }

    private void addLoadingImage(String localPath, ImageView imageView) {
        List<ImageView> imageViews = mLoadingImage.get(localPath);
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
            imageViews.add(imageView);
        } else {
            if (imageViews.size() > IMAGE_VIEW_SIZE) {
                imageViews.remove(0);
            }
            imageViews.add(imageView);
        }
        mLoadingImage.put(localPath, imageViews);
    }

    /**
     * Returns null for a null or uncached path or a cleared reference; unlike loadDrawable it
     * leaves cleared entries in the map.
     */
    public Drawable getImageFromChache(String localPath) {
        Drawable drawable = null;

        synchronized (mImageCache) {
            if (localPath != null && mImageCache.containsKey(localPath)) {
                SoftReference<Drawable> softReference = mImageCache.get(localPath);
                if (softReference != null) {
                    drawable = softReference.get();
                }
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return drawable;
    }

    /**
     * Decodes the path as a file first; if no bitmap results, the path is read as a URL and its
     * content stream decoded. Returns null for an empty path, a malformed URL, an IO failure, or
     * an OutOfMemoryError during either decode.
     */
    public static Drawable loadImageFromLocalPath(String localPath) {
        if (StrUtils.isEmpty(localPath)) {
            return null;
        }
        Drawable drawable = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
            if (bitmap != null) {
                return drawable;
            }
        } catch (OutOfMemoryError e) {
            return drawable;
        }

        InputStream is;
        try {
            URL fileURL = new URL(localPath);
            is = (InputStream) fileURL.getContent();

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // An OutOfMemoryError here leaves drawable null, which the caller treats as a failed
            // load.
            drawable = Drawable.createFromStream(is, "src");
        } catch (OutOfMemoryError e) {

        }
        return drawable;

    }
}
