/*
 * Accepts another user's request to join a group, then refreshes the group, member and user data.
 * The constructor reads the current login id. doInBackground sends the member update for the
 * applicant and, only on success, asks MessageApplication to refetch the group, its members and
 * the applicant's info using that login id. onPostExecute then reports success or the stored error
 * message to an optional IFeedBack.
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

public class BackgroundTaskAgreeJoinTeam extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskAgreeJoinTeam.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mGroupId;

    private int mUserId;

    private int mCallBackState;
    
    private int mLoginId;
    
    private String mErrorMsg;
    
    public BackgroundTaskAgreeJoinTeam(int groupId, int userId, IFeedBack callback, int callBackState) {
        mIFeedBack = callback;
        mGroupId = groupId;
        mUserId = userId;
        mCallBackState = callBackState;
        // Read once on the thread that builds the task, so the refresh calls use the login id
        // current at construction, not at execution.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // Updates the applicant's membership, mUserId, not the login id as in the invitation task;
        // the third argument is the same fixed 0.
        HttpRequest request = new MemberUpdateRequest(mGroupId, mUserId, 0);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            object = "";
            // refresh group, member and user data after the join is accepted
            MessageApplication.getInstance().getGroupInfoFromServer(FindBallApp.getContext(), mGroupId, mLoginId);
            MessageApplication.getInstance().getTeamMembersFromServer(mGroupId, mLoginId, true);
            MessageApplication.getInstance().getUserInfoFromServer(FindBallApp.getContext(), mUserId, mLoginId);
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
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
