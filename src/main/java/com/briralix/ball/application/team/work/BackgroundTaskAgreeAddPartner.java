/*
 * Accepts a partner request from another group: doInBackground sends an update request for that
 * group id on a worker thread, and onPostExecute reports the result to an optional IFeedBack.
 * Failure is signalled by a null return, with the message taken from the server's error text or,
 * when that is empty, from the response status.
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

public class BackgroundTaskAgreeAddPartner extends AsyncTask<Integer, Integer, Object> {

    /**
     * Public, so a listener can compare it with the text it receives on success.
     */
    public static final String TASK_NAME = BackgroundTaskAgreeAddPartner.class.getSimpleName();

    // callback interface
    private IFeedBack mIFeedBack;

    private int mFriendGroupId;

    private int mCallBackState;

    private String mErrorMsg;

    /**
     * initialize friendGroupId, callbackState and callback interface
     * 
     * @param friendGroupId
     * @param callback
     * @param callBackState
     */
    public BackgroundTaskAgreeAddPartner(int friendGroupId, IFeedBack callback, int callBackState) {
        mIFeedBack = callback;
        mFriendGroupId = friendGroupId;
        mCallBackState = callBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // The second argument is always 1 here; the group id is the only input that changes.
        HttpRequest request = new PartnerUpdateRequest(mFriendGroupId, 1);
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
        if (mIFeedBack != null) {
            if (result != null) {
                // Unlike the friend tasks, the success callback also passes the result itself,
                // which is always the empty string.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
