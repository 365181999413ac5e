package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.MemberUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * The invited user refuses a group's invitation to join it, with an optional reason. A requesting
 * user id of -999 is left out of the request.
 */
public class BackgroundTaskRefuseInvitationToJoinTeam extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskRefuseInvitationToJoinTeam.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private int mGroupId;

    private int mUserId;

    private int mRequestUserId;

    private String mContent;

    private int mCallBackState;

    private String mErrorMsg;

    public BackgroundTaskRefuseInvitationToJoinTeam(int groupId, int userId, int requestUserId, String content,
            IFeedBack callback, int callBackState) {
        mGroupId = groupId;
        mUserId = userId;
        mRequestUserId = requestUserId;
        mContent = content;
        mIFeedBack = callback;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 3: the invited user refuses the invitation
        HttpRequest request = new MemberUpdateRequest(mGroupId, mUserId, 3, mRequestUserId,
                mContent);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            object = "";
        } else {
            // Server text is preferred; the status-based message fills in only when it is empty.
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
