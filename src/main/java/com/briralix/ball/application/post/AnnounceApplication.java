/*
 * Keeps announcements and their comments in step between the server and the local database, scoped
 * by login id, and exposes them to callers through one shared instance. Server calls pair a
 * request with a collector wrapped in an HttpResponse; after a successful call the parsed
 * announces are written through AnnounceDatabaseHelper. Local reads go straight to the announce
 * and comment database helpers. Comments are wrapped as SpecialComment objects carrying the
 * creator's name, head image and a delete permission worked out from the caller's status. The
 * latest announce can also be held in memory, but only through the setter.
 */
package com.briralix.ball.application.post;

import android.content.Context;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.model.SpecialComment;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AnnounceInfoCollector;
import com.briralix.ball.http.collector.AnnounceListInfoCollector;
import com.briralix.ball.http.collector.model.AnnounceCollector;
import com.briralix.ball.http.request.AnnounceListRequest;
import com.briralix.ball.http.request.LatestAnnounceRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class AnnounceApplication {
    
    /**
     * Created lazily on the first getInstance call, so every caller shares this object and the
     * mLatestAnnounce it holds.
     */
    private static AnnounceApplication mInstance;

    /**
     * Lives in memory only and changes solely through setLatestAnnounce;
     * getLatestAnnounceFromServer writes to the database and does not touch this field.
     */
    public Announce mLatestAnnounce = null;

    private AnnounceApplication() {

    }

    public static AnnounceApplication getInstance() {

        if (mInstance == null) {
            mInstance = new AnnounceApplication();
        }
        return mInstance;
    }

    public void setLatestAnnounce(Announce latestAnnounce) {

        mLatestAnnounce = latestAnnounce;
    }

    public Announce getLatestAnnounce() {

        return mLatestAnnounce;
    }

    /**
     * Due:get comment list from database by type id
     * 
     * @return comment
     *         list
     */
    public List<SpecialComment> getCommentsListByTypeReplyId(Context context, int replyType,
            int typeId, int loginId, int status) {

        PreCommentDatabaseHelper comDbHelper = PreCommentDatabaseHelper.getInstance(context);
        // The comments are filtered by reply type, typed item id and login id, in that argument
        // order.
        List<PreComment> commentList = comDbHelper.getCommentByTypeId(replyType, typeId, loginId);
        List<SpecialComment> specialCommentList = null;
        // When no comments are found the method returns null rather than an empty list, so callers
        // must check for null.
        if (commentList != null && commentList.size() > 0) {
            specialCommentList = new ArrayList<SpecialComment>();
            for (PreComment comment : commentList) {
                specialCommentList.add(toSpecialComment(context, comment, status));

            }
        }

        return specialCommentList;
    }

    /**
     * Due:to transfer comment to special comment
     * 
     * @param comment
     * @return special comment
     */
    public SpecialComment toSpecialComment(Context context, PreComment comment, int status) {
        // Base fields come from fromComment; the name and head image are only filled when the
        // creator exists in the local user table, otherwise they keep SpecialComment's defaults.
        SpecialComment specialComment = new SpecialComment();
        specialComment.fromComment(comment);
        UserDatabaseHelper userDbHelper = UserDatabaseHelper.getInstatnce(context);
        // The creator is looked up within the same login's data, using the comment's own login id.
        User user = userDbHelper.getUserInfoByUserId(comment.getCreatorId(),
                comment.getLoginId());
        if (user != null) {
            specialComment.setCommentPersonName(user.getNickName());
            specialComment.setCreatorHeadImage(user.getUserHeaderImage());
            specialComment.setCreatorHeadImageUrl(user.getUserHeaderImageUrl());
        }
        // roles 1 and 2 may delete any comment
        if (status == 1 || status == 2) {
            specialComment.setCanDelete(true);
        } else {
            // For other statuses the comment is deletable only if the found user is its creator,
            // e.g. creatorId 7 and a user with loginId 7 gives true, while a missing user or
            // loginId 9 gives false.
            if (user != null && user.getLoginId() == comment.getCreatorId()) {
                specialComment.setCanDelete(true);
            } else {
                specialComment.setCanDelete(false);
            }
        }
        return specialComment;
    }

    /**
     * Due:get the later announce from server
     * 
     * @return response
     */
    public HttpResponse getLatestAnnounceFromServer(int groupId, int loginId) {

        HttpRequest request = new LatestAnnounceRequest();
        AnnounceInfoCollector collector = new AnnounceInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        // The announce is saved only when the call succeeds, the server status is 0 and both the
        // collector entry and its announce are non-null; it is stamped with the caller's loginId
        // and stored with haveHead true.
        if (response.isSuccess()) {
            if (collector.getStatus() == 0) {
                AnnounceCollector aCollector = collector.getAnnounce();
                if (aCollector != null) {
                    Announce announce = aCollector.getAnnounce();
                    if (announce != null) {
                        announce.setLoginId(loginId);
                        AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(announce, true);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Due:get announce list from server
     * 
     * @param context
     * @param loginId
     * @param groupId
     * @param lastSyncTime
     * @return
     */
    public HttpResponse getAnnounceListFromServer(Context context, int loginId, int groupId, long lastSyncTime) {
        // A lastSyncTime of 0 means use the value saved under the history key for this login and
        // group, so callers can resume from the last sync.
        if (lastSyncTime == 0) {
            lastSyncTime = DataUtils.getLastSyncTime(context, loginId, groupId,
                    "history_announce_request_lastSyncTime");
        }
        // Each request asks for at most 20 announces after lastSyncTime.
        final int pageSize = 20;
        HttpRequest request = new AnnounceListRequest(lastSyncTime, true, pageSize);
        AnnounceListInfoCollector collector = new AnnounceListInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isSuccess()) {
            List<AnnounceCollector> list = collector.getAnnounceList();
            if (list != null && list.size() > 0) {
                for (AnnounceCollector announceCollector : list) {

                    // A fresh Announce is filled field by field from the server copy; its login id
                    // comes from LoginApplication, not from the loginId argument.
                    Announce announce = new Announce();
                    Announce serverAnnounce = announceCollector.getAnnounce();
                    if (serverAnnounce != null) {
                        announce.setAnnounceId(serverAnnounce.getAnnounceId());
                        announce.setGroupId(serverAnnounce.getGoupId());
                        announce.setCreatorId(serverAnnounce.getCreatorId());
                        announce.setContent(serverAnnounce.getContent());
                        announce.setIsHistory(serverAnnounce.isHistory());
                        announce.setCommentCount(serverAnnounce.getCommentCount());
                        announce.setCreatedTime(serverAnnounce.getCreatedTime());
                        announce.setUpdatedTime(serverAnnounce.getUpdatedTime());
                        announce.setLoginId(LoginApplication.getInstance().getLoginId());
                        // History announces are stored with haveHead false and current ones with
                        // true.
                        boolean haveHead = !announce.isHistory();
                        AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext())
                                .insertWithCheck(announce, haveHead);
                    }

                }
            }

            // The sync time from the response is saved after any successful call, even one with an
            // empty list; on failure the stored value stays, so the next call passing 0 resumes
            // from the same point.
            lastSyncTime = collector.getLastSyncTime();
            DataUtils.setLastSyncTime(context, loginId, groupId,
                    "history_announce_request_lastSyncTime", lastSyncTime);
        }
        return response;
    }

    /**
     * Due:get history list from data base local
     * 
     * @param context
     * @param groupId
     * @param isHistory
     * @param loginId
     * @return announce list
     */
    public List<Announce> getAnnounceListByGroupId(Context context, int groupId, boolean isHistory,
            int loginId) {
        AnnounceDatabaseHelper announceDatabaseHelper = AnnounceDatabaseHelper
                .getInstatnce(context);
        // Returns only announces whose history flag matches isHistory; the overload below returns
        // the group's announces regardless of that flag.
        List<Announce> announces = announceDatabaseHelper.getAnnounceListByGroupIdIsHistory(
                groupId, isHistory, loginId);
        return announces;
    }

    public List<Announce> getAnnounceListByGroupId(Context context, int groupId, int loginId) {
        AnnounceDatabaseHelper announceDatabaseHelper = AnnounceDatabaseHelper
                .getInstatnce(context);
        List<Announce> announces = announceDatabaseHelper.getAnnounceListByGroupId(groupId,
                loginId);
        return announces;
    }
}
