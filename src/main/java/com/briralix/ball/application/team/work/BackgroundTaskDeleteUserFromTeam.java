/*
 * Removes a member from a team on the server and, on success, refreshes that group's data before
 * reporting to an IFeedBack. doInBackground sends a MemberUpdateRequest with the group id, user id
 * and state code 5. If the server accepts it, doInBackground asks MessageApplication to fetch the
 * group info for the logged-in user. A null result means failure, with mErrorMsg filled.
 * onPostExecute maps the result to a callback carrying the caller's state.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.MemberUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskDeleteUserFromTeam extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskDeleteUserFromTeam.class.getSimpleName();
    private int mUserId;
    private int mGroupId;
    private int mCallBackState;

    /**
     * Takes the group id before the user id, the same order MemberUpdateRequest receives them in.
     */
    public BackgroundTaskDeleteUserFromTeam(int groupId, int userId, IFeedBack mIFeedBack,
            int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 5: remove member from team
        HttpRequest httpRequest = new MemberUpdateRequest(mGroupId, mUserId, 5);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // Only the success branch triggers the group refresh, and a failed removal leaves the
        // local group data untouched.
        if (httpResponse.isSuccess()) {
            // This runs on the worker thread before the marker is returned, so the listener is
            // called only after it returns. It uses the application context and the logged-in
            // user's id, not mUserId.
            MessageApplication.getInstance().getGroupInfoFromServer(FindBallApp.getContext(),
                    mGroupId, LoginApplication.getInstance().getLoginId());
            return "";
        } else {
            // The server's own error text is kept when present; otherwise a message derived from
            // the HTTP status is used.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The listener learns only success or failure, the task name and its state, with
                // no payload.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
