/*
 * Runs AnnounceApplication's latest-announce fetch for a group and login off the UI thread and
 * reports the outcome through IFeedBack. All request work happens inside that call; this worker
 * only sorts the returned HttpResponse into not started, failed or successful.
 */
package com.briralix.ball.application.post.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AnnounceInfoCollector;
import com.briralix.ball.lib.util.DataUtils;

public class RetrieveLatestAnnounceWorker extends AsyncTask<Void, Integer, Object> {

    private static final String TASK_NAME = RetrieveLatestAnnounceWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private String mErrorMsg;

    private int mGroupId;
    private int mLoginId;

    public RetrieveLatestAnnounceWorker(Context context, int loginId, int groupId, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mGroupId = groupId;
        mLoginId = loginId;
    }

    @Override
    protected Object doInBackground(Void... params) {

        HttpResponse response = AnnounceApplication.getInstance().getLatestAnnounceFromServer(mGroupId, mLoginId);
        // The cast requires the response's collector to be an AnnounceInfoCollector; any other
        // type throws ClassCastException here, before any state check.
        AnnounceInfoCollector collector = (AnnounceInfoCollector) response.getCollector();

        // Not started means the callback is suppressed; on success the response is returned
        // unchanged as the data.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (!response.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            // Only a null server message falls back to status-derived text.
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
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
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
