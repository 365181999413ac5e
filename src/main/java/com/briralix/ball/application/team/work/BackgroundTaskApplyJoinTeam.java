/*
 * Applies to join a group: doInBackground sends a member-add request carrying the group id, user
 * id and reason on a worker thread, and onPostExecute reports the outcome to an optional
 * IFeedBack. A non-null return means success. On failure mErrorMsg holds the server's error text
 * or, if that is empty, a message built from the response status.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.MemberAddRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskApplyJoinTeam extends AsyncTask<Integer, Integer, Object> {

    /**
     * Public, and it is the text given to the callback on success, so listeners can compare
     * against it.
     */
    public static final String TASK_NAME = BackgroundTaskApplyJoinTeam.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mGroupId;

    private int mCallBackState;

    private String mReason;

    /**
     * The user named in the request, supplied by the caller rather than read from the login.
     */
    private int mUserId;

    private String mErrorMsg;

    /**
     * initialize reason, groupId, userId, callbackState and callback interface
     * 
     * @param reason
     * @param groupId
     * @param userId
     * @param callback
     * @param callbackState
     */
    public BackgroundTaskApplyJoinTeam(String reason, int groupId, int userId, IFeedBack callback,
            int callbackState) {
        mIFeedBack = callback;
        mReason = reason;
        mGroupId = groupId;
        mUserId = userId;
        mCallBackState = callbackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // The last argument is fixed at 2 for every application sent by this task.
        HttpRequest request = new MemberAddRequest(mGroupId, mUserId, mReason, 2);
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
                // On success the empty-string result is passed as the data argument as well.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
