/*
 * Posts new announce content to the server on a background thread, then saves the announce the
 * server returns into the local database and reports the outcome to the caller. doInBackground
 * attaches an AnnounceInfoCollector to the HttpResponse so that doRequest fills it, and returns
 * the response itself as the success value or null. onPostExecute then makes one IFeedBack call on
 * the UI thread, reading the mErrorMsg set during the background step.
 */
package com.briralix.ball.application.post.worker;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AnnounceInfoCollector;
import com.briralix.ball.http.request.AnnounceCreateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class CreateNewAnnounceWorker extends AsyncTask<Void, String, Object> {
    private static final String TASK_NAME = CreateNewAnnounceWorker.class.getSimpleName();
    private String mErrorMsg;

    private String mNewAnnounceContent;
    private IFeedBack mIFeedBack;
    private int mLoginId;

    public CreateNewAnnounceWorker(String newAnnounceContent, int mLoginId, IFeedBack mIFeedBack) {
        this.mNewAnnounceContent = newAnnounceContent;
        this.mLoginId = mLoginId;
        this.mIFeedBack = mIFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new AnnounceCreateRequest(mNewAnnounceContent);
        AnnounceInfoCollector collector = new AnnounceInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        // When the request never started, clearing mIFeedBack makes onPostExecute skip the
        // callback, so the caller gets no answer at all.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            Announce newAnnounce = collector.getAnnounce().getAnnounce();

            // A returned id of -999 counts as failure; mErrorMsg stays unset on this path, so the
            // failure callback carries a null message.
            if (newAnnounce.getAnnounceId() != -999) {
                Log.v(TASK_NAME, collector.toString());

                // The announce is tagged with the caller's login id before it is saved; if the
                // local update reports false, the result also becomes null.
                newAnnounce.setLoginId(mLoginId);
                boolean isUpdated = AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext()).updateLatestAnnounce(
                        newAnnounce);

                if (!isUpdated) {
                    response = null;
                }

            } else {
                response = null;
            }
        } else {
            // Uses the server's own message first, and falls back to text derived from the HTTP
            // status only when that message is null or empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // On success the task name goes in the message slot and the response goes in the data
        // slot.
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
