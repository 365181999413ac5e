/*
 * Sends the login user's profile changes, built from UserUpdateInfoParams, on a worker thread. On
 * success doInBackground returns the HttpResponse itself. On failure it returns null and stores an
 * error text. onPostExecute reports state 0 in both cases, passing the response as the data object
 * only on success.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserUpdateInfoCollector;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;
import com.briralix.ball.http.request.UserUpdateInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * Sends the login user's profile changes. On success the whole HttpResponse is passed back, so
 * callers read the updated user from its UserUpdateInfoCollector; the local user row is left to
 * the caller.
 */
public class BackgroundTaskUpdateUser extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskUpdateUser.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private UserUpdateInfoParams mParams;

    private String mErrorMsg;

    public BackgroundTaskUpdateUser(UserUpdateInfoParams params, IFeedBack callback) {
        mParams = params;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new UserUpdateInfoRequest(mParams);
        // The collector is kept in a local as well as inside the response, so its error message
        // can be read directly when the request fails.
        UserUpdateInfoCollector collector = new UserUpdateInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        // On failure, the server's message is preferred and the status-based text fills in when it
        // is empty; null then tells onPostExecute to report failure.
        if (!response.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            return null;
        }
        // Returning the response rather than a flag lets the caller reach the
        // UserUpdateInfoCollector through it.
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // State is always 0 here, unlike the refuse tasks, so callers distinguish this
                // task by TASK_NAME in the message slot.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
