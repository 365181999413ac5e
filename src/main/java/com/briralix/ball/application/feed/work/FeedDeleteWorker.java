/*
 * Background task that asks the server to delete one feed by id and reports the outcome through
 * IFeedBack. doInBackground returns the BaseCollector on success and null on failure, after
 * storing an error message. That message comes from the server or, if empty, is derived from the
 * collector's status. When the request never started, the callback is cleared and nothing is
 * reported.
 */
package com.briralix.ball.application.feed.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.FeedDeleteRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class FeedDeleteWorker extends AsyncTask<Void, Integer, Object> {

    private int mFeedId;

    private IFeedBack mIFeedBack;
    private String mErrorMsg;

    public FeedDeleteWorker(int feedId, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mFeedId = feedId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new FeedDeleteRequest(mFeedId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        if (response.isRequestNotStarted()) {
            // Request not started
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
            collector = null;
        }
        return collector;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                // Failure always reports code 0, so only the message tells failures apart, unlike
                // FeedCreateWorker, which passes the status.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
