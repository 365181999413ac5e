/*
 * Creates a team on the server without blocking the UI thread, then reports the result to an
 * IFeedBack. doInBackground builds a GroupCreateRequest from the stored parameters and parses the
 * reply through a GroupCreateCollector attached to the response. It returns null on failure, after
 * filling mErrorMsg, and returns the response on success. onPostExecute turns that result into a
 * single callback.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupCreateCollector;
import com.briralix.ball.http.collector.model.GroupCreateParams;
import com.briralix.ball.http.request.GroupCreateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskCreateTeam extends AsyncTask<Integer, Integer, Object> {

    private IFeedBack mIFeedBack;
    /**
     * Set on the worker thread in doInBackground and read later in onPostExecute, which AsyncTask
     * runs only after doInBackground has returned.
     */
    private String mErrorMsg;
    public static final String TASK_NAME =BackgroundTaskCreateTeam.class.getSimpleName();
    private GroupCreateParams mParams;
    public BackgroundTaskCreateTeam(GroupCreateParams mParams,IFeedBack iFeedBack){
        super();
        this.mIFeedBack = iFeedBack;
        this.mParams = mParams;
    }
  
    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest httpRequest = new GroupCreateRequest(mParams);
        GroupCreateCollector collector = new GroupCreateCollector();

        // The collector is wrapped by the response so that, after doRequest, the parsed reply and
        // any server error text can be read back from collector.
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            // Server-supplied text takes priority, and the status-based message from DataUtils is
            // used only when StrUtils.isEmpty finds none.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        return httpResponse;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // On success the message slot carries the task name and the payload is the full
                // response, while the state is fixed at 0.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
