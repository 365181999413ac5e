/*
 * Queues feed comments to create and comments to delete, and works through the queues when
 * dispatch is called. Adding a comment bumps a counter of new arrivals and calls BaseManager's
 * excuteQueue. dispatch acts only while a user is logged in: it loads unfinished data once per
 * login, then processes creates before deletes. Each pass takes comments from the front of a queue
 * until only those added after the pass began remain. The queues, counters and load flag are
 * shared state of a lazily created singleton.
 */
package com.briralix.ball.application.comment;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.service.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Control the create/delete comment requests
 */
public class CommentManager {

    private static CommentManager mInstatnce;

    private List<Comment> mCommentsToBeDeletedList;
    private List<Comment> mCommentsToBeCreatedList;

    /**
     * Counts comments added since the last pass began; each pass resets it to 0 and stops once the
     * queue length equals it.
     */
    private int mNewCreateCommentCount = 0;
    private int mNewDeleteCommentCount = 0;
    /**
     * Set once unfinished data has been loaded for the current login. dispatch clears it when no
     * one is logged in, so loading happens again after the next login.
     */
    private boolean mIsLoaded = false;

    private CommentManager() {
        init();
    }

    public static CommentManager getInstance() {
        if (mInstatnce == null) {
            mInstatnce = new CommentManager();
        }
        return mInstatnce;
    }

    private void init() {
        mCommentsToBeDeletedList = new ArrayList<Comment>();
        mCommentsToBeCreatedList = new ArrayList<Comment>();
        mIsLoaded = false;
    }

    /**
     * This function is deprecated.
     */
    @Deprecated
    public void addDeleteComment(Comment comment) {
        ++mNewDeleteCommentCount;
        mCommentsToBeDeletedList.add(comment);
        BaseManager.getInstance().excuteQueue();
    }

    @SuppressWarnings("unused")
    private void addDeleteComments(List<Comment> commentList) {
        if (commentList == null || commentList.isEmpty()) {
            return;
        }
        mNewDeleteCommentCount += commentList.size();
        mCommentsToBeDeletedList.addAll(commentList);
    }

    public void addCreateComment(Comment comment) {
        mNewCreateCommentCount++;
        mCommentsToBeCreatedList.add(comment);
        BaseManager.getInstance().excuteQueue();
    }

    public void dispatch() {
        if (LoginApplication.getInstance().isLogin()) {
            if (!mIsLoaded) {
                loadUnfinishedData();
            }
            mIsLoaded = true;

            progressCreateComments();
            progressDeleteComments();
        } else {
            mIsLoaded = false;
        }
    }

    /**
     * This function is deprecated.
     */
    @Deprecated
    private void progressDeleteComments() {
        if (!mCommentsToBeDeletedList.isEmpty()) {
            mNewDeleteCommentCount = 0;
            List<Comment> anounceCommentList = new ArrayList<Comment>();
            List<Comment> matchCommentList = new ArrayList<Comment>();
            // Follows the same draining rule as progressCreateComments. Dequeued comments are
            // split by type, with 1 going to the announce list and 0 to the match list; other
            // types are dropped.
            while (mCommentsToBeDeletedList.size() - mNewDeleteCommentCount > 0) {
                Comment comment = dequeueDeleteComment();
                if (comment.getType() == 1) {
                    anounceCommentList.add(comment);
                } else if (comment.getType() == 0) {
                    matchCommentList.add(comment);
                }
            }
        }
    }

    private void progressCreateComments() {
        if (!mCommentsToBeCreatedList.isEmpty()) {	
            mNewCreateCommentCount = 0;
            // Example: three comments are queued and the counter is reset to 0. If one comment is
            // added mid-pass, size and counter both rise, so the loop stops with only that newest
            // comment left for the next pass. A comment is removed whether or not its request
            // succeeds.
            while (mCommentsToBeCreatedList.size() - mNewCreateCommentCount > 0) {
                Comment comment = dequeueCreateComment();
                if(CommentApplication.getInstance().createFeedComment(comment)){
                }
            }
        }

    }

    private Comment dequeueCreateComment() {
        // Takes the oldest entry, so creates are handled first in, first out.
        return mCommentsToBeCreatedList.remove(0);
    }

    private Comment dequeueDeleteComment() {
        return mCommentsToBeDeletedList.remove(0);
    }

    private void sendCreateCommentBroadcast(Comment comment, String type) {
    }

    private void sendDeleteCommentBroadcast(String broadcastName) {
    }

    private void loadUnfinishedData() {
        List<Comment> unfinishedDeletedComments = CommentDatabaseHelper.getInstance(
                FindBallApp.getContext()).getUnfinishedDeletedComments(
                LoginApplication.getInstance().getLoginId());
        if (unfinishedDeletedComments != null && !unfinishedDeletedComments.isEmpty()) {
        }
    }
}
