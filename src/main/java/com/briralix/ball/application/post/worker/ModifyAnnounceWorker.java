/*
 * Sends edited content for one announce to the server in the background, then writes the server's
 * copy into the local database and reports through IFeedBack. The success value is an empty
 * string, not the response, and serves only as a non-null marker; null means failure.
 */
package com.briralix.ball.application.post.worker;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AnnounceInfoCollector;
import com.briralix.ball.http.request.AnnounceModifyRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ModifyAnnounceWorker extends AsyncTask<Void, Integer, Object> {
    private static final String TASK_NAME = ModifyAnnounceWorker.class.getSimpleName();

    private String mAnnounceContent;
    private int mAnnounceId;
    private IFeedBack mIFeedBack;
    private int mLoginId;
    private String mErrorMsg;

    public ModifyAnnounceWorker(int mAnnounceId, int mLoginId, String mAnnounceContent, IFeedBack mIFeedBack) {
        super();
        this.mAnnounceId = mAnnounceId;
        this.mAnnounceContent = mAnnounceContent;
        this.mLoginId = mLoginId;
        this.mIFeedBack = mIFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {

        // Starts as null, so every branch except a successful local save reports failure.
        String result = null;
        HttpRequest request = new AnnounceModifyRequest(mAnnounceId, mAnnounceContent);
        AnnounceInfoCollector collector = new AnnounceInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        // Clearing the feedback here makes onPostExecute skip the callback when the request never
        // started.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {

            // The copy returned by the server is what gets stored, not the text passed in, and it
            // is tagged with mLoginId first.
            Announce announce = collector.getAnnounce().getAnnounce();
            announce.setLoginId(mLoginId);

            boolean isUpdated = AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext()).update(announce);

            // If the local update fails, result stays null and mErrorMsg stays unset, so the
            // caller receives a failure with a null message.
            if (isUpdated) {
                result = "";
            }
        } else {
            // Uses the server's message first, and falls back to status-derived text only when
            // that message is null or empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return result;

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
