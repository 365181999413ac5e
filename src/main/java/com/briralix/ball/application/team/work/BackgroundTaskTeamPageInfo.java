package com.briralix.ball.application.team.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupInfoCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * Loads everything a team page shows into the local database, in parts, and reports each part as
 * soon as it is stored so the page can re-read it: 1 the group with its membership, partnership,
 * recent matches and space posts, 2 the latest announcement (own team only), 3 the member list.
 * When the group itself cannot be loaded nothing else is fetched, and the failure is reported with
 * the response status as the state, e.g. 120020 for a disbanded team.
 */
public class BackgroundTaskTeamPageInfo extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskTeamPageInfo.class.getSimpleName();

    /**
     * Success callbacks carry one of these part numbers as the state. The one failure callback
     * carries the response status instead, so listeners must check the success flag first.
     */
    private static final int PART_GROUP_INFO = 1;

    private static final int PART_ANNOUNCE = 2;

    private static final int PART_MEMBERS = 3;

    private IFeedBack mIFeedBack;

    private int mLoginUserGroupId;

    private int mGroupId;

    private int mLoginId;

    private boolean mIsMyTeam;

    /**
     * Set only when the group load fails. It holds HttpResponse.STATUS_UNKNOW_ERROR when there was
     * no response at all.
     */
    private int mErrorStatus;

    private String mErrorMsg;

    public BackgroundTaskTeamPageInfo(int loginUserGroupId, int groupId, int loginId,
            boolean isMyTeam, IFeedBack callback) {
        mLoginUserGroupId = loginUserGroupId;
        mGroupId = groupId;
        mLoginId = loginId;
        mIsMyTeam = isMyTeam;
        mIFeedBack = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        Context context = FindBallApp.getContext();
        MessageApplication messageApp = MessageApplication.getInstance();

        // Stores the group, the login user's membership and the partnership with the user's team.
        HttpResponse response = messageApp.getGroupInfoFromServer(context, mGroupId, mLoginId);
        // A null response and an unsuccessful one both end the task here, before anything is
        // stored.
        if (response == null || !response.isSuccess()) {
            mErrorStatus = response == null ? HttpResponse.STATUS_UNKNOW_ERROR : response.getStatus();
            if (response != null) {
                mErrorMsg = response.getCollector().getError_msg();
            }
            // With no response, or with an empty server text, the message comes from the status.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(mErrorStatus);
            }
            // null tells onPostExecute to report the failure. Neither the announcement nor the
            // members are fetched.
            return null;
        }
        Log.v(TASK_NAME, response.toString());
        // The cast holds only while getGroupInfoFromServer builds its response on a
        // GroupInfoCollector.
        GroupInfoCollector collector = (GroupInfoCollector) response.getCollector();
        // getGroupInfoFromServer keeps only a confirmed membership; the page reads a pending
        // invitation of the login user (status 1) from the database too.
        MemberShipCollector membership = collector.getGroup().getMembership();
        if (membership != null && membership.getStatus() == 1) {
            MemberShipDatabaseHelper.getInstatnce(context).insertWithCheck(
                    membership.toMembership(mLoginId, mLoginId));
        }
        // Matches and posts are stored before part 1 is published, because the page re-reads them
        // on that callback.
        saveMatches(context, collector.toMatchList(mLoginUserGroupId, mLoginId));
        savePosts(context, collector.toPostList(mLoginId));
        publishProgress(PART_GROUP_INFO);

        if (mIsMyTeam) {
            HttpResponse announceResponse = AnnounceApplication.getInstance()
                    .getLatestAnnounceFromServer(mGroupId, mLoginId);
            // A failed announcement load is neither reported nor stops the member load.
            if (announceResponse.isSuccess()) {
                publishProgress(PART_ANNOUNCE);
            }
        }

        // The members are stored for any team, not only the user's own, because the page reads
        // them back from the database.
        HttpResponse memberResponse = messageApp.getTeamMembersFromServer(mGroupId, mLoginId, true);
        // A failed member load is not reported; parts already published stay valid.
        if (memberResponse.isSuccess()) {
            publishProgress(PART_MEMBERS);
        }
        // A non-null result means the group part succeeded, even if later parts failed, so
        // onPostExecute reports nothing more.
        return "";
    }

    /**
     * A null list stores nothing.
     */
    private void saveMatches(Context context, List<Match> matches) {
        if (matches != null) {
            for (Match match : matches) {
                MatchDatabaseHelper.getInstance(context).insertWithCheck(match);
            }
        }
    }

    /**
     * Stores the posts with their images; an image already stored under its id is not added again.
     */
    private void savePosts(Context context, List<Post> posts) {
        if (posts != null) {
            for (Post post : posts) {
                PostDatabaseHelper.getInstance(context).insertWithCheck(post);
                List<SpaceImage> images = post.getSpaceImageList();
                if (images != null) {
                    for (SpaceImage image : images) {
                        // The image is looked up by its id and login id, so each login keeps its
                        // own copy of an image.
                        if (SpaceImageDatabaseHelper.getInstance(context).getSpaceImageByImageId(
                                image.getImageId(), mLoginId) == null) {
                            SpaceImageDatabaseHelper.getInstance(context).insert(image);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mIFeedBack != null) {
            // values[0] is always one of the PART_ constants, since each publishProgress call
            // passes exactly one.
            mIFeedBack.callBack(true, values[0], TASK_NAME, null);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Success was already reported part by part; only the group failure is reported here.
        if (mIFeedBack != null && result == null) {
            mIFeedBack.callBack(false, mErrorStatus, mErrorMsg, null);
        }
    }
}
