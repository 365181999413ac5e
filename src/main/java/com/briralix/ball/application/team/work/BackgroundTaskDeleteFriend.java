/*
 * Asks the server to end a friend relation in the background and tells an IFeedBack whether it
 * worked. doInBackground sends a UserFriendUpdateRequest for the friend's user id with state code
 * 3 and reads the reply with a BaseCollector. It returns a non-null marker on success, or null
 * after storing an error message. onPostExecute maps that to a callback tagged with the caller's
 * state value.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.UserFriendUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskDeleteFriend extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskDeleteFriend.class.getSimpleName();
    private int mFriendUserId;
    /**
     * Handed back unchanged as the callback's second argument, so one listener can tell apart
     * several tasks it started.
     */
    private int mCallBackState;

    public BackgroundTaskDeleteFriend(int friendUserId, IFeedBack mIFeedBack, int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mFriendUserId = friendUserId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 3: delete friend
        HttpRequest httpRequest = new UserFriendUpdateRequest(mFriendUserId, 3);
        // A plain BaseCollector suffices because only the success flag and the error text are read
        // from the reply.
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // Only non-null matters here, since onPostExecute tests result against null; nothing in
        // this string reaches the listener.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // No data goes back on success, only the task name as message and null as payload.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
