/*
 * Sends a friend request to one user, with a reason, off the main thread and reports the outcome
 * to an optional IFeedBack. doInBackground makes the blocking request and, on failure, stores an
 * error text in a field. AsyncTask then runs onPostExecute with the returned value, and that
 * method reads the field and calls back. A non-null result means success and null means failure.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.UserFriendAddRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/*
 * DESC : used for add friend, and callback function is needed.
 */

public class BackgroundTaskAddFriend extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskAddFriend.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mFriendUserId;

    /**
     * Echoed unchanged to the callback so one listener can tell which request finished.
     */
    private int mCallBackState;

    private String mReason;

    private String mErrorMsg;

    /**
     * initialize friendUserId, callbackState and callback interface
     * 
     * @param friendUserId
     * @param reason
     * @param callback
     * @param callbackState
     */
    public BackgroundTaskAddFriend(int friendUserId, String reason, IFeedBack callback, int callbackState) {
        mIFeedBack = callback;
        mFriendUserId = friendUserId;
        mCallBackState = callbackState;
        mReason = reason;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        HttpRequest request = new UserFriendAddRequest(mFriendUserId, mReason);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            // Any non-null value marks success; the empty string carries no data.
            object = "";
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                // Used only when the server's reply gave no error text, so a message is built from
                // the response status instead.
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        return object;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
