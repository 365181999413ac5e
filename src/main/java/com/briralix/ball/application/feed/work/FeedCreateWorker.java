/*
 * Background task that posts a new feed of a given type, with text content and image info, to the
 * server and reports the outcome through IFeedBack. doInBackground returns the BaseCollector on
 * success and null otherwise. On failure it first records an error message and status code, which
 * onPostExecute passes to the callback. If the request never started, the callback is cleared and
 * nothing is reported.
 */
package com.briralix.ball.application.feed.work;

import android.os.AsyncTask;

import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.FeedCreateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FeedCreateWorker extends AsyncTask<Void, Integer, Object> {

    private int mType;
    private String mContent;
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private int mErrorCode;
    private List<ImageInfo> mImageInfos;

    public FeedCreateWorker(int type, List<ImageInfo> imageInfos, String content,
            IFeedBack feedBack) {
        mType = type;
        mIFeedBack = feedBack;
        mImageInfos = imageInfos;
        mContent = content;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new FeedCreateRequest(mType,
                mContent, mImageInfos);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        if (response.isRequestNotStarted()) {
            // Request not started
            mIFeedBack = null;
            collector = null;
        } else if (!response.isSuccess()) {
            // The collector is cleared on failure, so result is null and onPostExecute
            // reports failure with mErrorMsg and mErrorCode.
            getErrorMsg(collector);
            collector = null;
        }
        return collector;
    }

    /**
     * Takes both text and code from the collector's status, not from the HttpResponse. A null
     * collector leaves mErrorMsg null and mErrorCode 0.
     */
    private void getErrorMsg(BaseCollector collector) {
        if (collector != null) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
            mErrorCode = collector.getStatus();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // Success passes an empty message and the collector itself as data.
                mIFeedBack.callBack(true, 0, "", result);
            } else {
                // result is always null on this branch, so the data argument is null.
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, result);
            }
        }
    }
}
