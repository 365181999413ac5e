/*
 * Sends a member update for one user in one group with a fixed status on a worker thread, then
 * reports the outcome through IFeedBack. The public constructor fixes status 4. The protected one
 * lets a subclass pick another status, and it is the one that stores every field. doInBackground
 * returns an empty string on success, or null with mErrorMsg set on failure. onPostExecute turns
 * that into a success or failure callback carrying the caller's mCallBackState.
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

/**
 * The group refuses a user's application to join it, with an optional reason. A requesting user
 * id of -999 is left out of the request. The invited user's refusal of an invitation is the same
 * request with another status.
 */
public class BackgroundTaskRefuseJoinTeam extends AsyncTask<Integer, Integer, Object> {

    /**
     * getClass() gives the runtime class. A subclass such as
     * BackgroundTaskRefuseInvitationToJoinTeam therefore logs and reports success under its own
     * simple name, not this class's name.
     */
    private final String mTaskName = getClass().getSimpleName();

    private int mStatus;

    private IFeedBack mIFeedBack;

    private int mGroupId;

    private int mUserId;

    private int mRequestUserId;

    private String mContent;

    private int mCallBackState;

    private String mErrorMsg;

    public BackgroundTaskRefuseJoinTeam(int groupId, int userId, int requestUserId, String content,
            IFeedBack callback, int callBackState) {
        // state 4: the group refuses the application
        this(4, groupId, userId, requestUserId, content, callback, callBackState);
    }

    /**
     * Entry point for subclasses that send a different status; the public constructor also
     * delegates here, so all fields are set in one place.
     */
    protected BackgroundTaskRefuseJoinTeam(int status, int groupId, int userId, int requestUserId,
            String content, IFeedBack callback, int callBackState) {
        mStatus = status;
        mGroupId = groupId;
        mUserId = userId;
        mRequestUserId = requestUserId;
        mContent = content;
        mIFeedBack = callback;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The argument order differs from the constructor's: status comes third and content last,
        // so swapping them here would silently send the reason as the wrong field.
        HttpRequest request = new MemberUpdateRequest(mGroupId, mUserId, mStatus, mRequestUserId,
                mContent);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(mTaskName, response.toString());
        // Only a successful response yields the empty-string result; every other outcome leaves
        // object null and records an error text.
        if (response.isSuccess()) {
            object = "";
        } else {
            // The server's own message wins; when it is empty, the text is looked up from the
            // response status.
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
                // On success the message slot carries the task's class name rather than a
                // user-facing text, and no data object is passed.
                mIFeedBack.callBack(true, mCallBackState, mTaskName, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
