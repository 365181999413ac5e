/*
 * Accepts an invitation to join a group on behalf of the given login id, sending the member update
 * on a worker thread and then reporting to an optional IFeedBack. The constructor stores the ids,
 * callback and state. doInBackground returns the empty string on success, or null after storing an
 * error message. onPostExecute chooses the callback from that return value.
 */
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

public class BackgroundTaskAgreeInvitationToJoinTeam extends AsyncTask<Integer, Integer, Object> {
    
    private static final String TASK_NAME = BackgroundTaskAgreeInvitationToJoinTeam.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mGroupId;

    private int mCallBackState;
    
    /**
     * Supplied by the caller, unlike the join-request task, which reads its login id itself.
     */
    private int mLoginId;
    
    private String mErrorMsg;

    /**
     * initialize groupId, loginId, callbackState and callback interface
     * 
     * @param groupId
     * @param loginId
     * @param callback
     * @param callBackState
     */
    public BackgroundTaskAgreeInvitationToJoinTeam(int groupId, int loginId, IFeedBack callback, int callBackState) {
        mIFeedBack = callback;
        mGroupId = groupId;
        mLoginId = loginId;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // The member updated is the login id itself, with a fixed third argument of 0.
        HttpRequest request = new MemberUpdateRequest(mGroupId, mLoginId, 0);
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
                // Fallback when the reply carried no error text: a message derived from the
                // response status.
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
