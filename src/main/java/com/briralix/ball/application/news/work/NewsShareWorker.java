/*
 * Sends a share of one news item to the server in the background, then notifies an IFeedBack
 * callback. doInBackground sends a NewsShareRequest. On success it asks SpaceApplication to
 * retrieve posts for the logged-in user's group, if such a user and membership exist, and returns
 * an empty string. On failure it keeps an error message and returns null. onPostExecute maps that
 * result to the callback on the main thread.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.space.SpaceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.NewsShareRequest;
import com.briralix.ball.lib.util.DataUtils;

/**
 * 
 * Description: The async task of sharing news
 * 
 */
public class NewsShareWorker extends AsyncTask<Integer, Integer, Object> {
    private static final String TASK_NAME = NewsShareWorker.class.getSimpleName();
    private int                 mNewsId;
    private int                 mNewsType;
    private IFeedBack           mIFeedBack;
    private String              mErrorMsg;

    public NewsShareWorker(int newsId, int newsType, IFeedBack callback) {
        mNewsId = newsId;
        mNewsType = newsType;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new NewsShareRequest(mNewsId, mNewsType);
        BaseCollector holder = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(holder);

        httpRequest.doRequest(httpResponse, false);
        String ret;
        // A request that never started clears the callback, so onPostExecute reports nothing.
        if (httpResponse.isRequestNotStarted()) {
            mIFeedBack = null;
            ret = null;
        } else {
            if (httpResponse.isSuccess()) {
                // success;
                User user = LoginApplication.getInstance().getLoginUser();
                // The posts call runs on this background thread, and only when both a logged-in
                // user and a membership are present. Without them, the share still counts as a
                // success.
                if (null != user) {
                    MemberShip membership = user.getMemberShip();
                    if (null != membership) {
                        SpaceApplication.getInstance().retrievePostsList(0, -1, 10,
                                FindBallApp.getContext(), user.getLoginId(), membership.getGroupId(), true);
                    }
                }
                // The empty string is only a non-null success marker; onPostExecute passes it
                // through as the data.
                ret = "";
            } else { // failed
                // The server's error text is used first; a message from the HTTP status is the
                // fallback when it is null.
                mErrorMsg = holder.getError_msg();
                if (mErrorMsg == null) {
                    mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
                }
                ret = null;
            }

        }
        return ret;
    }// End of AsyncTask#doInBackground(Integer... params)

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (null != mIFeedBack) {
            if (result != null) {
                // Success puts TASK_NAME in the message slot and the empty marker in the data
                // slot.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }// End of AsyncTask#onPostExecute(Object result)

}
