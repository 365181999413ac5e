/*
 * Loads one page of public challenges filtered by city, district and time type. It stores each
 * valid challenge and its group in the local databases, then notifies an IFeedBack on the UI
 * thread. On success doInBackground hands the parsed list to storeChallengeList; on failure it
 * keeps an error message and returns null. Calls must come in page order: page 1 first clears the
 * challenges stored for the public page, so later pages add to a fresh set.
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
import com.briralix.ball.http.request.ChallengeListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

public class ChallengeListWorker extends AsyncTask<Void, Integer, Object> {
    public static final String   TASK_NAME = ChallengeListWorker.class.getSimpleName();

    private Context             mContext;

    private String              mCityId;

    private String              mDistrictId;

    private int                 mPageIndex;

    private int                 mPageLength;

    private int                 mTimeType;

    private int                 mLoginId;

    private IFeedBack mIFeedBack;

    private String              mErrorMsg;

    public ChallengeListWorker(Context context, String cityId, String districtId, int timeType, int pageIndex, int pageLength, int loginId, IFeedBack iFeedBack) {
        mContext = context;
        mCityId = cityId;
        mDistrictId = districtId;
        mTimeType = timeType;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
        mLoginId = loginId;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpRequest request = new ChallengeListRequest(mCityId, mDistrictId, mTimeType, mPageIndex, mPageLength);
        ChallengeListCollector collector = new ChallengeListCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // A request that never started clears the callback, so the caller hears nothing back.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            // Storing runs on the background thread, so the database already holds this page when
            // the success callback fires.
            storeChallengeList(collector, mLoginId);
        } else {
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }

            // Returning null sends onPostExecute to the failure branch with the message chosen
            // above.
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        if (mIFeedBack != null) {
            if (object != null) {
                // The task name is passed as the message so a shared callback can tell which
                // worker finished.
                mIFeedBack.callBack(true, 0, TASK_NAME, object);
            } else {
                // Failures here always report code 0, unlike the detail worker, which forwards the
                // collector's status.
                mIFeedBack.callBack(false, 0, mErrorMsg, object);
            }
        }
    }

    /**
     * 
     * @Title: storeChallengeList
     * @Description: store challenge list and their groups into database.
     * @param collector
     * @param loginId
     */
    private void storeChallengeList(ChallengeListCollector collector, int loginId) {

        // Page 1 acts as a refresh. This login's public-page rows are cleared before the new rows
        // are written, so pages must be requested from 1 upward for the stored list to match the
        // server.
        if (mPageIndex == 1) {
            //delete all old data
            ChallengeDatabaseHelper.getInstance(mContext).deleteChallengesOnPublicPage(mLoginId);
        }

        if (collector != null && collector.getChallengeList() != null) {
            for (ChallengeCollector c : collector.getChallengeList()) {
                // An item is stored only if it passes every check: a group in the reply, a
                // non-null converted Group, and created and start times above 0. For example, an
                // item with start_time 0 stores neither its group nor its challenge.
                if (c.getGroup() != null) {

                    Group group = c.getGroup().toGroup(loginId);

                    if (group != null) {
                        // valid data
                        long createTime = c.getCreated_time();

                        if (createTime > 0) {
                            long startTime = c.getStart_time();

                            if (startTime > 0) {
                                Group tempGroup = GroupDatabaseHelper.getInstatnce(mContext).getGroupInfoByGroupId(group.getGroupId(), loginId);

                                // A new group is inserted as converted. An existing one gets only
                                // its name, pinyin name and header image URL refreshed, plus a
                                // header image value that MD5Utils.genMD5String computes from that
                                // URL; its other stored fields stay.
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

                                // Looked up by challenge id and login, so a challenge already
                                // stored, for instance by the detail worker, is reused and its
                                // fields overwritten.
                                Challenge ch = ChallengeDatabaseHelper.getInstance(mContext).getChallengeByChallengeId(c.getChallenge_id(), loginId);

                                if (ch == null) {
                                    // insert
                                    ch = new Challenge();
                                }

                                ch.setLoginId(loginId);
                                ch.setChallengeId(c.getChallenge_id());
                                ch.setApplyCount(c.getApply_count());
                                ch.setApplyStatus(c.getApply_status());
                                ch.setChallengeStatus(c.getStatus());
                                ch.setContent(c.getContent());
                                ch.setStartTime(new DateTime(startTime));
                                ch.setCreatedTime(new DateTime(createTime));
                                ch.setCreateGroupId(group.getGroupId());
                                // Flags the row as belonging to the public list.
                                ch.setIsInPublicList(true);
                                ch.setSite(c.getSite());
                                ch.setQRcodeUrl(c.getQrcode_image_url());

                                if (group != null) {
                                    // Location comes from the group converted from this reply, not
                                    // from the stored group row.
                                    ch.setCity(group.getCity());
                                    ch.setProvince(group.getProvince());
                                    ch.setDistrict(group.getDistrict());
                                }

                                ChallengeDatabaseHelper.getInstance(mContext).insertWithCheck(ch);

                            }
                        }
                    }
                }
            }
        }
    }
}
