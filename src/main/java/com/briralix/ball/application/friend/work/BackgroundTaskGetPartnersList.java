/*
 * Fetches a group's partner list off the UI thread through TeamApplication and reports the result
 * to an IFeedBack listener. doInBackground reduces each outcome to either the response or null,
 * recording an error text for failures. onPostExecute maps a non-null result to a success callback
 * and null to a failure callback carrying that text. A request that never starts clears the
 * listener, so nothing is reported.
 */
package com.briralix.ball.application.friend.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.team.TeamApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.PartnerGroupListCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetPartnersList extends AsyncTask<Void, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskGetPartnersList.class.getSimpleName();
    private Context mContext;
    private IFeedBack mIFeedBack;
    private int mLoginId;
    private int mGroupId;
    private String mErrorMsg;

    public BackgroundTaskGetPartnersList(int loginUserId, int groupId, IFeedBack iFeedBack) {
        this.mIFeedBack = iFeedBack;
        this.mLoginId = loginUserId;
        this.mGroupId = groupId;
        this.mContext = FindBallApp.getContext();
    }

    @Override
    protected Object doInBackground(Void... params) {

        HttpResponse response = TeamApplication.getInstance().getPartnerListFromServer(mContext, mGroupId, mLoginId);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (!response.isSuccess()) {
            // The collector's message is used first, and a message derived from the status is used
            // when it is empty.
            PartnerGroupListCollector collector = (PartnerGroupListCollector) response.getCollector();
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }

            // The response is dropped on failure, so onPostExecute chooses the callback by null
            // alone.
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {

            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }

    }
}
