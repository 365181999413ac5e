/*
 * Loads the comment list of one news item in the background and reports it to an IFeedBack
 * callback. doInBackground fills a NewsCommentListCollector from a NewsCommentsRequest. It returns
 * one of three results: the collector on success, an empty string for status 180002, or null on
 * any other failure, with mErrorMsg set. onPostExecute maps each of the three results to its own
 * callback arguments on the main thread.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsCommentListCollector;
import com.briralix.ball.http.request.NewsCommentsRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * 
 * Description: The async task of getting news comments list
 * 
 */
public class NewsCommentsWorker extends AsyncTask<Integer, Integer, Object> {
    private static final String TASK_NAME = NewsCommentsWorker.class.getSimpleName();
    private int                 mNewsId;
    private int                 mNewsType;
    private long                mLastSyncTime;
    private IFeedBack           mIFeedBack;
    private String              mErrorMsg;

    public NewsCommentsWorker(int newsId, int newsType, IFeedBack callback) {
        mNewsId = newsId;
        mNewsType = newsType;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new NewsCommentsRequest(mNewsId, mNewsType, mLastSyncTime);
        NewsCommentListCollector holder = new NewsCommentListCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, false);

        // A request that never started clears the callback, so nothing is reported.
        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
            holder = null;
        } else if (!httpResponse.isSuccess()) { // failed
            // Status 180002 is not treated as an error. The empty string returned here makes
            // onPostExecute report success with code 180002 and the empty string as data.
            if (httpResponse.getStatus() == 180002) {
                return "";
            }
            // The server's error text is used first; a status-based message is the fallback when
            // it is null.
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
                // A non-empty string form is treated as a collector, and an empty one as the
                // 180002 marker.
                if (!StrUtils.isEmpty(result.toString())) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    mIFeedBack.callBack(true, 180002, TASK_NAME, result);
                }
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }// End of AsyncTask#onPostExecute(Object result)

}
