/*
 * Fetches one group's information in the background and hands it to an IFeedBack callback. With
 * the save flag set, the fetch goes through MessageApplication, which also takes the login id;
 * otherwise a GroupInfoRequest is run here and parsed into a GroupInfoCollector. Only a successful
 * response reaches onPostExecute as the result. Every failure returns null and leaves the status
 * and an error message in fields for the callback.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupInfoCollector;
import com.briralix.ball.http.request.GroupInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetGroupInfoById extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskGetGroupInfoById.class.getSimpleName();

    private int mGroupId = 0;
    private int mLoginId = 0;

    private IFeedBack mIFeedBack = null;
    private String mErrorMsg = null;

    private boolean mNeedSave = false;
    /**
     * Kept so a failed callback can pass the server status as its code; it stays 0 when the
     * request never started.
     */
    private int mResponseStatus = 0;

    public BackgroundTaskGetGroupInfoById(int groupId, int loginId, boolean toSave,
            IFeedBack feedback) {
        mIFeedBack = feedback;
        mGroupId = groupId;
        mLoginId = loginId;
        mNeedSave = toSave;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpResponse mHttpResponse;
        if (mNeedSave) {
            mHttpResponse = MessageApplication.getInstance().getGroupInfoFromServer(
                    FindBallApp.getContext(), mGroupId, mLoginId);
        } else {
            HttpRequest request = new GroupInfoRequest(mGroupId);
            GroupInfoCollector collector = new GroupInfoCollector();
            mHttpResponse = new HttpResponse(collector);
            request.doRequest(mHttpResponse, true);
        }

        if (mHttpResponse.isRequestNotStarted()) { // If another task with same
                                                   // name is on running, this
                                                   // task will not be started,
                                                   // return null directly.
            mIFeedBack = null;
            return null;
        }
        mResponseStatus = mHttpResponse.getStatus();
        if (!mHttpResponse.isSuccess()) {
            // The cast expects the response from either branch to carry a GroupInfoCollector; the
            // null check covers a response built without one.
            GroupInfoCollector collector = (GroupInfoCollector) mHttpResponse.getCollector();
            if (collector != null) {
                mErrorMsg = collector.getError_msg();
            }
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(mHttpResponse.getStatus());
            }
            return null;
        }
        return mHttpResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // On failure the stored status is passed as the code; a skipped request never gets
                // here because its callback was cleared.
                mIFeedBack.callBack(false, mResponseStatus, mErrorMsg, null);
            }
        }
    }
}
