/*
 * Removes a partner relation identified by a group id in the background, then reports to an
 * IFeedBack. doInBackground sends a PartnerUpdateRequest with state code 3 and a BaseCollector to
 * parse the reply. On failure it returns null and keeps an error message. On success it returns an
 * empty-string marker. onPostExecute forwards the outcome along with the caller-supplied state
 * value.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.PartnerUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskDeletePartner extends AsyncTask<Integer, Integer, Object> {

    private IFeedBack mIFeedBack;
    /**
     * The id of the partner group whose relation is updated, passed straight to
     * PartnerUpdateRequest.
     */
    private int mFriendGroupId;
    private int mCallBackState;

    private String mErrorMsg;
    public static final String TASK_NAME = BackgroundTaskDeletePartner.class.getSimpleName();

    public BackgroundTaskDeletePartner(int friendGroupId, IFeedBack mIFeedBack, int callBackState) {
        super();
        this.mIFeedBack = mIFeedBack;
        this.mFriendGroupId = friendGroupId;
        this.mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // state 3: delete partner
        HttpRequest httpRequest = new PartnerUpdateRequest(mFriendGroupId, 3);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // Any unsuccessful response ends the task with null, which onPostExecute treats as
        // failure.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // This non-null value is the success signal, and it is also what the listener receives as
        // payload.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // Unlike BackgroundTaskDeleteFriend, the result object itself is passed as payload
                // here rather than null.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
