/*
 * Invites a user into a team on the server in the background, sending a reason text along with the
 * invite, and then notifies an IFeedBack. doInBackground sends a MemberAddRequest with the group
 * id, user id, reason and state code 1, and reads the reply through a BaseCollector. It returns an
 * empty-string marker on success, or null with an error message on failure. onPostExecute turns
 * that into one callback tagged with the caller's state.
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

public class BackgroundTaskInviteJoinTeam extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskInviteJoinTeam.class.getSimpleName();
    private int mUserId;
    private int mGroupId;
    private int mCallBackState;
    /**
     * Sent to MemberAddRequest as given; no check on null or empty happens here.
     */
    private String mReason;

    /**
     * The reason text comes first, followed by the group id, the user id, the listener and the
     * state value.
     */
    public BackgroundTaskInviteJoinTeam(String reason, int groupId, int userId, IFeedBack mIFeedBack,
            int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.mReason = reason;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 1: invite to team
        HttpRequest httpRequest = new MemberAddRequest(mGroupId, mUserId, mReason, 1);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // A rejected invite ends with null, and the stored message explains it to the listener.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // Only the difference between null and non-null is used by onPostExecute.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // On success the listener gets the task name and no payload.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
