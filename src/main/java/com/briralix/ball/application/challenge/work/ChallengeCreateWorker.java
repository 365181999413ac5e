/*
 * Creates a challenge on the server from the given parameters on a background thread. If the reply
 * holds a challenge, it copies the challenge into a local Challenge record for the login id, marks
 * it as in the user's own list, and stores it through ChallengeDatabaseHelper before returning.
 * The QR code image URL from that reply is kept and handed to the listener in the message slot on
 * success. Failures carry the collector's error message, or one derived from the HTTP status.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.ChallengeDatabaseHelper;
import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ChallengeCollector;
import com.briralix.ball.http.collector.ChallengeInfoCollector;
import com.briralix.ball.http.collector.model.ChallengeCreateParams;
import com.briralix.ball.http.request.ChallengeCreateRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeCreateWorker extends AsyncTask<Void, Integer, Object> {
    public static final String TASK_NAME = ChallengeCreateWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    /**
     * Used only to get the database helper on the worker thread.
     */
    private Context mContext;

    private ChallengeCreateParams mParam;
    
    private int mLoginId;
    
    /**
     * Stays null when the reply has no challenge, and the success callback then passes null as its
     * message.
     */
    private String mQRCode;

    public ChallengeCreateWorker(Context context, ChallengeCreateParams param,int loginId,
            IFeedBack iFeedBack) {
        mParam = param;
        mContext = context;
        mLoginId=loginId;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeCreateRequest(mParam);
        ChallengeInfoCollector collector = new ChallengeInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        Log.v(TASK_NAME, response.toString());

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            ChallengeCollector c = collector.getChallenge();
            // With no challenge in a successful reply, nothing is stored, but the callback still
            // reports success.
            if(c!=null){
                mQRCode=c.getQrcode_image_url();

                Challenge ch = new Challenge();
                ch.setLoginId(mLoginId);
                ch.setChallengeId(c.getChallenge_id());
                ch.setApplyCount (c.getApply_count());
                ch.setApplyStatus (c.getApply_status());
                ch.setChallengeStatus(c.getStatus());
                ch.setContent(c.getContent());
                // Raw start and creation times from the reply are wrapped in DateTime objects for
                // storage.
                ch.setStartTime(new DateTime(c.getStart_time()));
                ch.setCreatedTime(new DateTime(c.getCreated_time()));
                // The group in the reply may be null; the group id is then left unset.
                if (c.getGroup() != null) {
                    ch.setCreateGroupId (c.getGroup().getGroup_id());
                }
                // Marks the record as belonging to the user's own challenge list.
                ch.setIsInSelfList (true);
                ch.setSite (c.getSite());
                ch.setQRcodeUrl(c.getQrcode_image_url());
                // The write happens on this background thread, before onPostExecute notifies the
                // listener.
                ChallengeDatabaseHelper.getInstance(mContext).insertWithCheck(ch);
            }
        }else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mIFeedBack!=null&&result!=null){
            HttpResponse response = (HttpResponse) result;
            if (response.isSuccess()) {
                // The message slot carries the QR code URL rather than the task name used by the
                // other workers.
                mIFeedBack.callBack(true, 0, mQRCode, result);
            } else  {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

}
