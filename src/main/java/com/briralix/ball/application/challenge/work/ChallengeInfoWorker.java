/*
 * Fetches one challenge from the server on a background thread, merges it into the stored
 * challenge and its creating group, and reports the outcome to an IFeedBack on the UI thread. On
 * success doInBackground writes to the group and challenge databases. On failure it records an
 * error message and code. The value it returns picks the branch in onPostExecute: a non-null
 * result is a success, and the QR code URL captured during the merge is passed to the callback
 * with it.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.ChallengeDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ChallengeCollector;
import com.briralix.ball.http.collector.ChallengeInfoCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.http.request.ChallengeInfoRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeInfoWorker extends AsyncTask<Void, Integer, Object> {
    public static final String   TASK_NAME = ChallengeInfoWorker.class.getSimpleName();

    private Context             mContext;

    private int                 mLoginId;

    private IFeedBack mIFeedBack;

    private int                 mChallengeId;

    /**
     * Failure text read by onPostExecute. It comes from the server's error message, from a
     * status-based fallback, or from a string resource when a successful reply holds no challenge.
     */
    private String              mErrorMsg;

    /**
     * Stays 0 unless the server call itself fails, so an empty success body reports failure with
     * code 0.
     */
    private int                 mErrorCode;
    
    /**
     * Set only when the reply carries a group; otherwise the success callback gets null here even
     * if the challenge has a QR code URL.
     */
    private String mQRCode;

    public ChallengeInfoWorker(Context context, int challengeId, int loginId, IFeedBack iFeedBack) {
        mContext = context;
        mChallengeId = challengeId;
        mLoginId = loginId;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeInfoRequest(mChallengeId);
        ChallengeInfoCollector collector = new ChallengeInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // When the request never started, the callback is dropped, so onPostExecute reports
        // neither success nor failure.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            ChallengeCollector c = collector.getChallenge();

            // A successful reply without a challenge counts as a failure, because returning null
            // sends onPostExecute to the error branch.
            if (c == null) {
                mErrorMsg = mContext.getResources().getString(R.string.common_text_get_data_failed);
                response = null;
            } else {
                GroupCollector groupCollector = c.getGroup();
                // The stored row is reused so fields the reply does not carry keep their local
                // values. A fresh Challenge gets only its login and challenge id set.
                Challenge ch = ChallengeDatabaseHelper.getInstance(mContext)
                                        .getChallengeByChallengeId(mChallengeId, mLoginId);

                if (ch == null) {
                    ch = new Challenge();
                    ch.setLoginId(mLoginId);
                    ch.setChallengeId(mChallengeId);
                }

                if (groupCollector != null) {
                    ch.setCreateGroupId(groupCollector.getGroup_id());
                    
                    // Upserts the group: an existing row keeps its other fields, and only its
                    // header image URL, name and pinyin name are refreshed from the reply.
                    Group group = GroupDatabaseHelper.getInstatnce(mContext).getGroupInfoByGroupId(groupCollector.getGroup_id(), mLoginId);
                    if(group==null) {
                        group = new Group();
                        group.setGroupId(groupCollector.getGroup_id());
                        group.setLoginId(mLoginId);
                    }
                    group.setHeaderImageUrl(groupCollector.getHead_image_url());
                    group.setName(groupCollector.getName());
                    group.setNamePinyin(groupCollector.getName_pinyin());
                    
                    GroupDatabaseHelper.getInstatnce(mContext).insertWithCheck(group);
                    
                    mQRCode = c.getQrcode_image_url();
                }

                // Created and start times go straight into DateTime, without the check for values
                // above 0 that the list workers apply.
                ch.setApplyCount(c.getApply_count());
                ch.setContent(c.getContent());
                ch.setCreatedTime(new DateTime(c.getCreated_time()));
                ch.setSite(c.getSite());
                ch.setStartTime(new DateTime(c.getStart_time()));

                ch.setQRcodeUrl(c.getQrcode_image_url());

                ch.setApplyStatus(c.getApply_status());
                ch.setChallengeStatus(c.getStatus());

                if (groupCollector != null) {
                    ch.setCity(groupCollector.getCity());
                    ch.setProvince(groupCollector.getProvince());
                    ch.setDistrict(groupCollector.getDistrict());
                }

                // Saved after the group so the challenge row points at a group id already written
                // above.
                ChallengeDatabaseHelper.getInstance(mContext).insertWithCheck(ch);
            }

        } else {
            // The server's own message wins; the status-based text is used only when that message
            // is empty.
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            
            mErrorCode = collector.getStatus();
            
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        // Null when the request did not start, in which case the caller gets no callback at all.
        if (mIFeedBack != null) {
            if (object != null) {
                mIFeedBack.callBack(true, 0, mQRCode, object);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, object);
            }
        }
    }

}
