/*
 * Loads a team's member list in the background and hands the response to an IFeedBack. Unlike the
 * other tasks, doInBackground does not build a request itself. It calls
 * MessageApplication.getTeamMembersFromServer with the group id, the login id and the self-team
 * flag, and it uses the HttpResponse that call returns. On failure it returns null with mErrorMsg
 * filled. On success the whole response is returned, so the listener can read the parsed member
 * list from it.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetMemberList extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    public static final String TASK_NAME = BackgroundTaskGetMemberList.class.getSimpleName();
    private int mGroupId;
    private int mLoginId;
    /**
     * Forwarded to getTeamMembersFromServer as its third argument and not used anywhere else here.
     */
    private boolean mIsSelfTeam;
    private int mCallBackState;

    public BackgroundTaskGetMemberList(int loginId, int groupId, boolean isSelfTeam,
            IFeedBack iFeedBack, int callBackState) {
        super();
        this.mIFeedBack = iFeedBack;
        this.mLoginId = loginId;
        this.mGroupId = groupId;
        this.mIsSelfTeam = isSelfTeam;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        MessageApplication messageApp = MessageApplication.getInstance();
        // The network work is done inside MessageApplication, and this task only inspects the
        // response it returns.
        HttpResponse teamMemberResponse = messageApp.getTeamMembersFromServer(mGroupId, mLoginId,
                mIsSelfTeam);
        Log.v(TASK_NAME, teamMemberResponse.toString());
        // The cast requires the returned response to carry a MemberListCollector, or a
        // ClassCastException is thrown. It is done before the success check because the failure
        // path needs the collector's error text.
        MemberListCollector collector = (MemberListCollector) teamMemberResponse.getCollector();
        if (!teamMemberResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(teamMemberResponse.getStatus());
            }
            return null;
        }
        // The response object serves as both the success marker and the payload delivered in
        // onPostExecute.
        return teamMemberResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The listener receives the HttpResponse as an Object and has to cast it back to
                // read the members.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
