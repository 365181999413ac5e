/*
 * Removes a user from a team in the background by sending a MemberUpdateRequest with state code 6,
 * then reports to an IFeedBack. The reply is parsed by a BaseCollector. doInBackground returns an
 * empty-string marker on success, or null after storing an error message. Unlike
 * BackgroundTaskDeleteUserFromTeam, which sends code 5, no group refresh follows a successful
 * request. onPostExecute forwards the outcome with the caller-supplied state.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.MemberUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskQuitTeam extends AsyncTask<Integer, Integer, Object> {

    private IFeedBack mIFeedBack;
    private int mGroupId;
    private int mUserId;
    private int mCallBackState;

    private String mErrorMsg;
    public static final String TASK_NAME = BackgroundTaskQuitTeam.class.getSimpleName();

    /**
     * The parameters share the field names, so the this. qualifiers below are what store them, and
     * without them each assignment would target the parameter itself.
     */
    public BackgroundTaskQuitTeam(int mGroupId, int mUserId, IFeedBack iFeedBack,
            int mCallBackState) {
        super();
        this.mIFeedBack = iFeedBack;
        this.mGroupId = mGroupId;
        this.mUserId = mUserId;
        this.mCallBackState = mCallBackState;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // state 6: quit team
        HttpRequest httpRequest = new MemberUpdateRequest(mGroupId, mUserId, 6);
        BaseCollector collector = new BaseCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        httpRequest.doRequest(httpResponse, true);
        Log.v(TASK_NAME, httpResponse.toString());
        // Any unsuccessful response leads to a null return, which signals failure to
        // onPostExecute.
        if (!httpResponse.isSuccess()) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
            return null;
        }
        // This value is non-null to mark success, and it is also passed on as the callback
        // payload.
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                // The success message slot carries the task name, while failure puts mErrorMsg in
                // the same slot.
                mIFeedBack.callBack(true, mCallBackState, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mCallBackState, mErrorMsg, null);
            }
        }
    }

}
