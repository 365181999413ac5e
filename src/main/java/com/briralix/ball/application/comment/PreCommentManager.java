/*
 * Keeps in-memory queues of comments waiting to be created or deleted on the server, and drains
 * them when dispatch is called. Callers enqueue through addCreateComment or addDeleteComment, and
 * each of these calls BaseManager's excuteQueue. dispatch runs only while a user is logged in. It
 * first reloads pending deletes from PreCommentDatabaseHelper once per login, then sends creates
 * and then deletes through CommentApplication. Results go out as app broadcasts whose actions
 * separate announce comments (type 1) from match comments (type 0). The two queues, their per-pass
 * counters and the loaded flag are state shared by one lazily created instance.
 */
package com.briralix.ball.application.comment;

import android.content.Intent;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.model.NetResult;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.service.BaseManager;

import java.util.ArrayList;
import java.util.List;

public class PreCommentManager {
    /**
     * Action strings for the broadcasts sent by this class, which receivers match exactly;
     * create-success intents carry the comment, create-failed intents carry only its text, and
     * delete intents carry nothing extra.
     */
    public static final String SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS";
    public static final String SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED";
    public static final String SEND_BROADCAST_EXTRA_COMMENT = "com.briralix.ball.application.match.SEND_BROADCAST_EXTRA_COMMENT_ID";
    public static final String SEND_BROADCAST_EXTRA_CONTENT = "com.briralix.ball.application.match.SEND_BROADCAST_EXTRA_CONTENT";
    public static final String SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS";
    public static final String SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED";
    public static final String SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS";
    public static final String SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED";
    public static final String SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS";
    public static final String SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED = "com.briralix.ball.application.match.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PreCommentManager mInstatnce;

    /**
     * Both queues are first-in first-out: new items are appended at the end and passes remove from
     * index 0.
     */
    private List<PreComment>            mCommentsToBeDeletedList;
    private List<PreComment>            mCommentsToBeCreatedList;
    /**
     * Counts items appended since the current pass reset it to 0; a pass handles only size minus
     * this count, so items appended during the pass stay queued for the next dispatch.
     */
    private int                         mNewDeleteCommentCount      = 0;
    private int                         mNewCreateCommentCount      = 0;
    /**
     * True once pending deletes have been loaded from the database for the current login; dispatch
     * clears it whenever no user is logged in, so the next login reloads them.
     */
    private boolean                     mIsLoaded                   = false;

    private PreCommentManager() {
        init();
    }

    public static PreCommentManager getInstance() {
        if (mInstatnce == null) {
            mInstatnce = new PreCommentManager();
        }
        return mInstatnce;
    }

    private void init() {
        // Starts with empty queues and mIsLoaded false; the two counters keep their field initial
        // value of 0.
        mCommentsToBeDeletedList = new ArrayList<PreComment>();
        mCommentsToBeCreatedList = new ArrayList<PreComment>();
        mIsLoaded = false;
    }

    /**
     * add delete comment to list
     */
    public void addDeleteComment(PreComment comment) {
        // The counter is raised together with the append, so a comment added while a delete pass
        // is running is left out of that pass.
        mNewDeleteCommentCount++;
        mCommentsToBeDeletedList.add(comment);
        BaseManager.getInstance().excuteQueue();
    }

    /**
     * add delete comment list to list
     */
    private void addDeleteComments(List<PreComment> commentList) {
        if (commentList == null || commentList.isEmpty()) {
            return;
        }
        // Unlike addDeleteComment, this does not call excuteQueue, so items added here wait until
        // something else triggers dispatch.
        mNewDeleteCommentCount += commentList.size();
        mCommentsToBeDeletedList.addAll(commentList);
    }

    /**
     * add create comment to list
     */
    public void addCreateComment(PreComment comment) {
        mNewCreateCommentCount++;
        mCommentsToBeCreatedList.add(comment);
        BaseManager.getInstance().excuteQueue();
    }

