/*
 * Downloads one image in the background and reports the outcome to an IFeedBack on the UI thread.
 * doInBackground rewrites the stored URL through DataUtils, using the thumbnail flag, and has
 * BaseApplication download it to the local path. onPostExecute passes the returned bitmap on as a
 * success, or reports a failure with no payload, tagged with the caller's callback state.
 */
package com.briralix.ball.application.dashboard.work;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.DataUtils;

/**
 * 
 * This class is mainly job of  downloading the small images from network in background
 *
 */
public class BackGroundTaskGetImage extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackGroundTaskGetImage.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private String mImageURL;
    private String mLocalPath;
    private boolean mIsThumb;
    private int mCallBackState;

    /**
     * constructor of BackGroundTaskGetImage
     */
    public BackGroundTaskGetImage(String path, String url, boolean isThumb, IFeedBack feedBack, int callBackState) {
        mIFeedBack = feedBack;
        mImageURL = url;
        mLocalPath = path;
        mIsThumb = isThumb;
        mCallBackState = callBackState;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Integer... params) {
        Bitmap bitmap = null;
        // A null URL skips the download and leaves the result null, which onPostExecute reports as
        // a failure.
        if (mImageURL != null) {
            mImageURL = DataUtils.geneSmallImageOriginUrl(mImageURL, mIsThumb);
            bitmap = BaseApplication.getInstance().imageDownload(mLocalPath, mImageURL);
        }
        return bitmap;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // With no listener the result is dropped.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                // A failure passes null where a success passes TASK_NAME, so callers can't
                // identify the task from a failed callback.
                mIFeedBack.callBack(false, mCallBackState, null, null);
            }
        }
    }
}
