/*
 * Disbands a team on the server in the background and reports the outcome to an IFeedBack.
 * doInBackground sends a GroupDisbandRequest for the stored group id and parses the reply with a
 * BaseCollector. It returns an empty-string marker when the server reports success, or null after
 * storing an error message. onPostExecute converts that into one callback that carries the
 * caller-supplied state value.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.GroupDisbandRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskDisbandTeam extends AsyncTask<Integer, Integer, Object> {

    private IFeedBack mIFeedBack;
    /**
     * The only request input, given to GroupDisbandRequest unchanged.
     */
    private int mGroupId;
    private int mCallBackState;
    private String mErrorMsg;

    public static final String TASK_NAME = BackgroundTaskDisbandTeam.class.getSimpleName();

    /**
     * The constructor parameter shares the field's name, so the this. qualifier is what stores it.
     */
    public BackgroundTaskDisbandTeam(int mGroupId, IFeedBack mIFeedBack, int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mGroupId = mGroupId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new GroupDisbandRequest(mGroupId);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // Error text comes first from the collector, then from DataUtils based on the response
        // status.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The empty-string marker is forwarded as payload on success, and null is sent on
                // failure.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }
}