    /**
     * dispatch to operate comment
     */
    public void dispatch() {
        // With no login nothing is sent, and both queues keep their contents.
        if (LoginApplication.getInstance().isLogin()) {
            if (!mIsLoaded) {
                loadUnfinishedData();
            }
            // Set after the load so the database is read once per login, however often dispatch
            // runs.
            mIsLoaded = true;
            // Creates are always processed before deletes within one dispatch.
            progressCreateComments();
            progressDeleteComments();
        } else {
            mIsLoaded = false;
        }
    }

    /**
     * progress delete comments
     */
    private void progressDeleteComments() {
        if (!mCommentsToBeDeletedList.isEmpty()) {
            // Resetting the counter makes this pass drain everything queued so far, including
            // items loaded from the database whose addition raised the counter; nothing is
            // appended inside the loop, so with 3 queued it runs 3 times and empties the list.
            mNewDeleteCommentCount = 0;
            List<PreComment> anounceCommentList = new ArrayList<PreComment>();
            List<PreComment> matchCommentList = new ArrayList<PreComment>();
            while (mCommentsToBeDeletedList.size() - mNewDeleteCommentCount > 0) {
                PreComment comment = dequeueDeleteComment();
                // Comments whose type is neither 1 nor 0 are removed from the queue but placed in
                // neither group, so they are dropped.
                if (comment.getType() == 1) {
                    anounceCommentList.add(comment);
                } else if (comment.getType() == 0) {
                    matchCommentList.add(comment);
                }
            }
            if (!anounceCommentList.isEmpty()) {
                NetResult netResult = new NetResult();
                // Each group is sent to the server as one batch call with its type code, and the
                // single result decides the outcome for every item in it.
                if (CommentApplication.getInstance().deleteComment(anounceCommentList, 1, netResult)) {
                    sendDeleteCommentBroadcast(PreCommentManager.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS);
                } else if (!netResult.isNetAvailable()) {
                    // The whole group is put back on the queue only when NetResult reports the
                    // network as unavailable.
                    addDeleteComments(anounceCommentList);
                } else {
                    for (PreComment comment : anounceCommentList) {
                        // For any other failure, each comment's delete status is set to false in
                        // the database, keyed by comment id and login id, before the failure
                        // broadcast.
                        PreCommentDatabaseHelper.getInstance(FindBallApp.getContext()).markCommentForDeleteStatusById(comment.getCommentId(),
                                                                                                                      comment.getLoginId(),
                                                                                                                      false);
                    }
                    sendDeleteCommentBroadcast(PreCommentManager.SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED);
                }
            }
            if (!matchCommentList.isEmpty()) {
                NetResult netResult = new NetResult();
                if (CommentApplication.getInstance().deleteComment(matchCommentList, 0, netResult)) {
                    sendDeleteCommentBroadcast(PreCommentManager.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS);
                } else if (!netResult.isNetAvailable()) {
                    addDeleteComments(matchCommentList);
                } else {
                    for (PreComment comment : matchCommentList) {
                        PreCommentDatabaseHelper.getInstance(FindBallApp.getContext()).markCommentForDeleteStatusById(comment.getCommentId(),
                                                                                                                      comment.getLoginId(),
                                                                                                                      false);
                    }
                    sendDeleteCommentBroadcast(PreCommentManager.SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED);
                }
            }
        }
    }

