/*
 * Changes a team member's role to code 2 on the server in the background and reports the result to
 * an IFeedBack. doInBackground sends a GroupRoleUpdateRequest for the stored group and user ids,
 * with a BaseCollector parsing the reply. It returns an empty-string marker when the server
 * reports success, or null after recording an error message. onPostExecute delivers the outcome
 * and the caller's state value to the listener.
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

public class BackgroundTaskPromote extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    private static final String TASK_NAME = BackgroundTaskPromote.class.getSimpleName();
    private int mUserId;
    private int mGroupId;
    /**
     * Echoed back as the callback's second argument so the listener can match the reply to its
     * request.
     */
    private int mCallBackState;

    public BackgroundTaskPromote(int groupId, int userId, IFeedBack mIFeedBack, int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // role 2: promoted role
        HttpRequest httpRequest = new GroupRoleUpdateRequest(mGroupId, mUserId, 2);
        // The only difference from BackgroundTaskDemote is the role code given to the request
        // above: 2 instead of 0.
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // On failure the collector's message is preferred, with the status-derived text as the
        // fallback.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // The marker only has to be non-null, because its content is never forwarded.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // No role data is returned, so the caller has to update its own view of the
                // member.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
