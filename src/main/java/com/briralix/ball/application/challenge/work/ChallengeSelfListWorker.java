/*
 * Loads one page of the logged-in user's own challenges and stores each valid challenge and its
 * group locally before notifying an IFeedBack on the UI thread. The flow matches the public list
 * worker: send the request, store on success, keep an error message and return null on failure.
 * Requesting page 1 first clears the challenges stored for the self page. Stored rows are flagged
 * for the self list, and the login's group is recorded as the applying group.
 */
package com.briralix.ball.application.challenge.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.ChallengeDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ChallengeCollector;
import com.briralix.ball.http.collector.ChallengeListCollector;
import com.briralix.ball.http.request.ChallengeSelflistRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeSelfListWorker extends AsyncTask<Void, Integer, Object> {
    public static final String   TASK_NAME = ChallengeSelfListWorker.class.getSimpleName();

    private Context             mContext;

    private IFeedBack mIFeedBack;

    private int                 mPageIndex;

    private String              mErrorMsg;

    private int                 mPageLength;

    private int                 mLoginId;

    /**
     * Written into every stored challenge as its apply group id.
     */
    private int                 mLoginGroupId;

    /**
     * Static and shared by every instance. It is passed as the first request argument and is never
     * changed in this class.
     */
    private static int          mCount = 20;

    public ChallengeSelfListWorker(Context context, int pageIndex, int pageLength, int loginId, int loginGroupId, IFeedBack iFeedBack) {
        mContext = context;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
        mLoginId = loginId;
        mLoginGroupId = loginGroupId;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeSelflistRequest(mCount, mPageIndex, mPageLength);
        ChallengeListCollector collector = new ChallengeListCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // A request that never started clears the callback, so onPostExecute stays silent.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            storeChallengeList(collector, mLoginId);
        } else {
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }

            // Null sends onPostExecute to the failure branch, which always reports code 0.
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        if (mIFeedBack != null) {
            if (object != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, object);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, object);
            }
        }
    }

    /**
     * 
     * @Title: storeChallengeList
     * @Description: store own challenge list and their groups into database.
     * @param collector
     * @param loginId
     */
    private void storeChallengeList(ChallengeListCollector collector, int loginId) {

        // Page 1 refreshes the self list for this login, so later pages only add to rows written
        // after this delete.
        if (mPageIndex == 1) {
            //delete all old data
            ChallengeDatabaseHelper.getInstance(mContext).deleteChallengesOnSelfPage(mLoginId);
        }

        if (collector != null && collector.getChallengeList() != null) {
            for (ChallengeCollector c : collector.getChallengeList()) {
                // Items without a group are skipped before conversion; the remaining checks drop
                // items whose converted group is null or whose times are not above 0.
                if (c.getGroup() == null) {
                    continue;
                }

                Group group = c.getGroup().toGroup(loginId);

                if (group != null) {
                    // valid data
                    long createTime = c.getCreated_time();

                    if (createTime > 0) {
                        long startTime = c.getStart_time();

                        // For example, a challenge with created_time set but start_time 0 is
                        // skipped, and its group is not stored either.
                        if (startTime > 0) {
                            Group tempGroup = GroupDatabaseHelper.getInstatnce(mContext).getGroupInfoByGroupId(group.getGroupId(), loginId);

                            // Inserts a new group as converted. An existing group gets only its
                            // name, pinyin name, header image URL and the MD5Utils value derived
                            // from that URL; its other fields stay.
                            if (tempGroup == null) {
                                // insert group
                                group.setLoginId(loginId);
                                GroupDatabaseHelper.getInstatnce(mContext).insertWithCheck(group);
                            } else {
                                // update
                                tempGroup.setName(group.getName());
                                tempGroup.setNamePinyin(group.getNamePinyin());
                                tempGroup.setHeaderImageUrl(group.getHeaderImageUrl());
                                tempGroup.setHeaderImage(MD5Utils.genMD5String(group.getHeaderImageUrl()));

                                GroupDatabaseHelper.getInstatnce(mContext).update(tempGroup);
                            }

                            // The existing row for this challenge and login is reused, so fields
                            // not set below keep their stored values.
                            Challenge ch = ChallengeDatabaseHelper.getInstance(mContext).getChallengeByChallengeId(c.getChallenge_id(), loginId);

                            if (ch == null) {
                                // insert
                                ch = new Challenge();
                            }

                            ch.setLoginId(loginId);
                            ch.setChallengeId(c.getChallenge_id());
                            ch.setApplyCount(c.getApply_count());
                            ch.setApplyStatus(c.getApply_status());
                            // Unlike the public list, each stored challenge also records the
                            // login's group as the applying group.
                            ch.setApplyGroupId(mLoginGroupId);
                            ch.setChallengeStatus(c.getStatus());
                            ch.setContent(c.getContent());
                            ch.setStartTime(new DateTime(startTime));
                            ch.setCreatedTime(new DateTime(createTime));
                            ch.setCreateGroupId(group.getGroupId());
                            // Flags the row as belonging to the self list, which a page-1 call
                            // clears through deleteChallengesOnSelfPage.
                            ch.setIsInSelfList(true);
                            ch.setSite(c.getSite());
                            ch.setQRcodeUrl(c.getQrcode_image_url());

                            if (group != null) {
                                ch.setCity(group.getCity());
                                ch.setProvince(group.getProvince());
                                ch.setDistrict(group.getDistrict());
                            }

                            // The group is already written above, so the challenge's create group
                            // id refers to a stored group.
                            ChallengeDatabaseHelper.getInstance(mContext).insertWithCheck(ch);
                        }

                    }
                }
            }
        }
    }
}
