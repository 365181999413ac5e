/*
 * Sends a partner request to another group, with a reason, on AsyncTask's worker thread and passes
 * the result to an optional IFeedBack on the main thread. The constructor only stores its
 * arguments. doInBackground sends the request and, when it fails, fills mErrorMsg from the
 * collector's error text, or else from the response status. onPostExecute turns a non-null result
 * into a success callback and null into a failure callback.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.PartnerAddRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/*
 * DESC : Sends a partner request to another group
 */

public class BackgroundTaskAddPartner extends AsyncTask<Integer, Integer, Object> {

    /**
     * Public, and on success it is the text passed to callBack, so a listener can match the reply
     * against it.
     */
    public static final String TASK_NAME = BackgroundTaskAddPartner.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mFriendGroupId;

    private int mCallBackState;

    private String mReason;

    /**
     * Stays null on success; it is set only in the failure branch of doInBackground.
     */
    private String mErrorMsg;

    /**
     * initialize friendGroupId, callbackState and callback interface
     * 
     * @param friendGroupId
     * @param reason
     * @param callback
     * @param callbackState
     */
    public BackgroundTaskAddPartner(int friendGroupId, String reason, IFeedBack callback,
            int callbackState) {
        mIFeedBack = callback;
        mFriendGroupId = friendGroupId;
        mCallBackState = callbackState;
        mReason = reason;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        HttpRequest request = new PartnerAddRequest(mFriendGroupId, mReason);
        Object object = null;
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            object = "";
        } else {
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
        // With no callback set, nothing is reported for either outcome.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, null);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
