package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupUpdateCollector;
import com.briralix.ball.http.collector.model.GroupUpdateParams;
import com.briralix.ball.http.request.GroupUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * Sends only the given fields of the login user's team, for example a new cover image. On success
 * the whole HttpResponse is passed back, so callers can read the group from its
 * GroupUpdateCollector; the local group row is left to the caller.
 */
public class BackgroundTaskUpdateTeam extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskUpdateTeam.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private GroupUpdateParams mParams;

    private String mErrorMsg;

    /**
     * params carries only the fields to change; the task sends it as given.
     */
    public BackgroundTaskUpdateTeam(GroupUpdateParams params, IFeedBack callback) {
        mParams = params;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new GroupUpdateRequest(mParams);
        // Kept as a GroupUpdateCollector, because callers read the updated group from the returned
        // response's collector.
        GroupUpdateCollector collector = new GroupUpdateCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (!response.isSuccess()) {
            // Server text is preferred; the status-based message fills in only when it is empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            // null tells onPostExecute to report the failure with mErrorMsg.
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The state is always 0 here. The response is passed as the last argument, and the
                // message is the task name.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
