/*
 * Fetches the news list for one news type in the background and passes the NewsMediaListCollector,
 * or an error message, to an IFeedBack callback. The constructor fixes the sync time sent with the
 * request. doInBackground runs a NewsMediaListRequest and keeps the collector only on success.
 * onPostExecute reports the result on the main thread.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsMediaListCollector;
import com.briralix.ball.http.request.NewsMediaListRequest;
import com.briralix.ball.lib.util.DataUtils;

/**
 * 
 * Description: The async task of getting news list
 * 
 */
public class NewsMediaListWorker extends AsyncTask<Integer, Integer, Object> {
    private static final String TASK_NAME = NewsMediaListWorker.class.getSimpleName();
    private int                 mNewsType;
    private long                mEndorLastSyncTime;
    private boolean             mIsLastTime;
    private IFeedBack           mIFeedBack;
    private String              mErrorMsg;

    public NewsMediaListWorker(int newsType, long lastSyncTime, boolean isLastTime, IFeedBack callback) {
        mNewsType = newsType;
        mIsLastTime = isLastTime;
        mIFeedBack = callback;
        // When isLastTime is true, the given time is ignored and 0 is sent. For example,
        // lastSyncTime 5000 sends 0 when isLastTime is true and 5000 when it is false.
        if (mIsLastTime) {
            mEndorLastSyncTime = 0;
        } else {
            mEndorLastSyncTime = lastSyncTime;
        }
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new NewsMediaListRequest(mNewsType, mEndorLastSyncTime, mIsLastTime, 0);
        NewsMediaListCollector holder = new NewsMediaListCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, false);

        // A request that never started clears the callback, so onPostExecute stays silent.
        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
            holder = null;
        } else if (!httpResponse.isSuccess()) { // failed
            // The server's error text is used first; a message derived from the HTTP status is the
            // fallback when it is null.
            mErrorMsg = holder.getError_msg();
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            holder = null;
        }
        return holder;
    }// End of AsyncTask#doInBackground(Integer... params)

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (null != mIFeedBack) {
            if (result != null) {
                // Success puts TASK_NAME in the message slot and the collector in the data slot.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }// End of AsyncTask#onPostExecute(Object result)

}
