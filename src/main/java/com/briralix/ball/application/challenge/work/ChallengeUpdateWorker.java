/*
 * Sends a new QR code image URL for a challenge to the server. Once the server accepts it, the
 * worker copies that URL into the stored match for the same challenge and login. The outcome
 * reaches an IFeedBack on the UI thread: a non-null result means success, and null means failure
 * with the stored error message.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.ChallengeUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeUpdateWorker extends AsyncTask<Void, Integer, Object> {
    public static final String   TASK_NAME = ChallengeApplyWorker.class.getSimpleName();

    private Context             mContext;

    private int                 mChallengeId;

    private int                 mLoginId;

    /**
     * Sent with the request and, only after success, written to the local match.
     */
    private String              mQrCodeImageUrl;
    
    private String              mErrorMsg;
    
    private IFeedBack mIFeedBack;

    public ChallengeUpdateWorker(Context context, int challengeId, int loginId, String qrCodeImageUrl, IFeedBack iFeedBack) {
        mContext = context;
        mIFeedBack = iFeedBack;
        mChallengeId = challengeId;
        mLoginId = loginId;
        mQrCodeImageUrl = qrCodeImageUrl;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeUpdateRequest(mChallengeId, mQrCodeImageUrl);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // When the request never started, the callback is dropped, so the caller gets no reply.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            Match match = MatchDatabaseHelper.getInstance(mContext).getMatchByChallengeId(mChallengeId, mLoginId);
            // With no local match, nothing is written locally, yet the call still reports success.
            if (match != null) {
                match.setQrcodeImageUrl(mQrCodeImageUrl);
                MatchDatabaseHelper.getInstance(mContext).update(match);
            }
        } else {
            // The server's message is preferred; the status-based text fills in only when it is
            // empty.
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        if (mIFeedBack != null) {
            if (object != null) {
                // The task name travels as the message, and the response object as the payload.
                mIFeedBack.callBack(true, 0, TASK_NAME, object);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, object);
            }
        }
    }

}
