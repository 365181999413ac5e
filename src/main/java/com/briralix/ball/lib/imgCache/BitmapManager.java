/*
 * Loads bitmaps into ImageViews off the UI thread, backed by a byte-sized in-memory LRU cache and
 * a disk cache. The display methods run on the main thread: they tag the view with its URL and
 * show a memory hit at once, or push an ImageReference onto a stack that holds at most one entry
 * per view. sendRequest hands one request at a time to a background HandlerThread. That thread
 * decodes a local file, or reads the disk cache and then the network, stores the result and
 * replies to the main handler. The main handler shows the bitmap only if the view's tag still
 * equals the URL, then sends the next request. The singleton must be created through from() on the
 * main thread.
 */
package com.briralix.ball.lib.imgCache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.talvirex.mobile.socialengine.common.utils.Encrypt;
import com.talvirex.mobile.socialengine.connection.HttpClientManager;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class BitmapManager {

    /**
     * Message codes: MSG_REQUEST goes to the loader thread, MSG_REPLY goes back to the main-thread
     * handler, and MSG_STOP makes the loader quit its looper.
     */
    private static final int MSG_STOP = 3;
    private static final int MSG_REPLY = 2;
    private static final int MSG_REQUEST = 1;

    /**
     * Single shared instance, created lazily by the from() methods.
     */
    private static BitmapManager mImageManager;
    /**
     * Pending requests; popping a stack serves the most recently queued view first, which favours
     * the rows a user has just scrolled to.
     */
    private Stack<ImageReference> mImageQueue = new Stack<ImageReference>();
    /**
     * Requests already sent to the loader; because only one is in flight at a time, the head of
     * this queue is the one each MSG_REPLY answers.
     */
    private Queue<ImageReference> mRequestQueue = new LinkedList<ImageReference>();
    /**
     * True when no request is in flight; sendRequest clears it and the main handler sets it again
     * after every message it handles.
     */
    private boolean mImageLoaderIdle = true;
    private Handler mImageLoaderHandler;
    /**
     * Chooses a fade-in for the next reply; the loader sets it for network downloads and resized
     * local files, and the main handler clears it after one faded display.
     */
    private boolean isFromNet = true;
    /**
     * Memory cache capacity in bytes, computed in the constructor.
     */
    private final int mCacheSize;
    public LruCache<String, Bitmap> mMemoryCache;
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;// 100MB
    private static final String DISK_CACHE_SUBDIR = "thumbnails";
    private static final String CACHE_FILENAME_PREFIX = "cache_";
    public static final String CACHE_SUFFIX = ".thumnail";
    public BitmapDiskLruCache mDiskCache;// 外部存储緩存 就是SD卡的緩存
    /**
     * Absolute directory the disk cache was opened on; getCacheFilePath builds its paths from it.
     */
    private String localPath;

    /** 缓存目录 **/
    private static String mCacheDir = null;
    /**
     * With mFileName, forms the default directory <external storage>/findball/bitmapCache/ when
     * from(Context) runs before any directory is set.
     */
    private static String mApplicationName = "findball";
    private static String mFileName = "bitmapCache";

    /**
     * Resets mCacheDir on every call, even after the singleton exists. The constructor reads it
     * only once, so later calls affect only urlToFilePath and getCacheDir.
     */
    public static BitmapManager from(Context context, String cacheDir) {
        // The Handler field below is built without a Looper argument, so it binds to the creating
        // thread's looper; creating on the main thread is what makes replies touch views on the UI
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new RuntimeException("Cannot instantiate outside UI thread.");
        if (cacheDir == null) {
            mCacheDir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator;
        } else {
            File f = new File(cacheDir);
            // Uses the given directory only if it exists or can be created; otherwise it falls
            // back to a directory under external storage named from the application info.
            if (f.exists() || f.mkdirs()) {
                mCacheDir = cacheDir;
            } else {
                mCacheDir = Environment.getExternalStorageDirectory() + File.separator + File.separator + context.getApplicationInfo().name + File.separator;
            }
        }

        if (mImageManager == null) mImageManager = new BitmapManager(context);
        return mImageManager;

    }

    public static BitmapManager from(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new RuntimeException("Cannot instantiate outside UI thread.");
        // Keeps any directory already set by from(context, dir) or setCacheDir and fills in the
        // default only when none exists.
        if (mCacheDir == null) {
            mCacheDir = Environment.getExternalStorageDirectory() + File.separator + mApplicationName + File.separator + mFileName + File.separator;
        }
        if (mImageManager == null) mImageManager = new BitmapManager(context);
        return mImageManager;
    }

    @SuppressLint("HandlerLeak")
    private Handler mImageManagerHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                    case MSG_REQUEST:
                        break;
                    case MSG_REPLY: // 图片加载完成
                        // Takes the request this reply belongs to, relying on the one-at-a-time
                        // rule kept by sendRequest.
                        ImageReference ir = mRequestQueue.remove();

                        if (ir != null && ir.mImageView != null && ir.mImageView.getTag()!=null && ir.mUrl != null) {
                            if (message.obj instanceof Bitmap && message.obj != null) {
                                Bitmap bitmap = (Bitmap) message.obj;
                                // A recycled view may have been rebound to another URL since the
                                // request was queued; then the bitmap stays cached but is not
                                // shown in the wrong view.
                                if (ir.mUrl.equals((String) ir.mImageView.getTag())) {
                                    setImageBitmap(ir.mImageView, bitmap, isFromNet, ir.mOnImageLoadCompleteListener);
                                    isFromNet = false;
                                }
                            }
                        }
                        break;
                }
            }
            // Runs after every message so the next stacked request is dispatched as soon as a
            // reply arrives.
            mImageLoaderIdle = true;
            if (mImageLoaderHandler != null) {
                sendRequest();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        };

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_REQUEST: // 请求图片
                        Bitmap resultBitmap = null;
                        if (msg.obj != null && msg.obj instanceof ImageReference) {
                            ImageReference imageRef = (ImageReference) msg.obj;
                            String url = imageRef.mUrl;
                            if (url == null) {
                                return;
                            }

                            // A URL without "http" in it, in any case, is treated as a local file
                            // path.
                            if (!url.toLowerCase(Locale.ENGLISH).contains("http")) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inSampleSize = 1;
                                // A bounds-only decode fills outWidth and outHeight without
                                // allocating pixels.
                                opt.inJustDecodeBounds = true;

                                BitmapFactory.decodeFile(url, opt);
                                if (imageRef.mWidth != 0 && imageRef.mHeight != 0) {
                                    // The division is integer before it becomes float. A 1000x800
                                    // file for a 300x300 target gives 3 and 2, the larger 3
                                    // becomes inSampleSize. A file smaller than the target gives
                                    // 0, which the decoder treats as 1.
                                    float multi1 = opt.outWidth / imageRef.mWidth;
                                    float multi2 = opt.outHeight / imageRef.mHeight;
                                    float multi = (multi1 > multi2 ? multi1 : multi2);
                                    opt.inSampleSize = (int) multi;
                                }else {
                                    opt.inSampleSize = 1;
                                }
                                opt.inJustDecodeBounds = false;

                                int angle = 0;
                                try {
                                    resultBitmap = BitmapFactory.decodeFile(url, opt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // no reply is sent for a failed decode
                                    return;
                                }

                                try {
                                    // Orientation is read from the original file, and an
                                    // IOException leaves the angle at 0 so the image is used
                                    // unrotated.
                                    ExifInterface exif = new ExifInterface(imageRef.mUrl);
                                    int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                                    switch (result) {
                                        case ExifInterface.ORIENTATION_ROTATE_90:
                                            angle = 90;
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_180:
                                            angle = 180;
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_270:
                                            angle = 270;
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (angle != 0) {
                                    Matrix m = new Matrix();
                                    // Rotates about the bitmap's centre; if building the rotated
                                    // copy runs out of memory, the unrotated bitmap is kept.
                                    m.setRotate(angle, (float) resultBitmap.getWidth() / 2, (float) resultBitmap.getHeight() / 2);
                                    try {
                                        Bitmap rotated = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true);
                                        resultBitmap = rotated;
                                    } catch (OutOfMemoryError e) {
                                    }
                                }
                                if (imageRef.mWidth != 0 && imageRef.mHeight != 0){
                                    // Centre-crops and scales to exactly mWidth x mHeight,
                                    // recycling the input bitmap.
                                    resultBitmap = ThumbnailUtils.extractThumbnail(resultBitmap, imageRef.mWidth, imageRef.mHeight,
                                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                    isFromNet = true;
                                }
                            } else {
                                // Remote URLs try the disk cache first and fall through to the
                                // network only when it returns null.
                                resultBitmap = mDiskCache.get(url);
                            }
                            if (resultBitmap != null) {
                                if (imageRef.mWidth != 0 && imageRef.mHeight != 0){
                                    // Sized requests use the URL with width and height appended as
                                    // the key, so "a.png" at 120 by 80 becomes "a.png12080". A key
                                    // already in memory is not written again to either cache.
                                    if (mMemoryCache.get(url+imageRef.mWidth+imageRef.mHeight) == null) {
                                        mMemoryCache.put(url+imageRef.mWidth+imageRef.mHeight, resultBitmap);

                                        mDiskCache.put(url+imageRef.mWidth+imageRef.mHeight, resultBitmap);

                                    }
                                }else {
                                    if (mMemoryCache.get(url) == null) {
                                        mMemoryCache.put(url, resultBitmap);

                                        mDiskCache.put(url, resultBitmap);
                                    }
                                }
                            } else {
                                try {
                                    // Nothing was found locally, so the image is downloaded; a
                                    // null result skips decoding and the reply carries null.
                                    byte[] rawImage = loadByteArrayFromNetwork(url);

                                    if (rawImage != null) {

                                        BitmapFactory.Options opt = new BitmapFactory.Options();
                                        opt.inSampleSize = 1;
                                        opt.inJustDecodeBounds = true;
                                        BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, opt);
                                        // Estimates 4 bytes per pixel. A 600x600 image gives
                                        // 1,440,000, above the 1,200,000 limit, so inSampleSize 2
                                        // halves each side and quarters the memory.
                                        if (opt.outHeight * opt.outWidth * 4 > 1200000) {
                                            opt.inSampleSize = 2;
                                        }
                                        opt.inJustDecodeBounds = false;
                                        Bitmap temBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, opt);

                                        if (imageRef.mWidth != 0 && imageRef.mHeight != 0) {
                                            resultBitmap = ThumbnailUtils.extractThumbnail(temBitmap, imageRef.mWidth,
                                                    imageRef.mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                        } else {
                                            resultBitmap = temBitmap;
                                        }
                                        if (resultBitmap != null && url != null) {
                                            if (imageRef.mWidth != 0 && imageRef.mHeight != 0) {
                                                mDiskCache.put(url+imageRef.mWidth+imageRef.mHeight, resultBitmap);
                                                mMemoryCache.put(url+imageRef.mWidth+imageRef.mHeight, resultBitmap);
                                            } else {
                                                mDiskCache.put(url, resultBitmap);
                                                mMemoryCache.put(url, resultBitmap);
                                            }
                                            isFromNet = true;
                                        }
                                    }
                                } catch (OutOfMemoryError e) {
                                }
                            }
                        }
                        // Every request that gets here is answered, with a bitmap or null, so the
                        // main thread can dequeue it and mark the loader idle.
                        if (mImageManagerHandler != null) {
                            Message message = mImageManagerHandler.obtainMessage(MSG_REPLY, resultBitmap);
                            mImageManagerHandler.sendMessage(message);
                        }
                        break;
                    case MSG_STOP:
                        // Stops the loader thread's message loop.
                        Looper.myLooper().quit();
                        break;
                }
            }
        }
    }

    /**
     * 私有构造函数
     * 
     * @param context
     *            上下文
     */
    private BitmapManager(Context context) {

        // The memory class is in megabytes and is capped at 64, so the cache is at most a fifth of
        // 64 MB. For example, 48 gives 1024 * 1024 * 48 / 5 = 10,066,329 bytes.
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (memClass > 64) memClass = 64;
        // 1/5个app内存作为图片缓存
        mCacheSize = 1024 * 1024 * memClass / 5;
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 这个方法会在每次存入缓存的时候调用
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        // App-specific fallback directory, used only when mCacheDir could not be created.
        File diskCacheDir = BitmapDiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        File cacheDir = new File(mCacheDir);
        // The mkdirs result is not checked; the exists() test below decides which directory backs
        // the disk cache.
        cacheDir.mkdirs();
        if (cacheDir.exists()) {
            mDiskCache = BitmapDiskLruCache.openCache(context, new File(mCacheDir), DISK_CACHE_SIZE);
            localPath = cacheDir.getAbsolutePath();
        } else {
            mDiskCache = BitmapDiskLruCache.openCache(context, diskCacheDir, DISK_CACHE_SIZE);
            localPath = diskCacheDir.getAbsolutePath();
        }
    }

    /**
     * 绑定图片的URL到显示图片的视图
     * 
     * @param imageView
     *            显示图片的视图
     * @param url
     *            图片地址
     */

    public void displayImage(ImageView imageView, String url, int resId) {

        // Does nothing when the view is already tagged with this URL, so rebinding the same item
        // does not reload or flicker.
        if (imageView == null || (imageView.getTag() != null && imageView.getTag().toString().equals(url))) {

        } else {
            // Clears the old image so a recycled view shows no stale picture; the placeholder is
            // set only if the view has no background yet.
            imageView.setImageDrawable(null);
            if (resId >= 0 && imageView.getBackground() == null) imageView.setBackgroundResource(resId);
            if (url == null || url.equals("")) {

            } else {

                // The tag is set before loading so the reply handler can check the view still
                // wants this URL.
                imageView.setTag(url);
                Bitmap bitmap = mMemoryCache.get(url);
                if (bitmap != null) {
                    setImageBitmap(imageView, bitmap, false, null);
                } else {
                    // urlToFilePath returns null for a URL with no '.', and then nothing is
                    // queued. The loader reads mUrl, not this path.
                    String urlPath = urlToFilePath(url);
                    if (urlPath != null) {
                        queueImage(new ImageReference(imageView, url, urlPath, resId));
                    }
                }
            }
        }
    }

    /**
     * 绑定图片的URL到显示图片的视图
     * 
     * @param imageView
     *            显示图片的视图
     * @param url
     *            图片地址
     * @param listener
     *            图片加载完成后布局处理
     */

    public void displayImage(ImageView imageView, String url, int resId, OnImageLoadCompleteListener listener) {

        // Same flow as the three-argument overload, with the listener carried through to
        // setImageBitmap.
        if (imageView == null || (imageView.getTag() != null && imageView.getTag().toString().equals(url))) {

        } else {
            imageView.setImageDrawable(null);
            if (resId >= 0 && imageView.getBackground() == null) {
                imageView.setBackgroundResource(resId);
            }

            if (url == null || url.equals("")) {
            } else {
                imageView.setTag(url);
                Bitmap bitmap = mMemoryCache.get(url);
                if (bitmap != null) {
                    setImageBitmap(imageView, bitmap, false, listener);
                } else {
                    String urlPath = urlToFilePath(url);
                    if (urlPath != null) {
                        queueImage(new ImageReference(imageView, url, urlPath, resId, listener));
                    }
                }
            }
        }
    }

    /**
     * 绑定绑定视图的宽高图片的URL到显示图片的视图
     * 
     * @param imageView
     *            显示图片的视图
     * @param url
     *            图片地址
     */

    public void displayImage(ImageView imageView, String url, int resId, int width, int height) {

        // Unlike the other overloads, this one does not skip a view already tagged with the same
        // URL, so it reloads each time.
        if (imageView == null) {

        } else {
            imageView.setImageDrawable(null);
            if (resId >= 0 && imageView.getBackground() == null) {
                imageView.setBackgroundResource(resId);
            }
            if (url == null || url.equals("")) {
            } else {
                imageView.setTag(url);
                // The memory lookup uses the bare URL, while the loader stores sized results under
                // the URL with width and height appended.
                Bitmap bitmap = mMemoryCache.get(url);

                if (bitmap != null) {
                    setImageBitmap(imageView, bitmap, false, null);
                } else {
                    String urlPath = urlToFilePath(url);
                    if (urlPath != null) {
                        queueImage(new ImageReference(imageView, url, urlPath, resId, width, height));
                    }
                }
            }
        }
    }

    /**
     * Drops any older pending request for the same view so only its newest URL loads, then pushes
     * the new one and tries to dispatch.
     */
    public void queueImage(ImageReference ir) {

        Iterator<ImageReference> irIt = mImageQueue.iterator();
        while (irIt.hasNext()) {
            ImageReference oldIr = irIt.next();
            if (oldIr.mImageView == ir.mImageView) {
                irIt.remove();
            }
        }
        mImageQueue.push(ir);
        sendRequest();
    }

    private void sendRequest() {
        // The loader thread and its handler are created on the first request and reused
        // afterwards.
        if (mImageLoaderHandler == null) {
            HandlerThread imageLoader = new HandlerThread("image_loader");
            imageLoader.start();

            mImageLoaderHandler = new ImageLoaderHandler(imageLoader.getLooper());
        }

        // Dispatches only when no request is in flight; otherwise the reply handler calls this
        // again when the current load finishes.
        if (mImageLoaderIdle && mImageQueue.size() > 0) {
            ImageReference imageRef = mImageQueue.pop();
            Message message = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageRef);
            mImageLoaderHandler.sendMessage(message);
            mImageLoaderIdle = false;
            mRequestQueue.add(imageRef);
        }
    }

    /**
     * 在UI线程中设置图片
     * 
     * @param imageView
     *            显示图的视图
     * @param bitmap
     *            要显示的图片
     * @param isTran
     *            是否要显示切变效果
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran, OnImageLoadCompleteListener mOnImageLoadCompleteListener) {
        // When isTran is set, a cross-fade from a ColorDrawable to the bitmap runs over 300 ms;
        // otherwise the bitmap is set directly.
        if (isTran) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(bitmap),// drawable display
            });
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            td.startTransition(300);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        if (mOnImageLoadCompleteListener != null) {
            // The listener runs on the main thread after the view has its bitmap, on both the
            // memory-hit and loader paths.
            mOnImageLoadCompleteListener.OnImageLoadComplete(imageView, bitmap);
        }
    }

    /**
     * Reads the whole response body into memory through the shared HTTP client, and returns null
     * if any exception occurs.
     */
    private byte[] loadByteArrayFromNetwork(String url) {
        byte[] data = null;
        try {
            HttpGet method = new HttpGet(url);
            HttpResponse response = HttpClientManager.getHttpClient().execute(method);
            HttpEntity entity = response.getEntity();
            data = EntityUtils.toByteArray(entity);
        } catch (Exception ex) {

        }
        return data;
    }

    /**
     * Builds mCacheDir + '/' + MD5 of the URL + everything from the URL's last '.', so "x.jpg"
     * keeps ".jpg" and any text after that dot comes along too.
     */
    public String urlToFilePath(String url) {

        String urlPath = null;
        int index = url.lastIndexOf('.');
        if (index != -1) {
            StringBuilder path = new StringBuilder();
            path.append(mCacheDir.toString()).append('/');
            path.append(Encrypt.Md5(url)).append(url.substring(index));
            urlPath = path.toString();
        }
        return urlPath;
    }

    /**
     * Returns localPath/cache_<MD5 of key>.thumnail, or an empty string when localPath or the key
     * is empty.
     */
    public String getCacheFilePath(String key) {
        String path = "";
        if (StrUtils.isEmpty(localPath) || StrUtils.isEmpty(key)) {
            return path;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(localPath).append(File.separator).append(CACHE_FILENAME_PREFIX + Encrypt.Md5(key) + CACHE_SUFFIX);
            return sb.toString();
        }
    }

    /**
     * Drops pending requests only; a request already sent still completes and the loader thread
     * keeps running.
     */
    public void stop() {
        mImageQueue.clear();
    }

    /**
     * One load request: the target view, the URL, and the size and listener that shape the result.
     */
    class ImageReference {
        ImageReference(ImageView imageView, String url, String filePath, int id) {
            mImageView = imageView;
            mUrl = url;
            mFilePath = filePath;
            mResId = id;
        }

        ImageReference(ImageView imageView, String url, String filePath, int id, int i, int h) {
            mImageView = imageView;
            mUrl = url;
            mFilePath = filePath;
            mResId = id;
            mWidth = i;
            mHeight = h;
        }

        /**
         * 构造
         * 
         * @param listener
         *            图片加载完成后布局修改
         */
        ImageReference(ImageView imageView, String url, String filePath, int id, int i, int h, OnImageLoadCompleteListener listener) {
            mImageView = imageView;
            mUrl = url;
            mFilePath = filePath;
            mResId = id;
            mWidth = i;
            mHeight = h;
            mOnImageLoadCompleteListener = listener;
        }

        /**
         * 构造
         */
        ImageReference(ImageView imageView, String url, String filePath, int id, OnImageLoadCompleteListener listener) {
            mImageView = imageView;
            mUrl = url;
            mFilePath = filePath;
            mResId = id;
            mOnImageLoadCompleteListener = listener;
        }

        ImageView mImageView;

        String mUrl;

        String mFilePath;

        int mResId;

        /**
         * mWidth and mHeight of 0 mean no target size: no sample-size calculation, no thumbnail
         * crop, and the bare URL as the cache key.
         */
        int mWidth = 0;

        int mHeight = 0;

        OnImageLoadCompleteListener mOnImageLoadCompleteListener = null;
    }

    /* 获取缓存目录 */
    public static String getCacheDir() {
        return mCacheDir;
    }

    /** 设置缓存目录 **/
    public static void setCacheDir(String dir) {
        // Affects only paths built afterwards; the disk cache keeps the directory it was opened on
        // in the constructor.
        mCacheDir = dir;
    }

    public void clear() {
    }

    /**
     * Asks the disk cache for the file path of this URL and returns null when no file exists
     * there.
     */
    public File getFile(String url) {
        String path = mDiskCache.createFilePath(url);
        File file = new File(path);
        if (!file.exists()) file = null;
        return file;
    }

    public void remove(String url) {
        // Removes only the exact key from memory; disk entries and the width-height keys of sized
        // loads remain.
        mMemoryCache.remove(url);
    }

    /**
     * Callback invoked on the main thread with the view and the bitmap just placed in it.
     */
    public interface OnImageLoadCompleteListener {
        public void OnImageLoadComplete(ImageView imageView, Bitmap bitmap);
    }
}
