/*
 * Fetches one announce by id from the server in the background and stores it locally under the
 * given login. It reports through IFeedBack, with the HttpResponse as the success data or null for
 * failure.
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
import com.briralix.ball.http.request.SpecialAnnounceRequest;
import com.briralix.ball.lib.util.DataUtils;

public class RetrieveSpecialAnnounceWorker extends AsyncTask<Void, Integer, Object> {
    private static final String TASK_NAME = RetrieveSpecialAnnounceWorker.class.getSimpleName();

    private String mErrorMsg;
    private IFeedBack mIFeedBack;
    private int mAnnounceId;
    private int mLoginId;

    public RetrieveSpecialAnnounceWorker(int mAnnounceId, int mLoginId, IFeedBack mIFeedBack) {
        super();
        this.mAnnounceId = mAnnounceId;
        this.mLoginId = mLoginId;
        this.mIFeedBack = mIFeedBack;

    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new SpecialAnnounceRequest(mAnnounceId);
        AnnounceInfoCollector collector = new AnnounceInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        // Clearing the feedback here makes onPostExecute skip the callback when the request never
        // started.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // Both the collector's wrapper and the announce inside it are checked, and either one
            // missing makes the result null; an id of -999 is treated the same way.
            if (collector.getAnnounce() != null) {
                Log.v(TASK_NAME, collector.toString());
                Announce ann = collector.getAnnounce().getAnnounce();

                if (ann != null && ann.getAnnounceId() != -999) {

                    ann.setLoginId(mLoginId);
                    // Passes false as the second argument, whereas the list worker passes the
                    // inverse of the history flag.
                    AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(ann, false);
                } else {
                    // These failure paths leave mErrorMsg unset, so the callback's message is
                    // null.
                    response = null;
                }
            } else {
                response = null;
            }
        } else {
            mErrorMsg = collector.getError_msg();
            // Only a null server message falls back to text derived from the HTTP status.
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
