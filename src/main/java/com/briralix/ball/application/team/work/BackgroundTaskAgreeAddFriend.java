/*
 * Accepts a pending friend request from one user by sending an update request off the main thread,
 * then reports the outcome to an optional IFeedBack. doInBackground returns the empty string on
 * success, or null on failure after storing an error message. onPostExecute, run by AsyncTask
 * afterwards, uses that return value to pick the success or failure callback.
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

/*
 * DESC : used for confirm a request for add friends
 */

public class BackgroundTaskAgreeAddFriend extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskAgreeAddFriend.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mFriendUserId;

    /**
     * Caller-chosen code passed back unchanged in both callbacks.
     */
    private int mCallBackState;

    private String mErrorMsg;

    /**
     * initialize friendUserId, callbackState and callback interface
     * 
     * @param friendUserId
     * @param callback
     * @param callBackState
     */
    public BackgroundTaskAgreeAddFriend(int friendUserId, IFeedBack callback, int callBackState) {
        mIFeedBack = callback;
        mFriendUserId = friendUserId;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // The second argument is fixed at 1 for every run of this task; only the user id varies.
        HttpRequest request = new UserFriendUpdateRequest(mFriendUserId, 1);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            object = "";
        } else {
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
        if (mIFeedBack != null) {
            if (result != null) {
                // Success passes TASK_NAME as the text and null as the data; failure passes the
                // stored error message.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
