/*
 * Declines a friend request on the server in the background, with a reason text, and informs an
 * IFeedBack. doInBackground sends a UserFriendUpdateRequest for the friend's user id with state
 * code 2 and the reason, using the three-argument form. BackgroundTaskDeleteFriend uses the
 * two-argument form instead. The reply is read through a BaseCollector. On success the task
 * returns an empty-string marker, and on failure it returns null with an error message.
 * onPostExecute maps this to a callback.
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

public class BackgroundTaskRefuseAddFriend extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskRefuseAddFriend.class.getSimpleName();
    private int mFriendUserId;
    private int mCallBackState;
    /**
     * Passed unchanged to the request as its third argument.
     */
    private String mReason;

    /**
     * Takes the friend's user id, the reason, the listener and the state value, in that order.
     */
    public BackgroundTaskRefuseAddFriend(int friendUserId, String reason, IFeedBack mIFeedBack,
            int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mFriendUserId = friendUserId;
        this.mCallBackState = callBackState;
        this.mReason = reason;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 2: refuse friend request
        HttpRequest httpRequest = new UserFriendUpdateRequest(mFriendUserId, 2, mReason);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // When the server rejects the update, the collector's text or a status-based message
        // becomes the error.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // Non-null tells onPostExecute that the request succeeded, and the string is not
        // forwarded.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // On success the listener gets only the task name and its state value, with a null
                // payload.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
