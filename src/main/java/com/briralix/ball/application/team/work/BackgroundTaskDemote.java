/*
 * Changes a team member's role to code 0 on the server in the background and reports to an
 * IFeedBack. doInBackground sends a GroupRoleUpdateRequest for the stored group and user ids and
 * reads the reply with a BaseCollector. It returns an empty-string marker on success, or null
 * after saving an error message. onPostExecute passes the outcome and the caller's state to the
 * listener.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.GroupRoleUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskDemote extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskDemote.class.getSimpleName();
    private int mUserId;
    private int mGroupId;
    private int mCallBackState;

    /**
     * The argument order is group id, then user id, then listener, then state value, matching
     * BackgroundTaskPromote.
     */
    public BackgroundTaskDemote(int groupId, int userId, IFeedBack mIFeedBack, int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // role 0: ordinary member
        HttpRequest httpRequest = new GroupRoleUpdateRequest(mGroupId, mUserId, 0);
        // The flow matches BackgroundTaskPromote, and only the role code sent differs: 0 here, 2
        // there.
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // A failure is not retried; the message is recorded and null ends the task.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // Non-null marks success for onPostExecute, and the string itself is never delivered.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The payload is null on success, so listeners must refetch member roles if they
                // need them.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
