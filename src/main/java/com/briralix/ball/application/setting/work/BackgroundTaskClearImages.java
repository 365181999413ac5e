/*
 * Clears the findball folder on external storage through FileUtils.deleteImagesFromFloder on a
 * worker thread, then reports the outcome to an optional IFeedBack on the UI thread.
 */
package com.briralix.ball.application.setting.work;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.FileUtils;

public class BackgroundTaskClearImages extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME           = BackgroundTaskClearImages.class
                                                           .getSimpleName();
    private IFeedBack          mIFeedBack;

    /**
     * The Context is not kept; only the callback is stored.
     */
    public BackgroundTaskClearImages(Context context, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        String folderPath = Environment.getExternalStorageDirectory().toString() + "/findball/";
        boolean isSucc = FileUtils.deleteImagesFromFloder(folderPath);

        // The empty string is just a non-null success marker, because onPostExecute treats any
        // non-null result as success.
        return isSucc ? "" : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // With no callback, the outcome is dropped.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // On failure, the callback gets no task name and no result.
                mIFeedBack.callBack(false, 0, null, null);
            }
        }
    }

}
