/*
 * Loads the details of one news item by id in the background and hands a NewsMediaEntity to an
 * IFeedBack callback. doInBackground fills a NewsTextCollector from a NewsTextRequest. On success,
 * NewsApplication converts the collector's news info into the entity. On failure, getErrorMsg
 * stores a message and a status code, and onPostExecute passes both to the callback.
 */
package com.briralix.ball.application.news.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.NewsTextCollector;
import com.briralix.ball.http.collector.model.NewsTextInfoCollector;
import com.briralix.ball.http.request.NewsTextRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * 
 * Description: The async task of getting news_item details
 * 
 */
public class NewsMediaWorker extends AsyncTask<Void, Integer, Object> {
    private Context  mContext = FindBallApp.getContext();
    private IFeedBack mIFeedBack;
    private int      mNewsId;
    private String   mErrorMsg;
    private int      mErrorCode;

    public NewsMediaWorker(int id, IFeedBack callback) {
        mIFeedBack = callback;
        mNewsId = id;
    }

    @Override
    protected Object doInBackground(Void... params) {

        HttpRequest httpRequest = new NewsTextRequest(mNewsId);
        NewsTextCollector holder = new NewsTextCollector();
        HttpResponse httpResponse = new HttpResponse(holder);
        NewsMediaEntity newsItem = null;
        httpRequest.doRequest(httpResponse, false);

        if (httpResponse.isRequestNotStarted()) {
            // With no request started, the callback is cleared and null is returned, so no
            // callback runs.
            mIFeedBack = null;
        } else {
            if (httpResponse.isSuccess()) {
                NewsTextInfoCollector info = holder.getNews();

                // If this conversion returns null, the result is reported as a failure with error
                // code 0 and a null message, because getErrorMsg did not run.
                newsItem = NewsApplication.getInstance().getNewsMediaEntivy(info);

            } else { // failed
                getErrorMsg(holder);
            }

        }
        return newsItem;
    }

    /**
     * Get the error message and error code from the collector.
     */
    private void getErrorMsg(BaseCollector holder) {
        if (holder != null) {
            mErrorMsg = holder.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(holder.getStatus());
            }
            mErrorCode = holder.getStatus();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (null != mIFeedBack) {
            if (result != null) {
                // Success passes no message, only the entity.
                mIFeedBack.callBack(true, 0, null, result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, null);
            }
        }
    } // End of AsyncTask#onPostExecute(Object result)

}
