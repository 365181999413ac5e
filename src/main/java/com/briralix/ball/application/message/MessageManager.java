/*
 * Collects user and group ids whose details must be fetched from the server, then passes them on
 * in batches. getUserFromServer and getGroupFromServer add an id to a pending list and ask
 * BaseManager to run its queue. dispatch, only while someone is logged in, empties both lists and
 * asks MessageApplication to fetch each id for the logged-in user.
 */
package com.briralix.ball.application.message;

import android.content.Context;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.service.BaseManager;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private static MessageManager mInstatnce;

    public static final String SEND_BROADCAST_ACTION_LOGOUT = "com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT";
    public static final String SEND_BROADCAST_EXTRA_GROUP_ID = "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_GROUP_ID";
    public static final String SEND_BROADCAST_EXTRA_FRIEND_ID = "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_FRIEND_ID";
    public static final String SEND_BROADCAST_ACTION_GET_MESSAGE = "com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE";
    public static final String SEND_BROADCAST_EXTRA_MESSAGE_TYPE = "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_MESSAGE_TYPE";

    // for optimization batch operation
    private List<Integer> mListGroupId;
    /**
     * Both pending lists are created once in init and emptied by excuteTask; duplicates are kept,
     * so an id added twice before a dispatch is fetched twice.
     */
    private List<Integer> mListUserId;

    // private constructor
    private MessageManager() {
        // The lists must exist before any id is added, so they are built inside the constructor.
        init();
    }

    public static MessageManager getInstance() {
        if (mInstatnce == null) {
            mInstatnce = new MessageManager();
        }
        return mInstatnce;
    }

    private void init() {
        mListGroupId = new ArrayList<Integer>();
        mListUserId = new ArrayList<Integer>();
    }

    public void getUserFromServer(int userId) {
        // Ids of zero or less are not queued, but the queue is still run either way.
        if (userId > 0) {
            mListUserId.add(userId);
        }
        BaseManager.getInstance().excuteQueue();
    }

    public void getGroupFromServer(int groupId) {
        if (groupId > 0) {
            mListGroupId.add(groupId);
        }
        BaseManager.getInstance().excuteQueue();
    }

    public void dispatch() {
        // If no one is logged in nothing is fetched, and the pending ids stay in the lists until a
        // later dispatch.
        if (LoginApplication.getInstance().isLogin()) {
            int userId = LoginApplication.getInstance().getLoginId();
            excuteTask(FindBallApp.getContext(), userId);
        }
    }

    private void excuteTask(Context context, int userId) {
        if ((mListUserId != null) && !mListUserId.isEmpty()) {
            List<Integer> listUserId = new ArrayList<Integer>();
            // The pending ids are copied and cleared under the list's lock; the server calls then
            // run on the copy outside the lock, and ids added after this point wait for the next
            // dispatch.
            synchronized (mListUserId) {
                listUserId.addAll(mListUserId);
                mListUserId.clear();
            }
            for (int friendId : listUserId) {
                MessageApplication.getInstance().getUserInfoFromServer(context, friendId, userId);
            }
        }
        // Groups are handled after all pending users, using the same copy-then-clear step on their
        // own list.
        if ((mListGroupId != null) && !mListGroupId.isEmpty()) {
            List<Integer> listGroupId = new ArrayList<Integer>();
            synchronized (mListGroupId) {
                listGroupId.addAll(mListGroupId);
                mListGroupId.clear();
            }
            for (int groupId : listGroupId) {
                MessageApplication.getInstance().getGroupInfoFromServer(context, groupId, userId);
            }
        }
    }
}