    /**
     * progress create comments
     */
    private void progressCreateComments() {
        if (!mCommentsToBeCreatedList.isEmpty()) {
            // Example: with 3 queued and the counter at 0, suppose the first is put back. The size
            // returns to 3 and the counter becomes 1, so 2 more iterations run; the loop then
            // stops at 1 minus 1 = 0 with only the put-back item left.
            mNewCreateCommentCount = 0;
            // comments re-queued during this pass wait for the next dispatch
            while (mCommentsToBeCreatedList.size() - mNewCreateCommentCount > 0) {
                PreComment comment = dequeueCreateComment();
                NetResult netResult = new NetResult();
                // Each comment is sent in its own call, in queue order, and gets its own
                // NetResult.
                if (CommentApplication.getInstance().createComment(comment, netResult)) {
                    if (comment.getType() == 1) {
                        sendCreateCommentBroadcast(comment, PreCommentManager.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS);
                    } else if (comment.getType() == 0) {
                        sendCreateCommentBroadcast(comment, PreCommentManager.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS);
                    }
                } else if (netResult.isNetAvailable()) {
                    addCreateComment(comment);
                } else {
                    if (comment.getType() == 1) {
                        sendCreateCommentBroadcast(comment, PreCommentManager.SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED);
                    } else if (comment.getType() == 0) {
                        sendCreateCommentBroadcast(comment, PreCommentManager.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED);
                    }
                }
            }
        }
    }

    /**
     * dequeue createcomment list
     */
    private PreComment dequeueCreateComment() {
        // Removing index 0 fails on an empty list; callers only reach it while the size exceeds
        // the new-item counter, which is never negative.
        return mCommentsToBeCreatedList.remove(0);
    }

    /**
     * dequeue deletecomment list
     */
    private PreComment dequeueDeleteComment() {
        return mCommentsToBeDeletedList.remove(0);
    }

    /**
     * send create comment broadcast
     */
    private void sendCreateCommentBroadcast(PreComment comment, String type) {
        // Success intents carry the whole comment under SEND_BROADCAST_EXTRA_COMMENT, failure
        // intents carry only its text under SEND_BROADCAST_EXTRA_CONTENT, and any other action
        // string sends nothing.
        Intent intent = new Intent();
        if (SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_SUCCESS.equals(type)) {
            intent.setAction(type);
            intent.putExtra(SEND_BROADCAST_EXTRA_COMMENT, comment);
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_ANNOUNCE_CREATE_COMMENT_FAILED.equals(type)) {
            intent.setAction(type);
            intent.putExtra(SEND_BROADCAST_EXTRA_CONTENT, comment.getContent());
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS.equals(type)) {
            intent.setAction(type);
            intent.putExtra(SEND_BROADCAST_EXTRA_COMMENT, comment);
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_FAILED.equals(type)) {
            intent.setAction(type);
            intent.putExtra(SEND_BROADCAST_EXTRA_CONTENT, comment.getContent());
            FindBallApp.getContext().sendBroadcast(intent);
        }
    }

    /**
     * send delete comment broadcast
     */
    private void sendDeleteCommentBroadcast(String type) {
        // Delete intents carry only the action, so receivers learn the comment type and the
        // outcome but not which comments were affected.
        Intent intent = new Intent();
        if (SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_SUCCESS.equals(type) || SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS.equals(type)) {
            intent.setAction(type);
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_ANNOUNCE_DELETE_COMMENT_FAILED.equals(type) || SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED.equals(type)) {
            intent.setAction(type);
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS.equals(type)
                   || SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_SUCCESS.equals(type)) {
            intent.setAction(type);
            FindBallApp.getContext().sendBroadcast(intent);
        } else if (SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED.equals(type) || SEND_BROADCAST_ACTION_MATCH_DELETE_COMMENT_FAILED.equals(type)) {
            intent.setAction(type);
            FindBallApp.getContext().sendBroadcast(intent);
        }
    }

    /**
     * load unfinished delete data from database
     */
    private void loadUnfinishedData() {
        // Reads pending deletes for the current login id only; a null or empty result leaves the
        // delete queue unchanged.
        List<PreComment> unfinishedDeletedComments = PreCommentDatabaseHelper.getInstance(FindBallApp.getContext()).getUnfinishedDeletedComments(LoginApplication.getInstance().getLoginId());
        if (unfinishedDeletedComments != null && !unfinishedDeletedComments.isEmpty()) {
            // This raises the delete counter, but progressDeleteComments resets it to 0 in the
            // same dispatch, so the loaded items are sent right away.
            addDeleteComments(unfinishedDeletedComments);
        }
    }
}
