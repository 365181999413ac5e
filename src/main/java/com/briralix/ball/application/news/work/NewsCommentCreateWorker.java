/*
 * Posts a new comment on a news item in the background and reports the outcome to an IFeedBack
 * callback. doInBackground builds a NewsCommentsCreateRequest from the constructor values and runs
 * it into a BaseCollector. It returns the collector on success, or null on failure with mErrorMsg
 * set. onPostExecute then calls the callback on the main thread with either the collector or the
 * message.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.NewsCommentsCreateRequest;
import com.briralix.ball.lib.util.DataUtils;

/**
 * 
 * Description: The async task of creating news comments
 * 
 */
public class NewsCommentCreateWorker extends AsyncTask<Integer, Integer, Object> {
    private static final String TASK_NAME = NewsCommentCreateWorker.class.getSimpleName();
    private int                 mUserId;
    private int                 mNewsId;
    private int                 mType;
    private String              mContent;
    private IFeedBack           mIFeedBack;
    private int                 mNewsType;
    private String              mErrorMsg;

    public NewsCommentCreateWorker(int userId, int newsId, int type, int newsType, String content, IFeedBack callback) {
        mUserId = userId;
        mNewsId = newsId;
        mType = type;
        mNewsType = newsType;
        mContent = content;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new NewsCommentsCreateRequest(mUserId, mNewsId, mType, mNewsType, mContent);
        BaseCollector holder = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, false);

        // If the request never started, the callback is cleared, so onPostExecute reports neither
        // success nor failure.
        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
            holder = null;
        } else if (!httpResponse.isSuccess()) { // failed
            // The server's own error text is used first; a message is derived from the HTTP status
            // only when that text is null.
            mErrorMsg = holder.getError_msg();
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            holder = null;
        }
        return holder;
    }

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
    }
}
