/*
 * Sends a partner update with status 2 for one friend group on a worker thread, then reports the
 * outcome on the main thread through IFeedBack. doInBackground builds the request from the fields
 * set by the constructor and returns an empty string on success. On failure it returns null and
 * fills mErrorMsg. onPostExecute turns that return value into a success or failure callback.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.PartnerUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * Refuses another group's partner request, with an optional reason, and reports the outcome
 * through IFeedBack. A requesting user id of -999 is left out of the request.
 */
public class BackgroundTaskRefuseAddPartner extends AsyncTask<Integer, Integer, Object> {

    /**
     * Used both as the log tag and as the message passed to callBack on success.
     */
    public static final String TASK_NAME = BackgroundTaskRefuseAddPartner.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private String mContent;

    private int mRequestUserId;

    private int mFriendGroupId;

    /**
     * Passed back unchanged as the callback's state, so a caller that starts several tasks with
     * one IFeedBack can tell which one finished.
     */
    private int mCallBackState;

    /**
     * Written on the worker thread only when the request fails. It is read in onPostExecute, which
     * AsyncTask runs after doInBackground returns.
     */
    private String mErrorMsg;

    public BackgroundTaskRefuseAddPartner(String content, int requestUserId, int friendGroupId,
            IFeedBack callback, int callBackState) {
        mContent = content;
        mRequestUserId = requestUserId;
        mFriendGroupId = friendGroupId;
        mIFeedBack = callback;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 2: refuse partner request
        HttpRequest request = new PartnerUpdateRequest(mFriendGroupId, 2, mContent, mRequestUserId);
        // Stays null unless the response succeeds; the non-null empty string is the only success
        // signal onPostExecute checks.
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            object = "";
        } else {
            // Prefers the message the server put in the collector. When that is empty, it falls
            // back to a text derived from the response status.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return object;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Without a callback the outcome is dropped.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
