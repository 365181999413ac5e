/*
 * Drives a one-to-one chat screen around one list, mChatList, that the adapter shows. onCreate
 * checks the login user and the friend id and builds the views. onResume registers the receiver,
 * clears the chat notification, rebuilds the list from the local store and then asks the server
 * for newer messages. onPause unregisters the receiver. mConversation is shared state:
 * loadMessages sets it and sendMessage creates it on the first message. getMessageFromServer reads
 * it, so it must run after a load.
 */
package com.briralix.ball.application.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.adapter.ChatFriendAdapter;
import com.briralix.ball.application.message.model.MessageEntity;
import com.briralix.ball.application.message.work.BackgroundTaskGetMessageList;
import com.briralix.ball.application.message.work.BackgroundTaskGetUserInfo;
import com.briralix.ball.application.message.work.BackgroundTaskSendMessage;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one friend (message type 3). The conversation is stored locally under from = friend,
 * to = login user; the newest page of its messages is shown, pulling down shows a page more. A sent
 * message is stored and shown at once with status 2 (sending), then 1 (sent) or 3 (failed, tap to
 * resend). New messages of the conversation are pulled from the server on open and whenever a
 * new-message broadcast arrives.
 */
public class ChatFriendActivity extends BaseTitleBarActivity {

    /**
     * Intent extra key holding the friend's user id as an int; when it is missing, onCreate reads
     * -1 and closes the screen.
     */
    public static final String FRIEND_ID = "com.briralix.ball.application.message.activity.ChatFriendActivity.friend.id";

    /**
     * Action and extra key of the new-message broadcast; an intent without the extra is read as
     * -999, meaning it names no friend.
     */
    private static final String ACTION_GET_MESSAGE = "com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE";
    private static final String EXTRA_FRIEND_ID = "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_FRIEND_ID";

    /**
     * Used for the conversation lookup, the stored and sent messages, the notification to cancel
     * and the server request, so all of them address the same message type.
     */
    private static final int MESSAGE_TYPE_FRIEND = 3;

    /**
     * Both the first page and the step added on each pull down; mLimit starts here.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A message sent more than this long after the previous one shows its time label.
     */
    private static final long TIME_DISPLAY_INTERVAL = 3 * 60 * 1000;

    private CommonPullRefreshListView mListView;
    private EditText mEditTextContent;
    private Button mButtonSend;

    private ChatFriendAdapter mAdapter;
    /**
     * This one list instance is cleared and refilled, never replaced, and is passed to the adapter
     * both at creation and on every update.
     */
    private List<MessageEntity> mChatList = new ArrayList<MessageEntity>();

    private int mFriendId;
    private int mLoginId;
    /**
     * Stays -999 when the login user has no membership; it is then sent as the sender group id of
     * messages and of the server request.
     */
    private int mLoginGroupId = -999;
    /**
     * Null until the local store has the conversation or the first sent message creates it; while
     * null, no server pull runs.
     */
    private MessageConversation mConversation;
    /**
     * How many of the newest messages are shown; grows by a page on each pull down.
     */
    private int mLimit = PAGE_SIZE;

    /**
     * Non-null only between register and unregister, which is what makes both of those calls safe
     * to repeat.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_friend);

        User loginUser = LoginApplication.getInstance().getLoginUser();
        // A missing extra gives -1, which fails the check below just as zero or a negative id
        // would.
        mFriendId = getIntent().getIntExtra(FRIEND_ID, -1);
        if (loginUser == null || mFriendId <= 0) {
            // Ends the screen before any view is set up; the return keeps the rest of onCreate
            // from running with a bad id.
            finish();
            return;
        }
        mLoginId = LoginApplication.getInstance().getLoginId();
        MemberShip memberShip = loginUser.getMemberShip();
        if (memberShip != null) {
            mLoginGroupId = memberShip.getGroupId();
        }

        // The local lookup is scoped to the login user as well as the friend.
        User friend = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(mFriendId, mLoginId);
        // The title is empty until getFriendFromServer finds the friend and sets it.
        initTitleBar(R.drawable.img_back, friend == null ? "" : friend.getNickName());
        initView();
        // A friend not stored locally is fetched, so the title and the head images can be shown.
        if (friend == null) {
            getFriendFromServer();
        }
    }

    private void initView() {
        mListView = (CommonPullRefreshListView) findViewById(R.id.activity_chat_list_view_chat_list);
        mEditTextContent = (EditText) findViewById(R.id.activity_chat_edit_text_content);
        mButtonSend = (Button) findViewById(R.id.activity_chat_button_send);

        mAdapter = new ChatFriendAdapter(this, mChatList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollingStateListener(mAdapter);
        // Only the header pull is used here; older pages come from the local store, not from a
        // footer load.
        mListView.hiddenFooter(true);
        // Pulling down shows one page of older messages from the local store.
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                // Example: with 20 rows shown, mLimit becomes 40 and the list refills to 40 rows
                // when the store has them. Selection then moves to 40 - 20 = 20, close to the row
                // that was on top before the pull. When there is nothing older, the difference is
                // 0.
                int oldCount = mChatList.size();
                mLimit += PAGE_SIZE;
                loadMessages(false);
                mListView.onRefreshComplete();
                mListView.setSelection(Math.max(0, mChatList.size() - oldCount));
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering first lets a broadcast that arrives during the reload below trigger another
        // reload rather than be missed.
        registerBroadcastReceiver();
        cancelNotification(MESSAGE_TYPE_FRIEND);
        // Must come before getMessageFromServer, which needs the conversation and its last request
        // time from this fresh lookup.
        loadMessages(true);
        getMessageFromServer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts that arrive while paused are dropped; the reload and server pull in onResume
        // catch up on them.
        unregisterBroadcastReceiver();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    /**
     * Rebuilds the list from the local store and marks the conversation read.
     */
    private void loadMessages(boolean scrollToBottom) {
        // The conversation is looked up as from the friend to the login user, the same sides
        // sendMessage uses when it creates one.
        mConversation = MessageApplication.getInstance().getMessageConversationByTypeFromIdToId(this,
                MESSAGE_TYPE_FRIEND, mFriendId, mLoginId, mLoginId);
        // Cleared first, so a missing conversation leaves an empty list on screen.
        mChatList.clear();
        if (mConversation != null) {
            // Fetches at most mLimit messages of the conversation, the newest ones according to
            // the class comment.
            List<MessageEntity> list = ChatApplication.getInstance().getMessageByCId(this,
                    mConversation.getId(), mLoginId, mLimit);
            if (list != null) {
                mChatList.addAll(list);
            }
            // Only writes when there is something unread, so a plain reload does not reset the
            // count or refresh the overall unread count for nothing.
            if (mConversation.getUnreadMessageCount() > 0) {
                MessageApplication.getInstance().updateMessageConversationCountById(mConversation.getId(), 0,
                        mLoginId);
                LoginApplication.getInstance().updateUnreadMessageCount(this);
            }
        }
        mAdapter.updateList(mChatList);
        if (scrollToBottom && !mChatList.isEmpty()) {
            // List positions count header views too, so the header count is added to reach the
            // last message row.
            mListView.setSelection(mListView.getHeaderViewsCount() + mChatList.size() - 1);
        }
    }

    /**
     * Pulls the messages of the conversation newer than its last request time. A conversation the
     * server does not know yet (id 0, nothing sent or received) has nothing to pull.
     */
    private void getMessageFromServer() {
        if (mConversation == null || mConversation.getConversationId() == 0) {
            return;
        }
        // Stays 0 when the conversation has never been requested.
        long time = 0;
        DateTime lastRequestTime = mConversation.getLastRequstTime();
        if (lastRequestTime != null) {
            // The server takes seconds.
            time = lastRequestTime.getTime() / 1000;
        }
        BackgroundTaskGetMessageList task = new BackgroundTaskGetMessageList(this,
                mConversation.getConversationId(), time, mLoginId, mLoginGroupId, MESSAGE_TYPE_FRIEND,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // The reply can arrive after the screen has closed; in that case nothing
                        // is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (isSucceed) {
                            loadMessages(true);
                        } else {
                            showToast(msg);
                        }
                    }
                });
        task.execute();
    }

    private void getFriendFromServer() {
        BackgroundTaskGetUserInfo task = new BackgroundTaskGetUserInfo(mFriendId, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                if (isFinishing()) {
                    return;
                }
                // The friend is read back from the local store after the task, and the title is
                // set only when that row exists and the task succeeded.
                User friend = UserDatabaseHelper.getInstatnce(ChatFriendActivity.this).getUserInfoByUserId(
                        mFriendId, mLoginId);
                if (isSucceed && friend != null) {
                    setTitleName(friend.getNickName());
                    loadMessages(false);
                } else {
                    showToast(getResources().getString(R.string.chat_page_text_get_friend_info_failed));
                }
            }
        });
        task.execute();
    }

    /**
     * Stores the typed text as a message of this conversation (creating the conversation when it
     * is the first message), shows it as sending and sends it.
     */
    private void sendMessage() {
        // Text that is only whitespace counts as empty; nothing is stored and the input is left as
        // it is.
        final String content = mEditTextContent.getText().toString().trim();
        if (StrUtils.isEmpty(content)) {
            return;
        }
        DateTime now = new DateTime();
        if (mConversation == null) {
            // The conversation is created with from = friend and to = login user, so that
            // loadMessages finds it later.
            MessageConversation conversation = new MessageConversation();
            conversation.setFrom(mFriendId);
            conversation.setTo(mLoginId);
            conversation.setType(MESSAGE_TYPE_FRIEND);
            conversation.setLoginId(mLoginId);
            conversation.setUnreadMessageCount(0);
            conversation.setUpdateTime(now);
            conversation.setDeleted(false);
            int cId = ChatApplication.getInstance().insertMessageConversation(this, conversation);
            // A negative id means the insert failed; then no message is stored or sent, and the
            // typed text stays.
            if (cId < 0) {
                return;
            }
            conversation.setId(cId);
            mConversation = conversation;
        }

        Message m = new Message();
        m.setLoginId(mLoginId);
        m.setCId(mConversation.getId());
        m.setSenderId(mLoginId);
        m.setSenderGroupId(mLoginGroupId);
        m.setReceiverId(mFriendId);
        m.setReceiverGroupId(-999);
        m.setType(MESSAGE_TYPE_FRIEND);
        // Status 2 (sending) is stored at first; the callback below updates only the row on screen
        // to 1 or 3.
        m.setStatus(2);
        m.setTitle("");
        m.setContent(content);
        m.setIsDeleted(false);
        m.setSendTime(now);
        m.setUpdateTime(now);
        final int mId = ChatApplication.getInstance().sendMessage(this, MESSAGE_TYPE_FRIEND, m);
        // An id of 0 or less counts as a failed store; nothing is shown and the input is kept.
        if (mId <= 0) {
            return;
        }
        // The conversation now points at this message and its time, so its latest message and
        // update time follow the send.
        mConversation.setLatestMId(mId);
        mConversation.setUpdateTime(now);
        ChatApplication.getInstance().updateMessageConversation(this, mConversation);

        // The row is appended directly instead of reloading, and the input is cleared only after
        // the message was stored.
        mChatList.add(toSendingEntity(mId, content, now));
        mAdapter.updateList(mChatList);
        mListView.setSelection(mListView.getHeaderViewsCount() + mChatList.size() - 1);
        mEditTextContent.setText("");

        BackgroundTaskSendMessage task = new BackgroundTaskSendMessage(mConversation.getId(), mId, mLoginId,
                mFriendId, MESSAGE_TYPE_FRIEND, content, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        if (!isSucceed) {
                            showToast(msg);
                        }
                        // Finds the row by the stored message id and stops at the first match;
                        // when that row is no longer in the list, only the refresh below happens.
                        for (MessageEntity entity : mChatList) {
                            if (entity.getId() == mId) {
                                entity.setStatus(isSucceed ? 1 : 3);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
        task.execute();
    }

    /**
     * Builds the row for a message of the login user, marked as not incoming and with status 2,
     * without reading it back from the store.
     */
    private MessageEntity toSendingEntity(int id, String content, DateTime sendTime) {
        MessageEntity entity = new MessageEntity();
        entity.setId(id);
        entity.setContent(content);
        entity.setSenderId(mLoginId);
        entity.setSenderGroupId(mLoginGroupId);
        entity.setReceiverId(mFriendId);
        entity.setIsComingMsg(false);
        entity.setStatus(2);
        entity.setSendTime(sendTime);
        User loginUser = LoginApplication.getInstance().getLoginUser();
        if (loginUser != null) {
            // The name is shown with a trailing colon. Name and head image stay unset when there
            // is no login user.
            entity.setUserName(loginUser.getNickName() + ":");
            entity.setHeadImage(loginUser.getUserHeaderImage());
            entity.setHeadImageUrl(loginUser.getUserHeaderImageUrl());
        }
        // The first message, or one long after the previous one, shows its time.
        if (mChatList.isEmpty()) {
            entity.setIsTimeDisplay(true);
        } else {
            // Example: previous message at 0 ms and this one at 180,000 ms gives no label, since
            // the gap must exceed 180,000; at 180,001 ms the label shows. A previous row without a
            // time also shows it.
            DateTime lastTime = mChatList.get(mChatList.size() - 1).getSendTime();
            entity.setIsTimeDisplay(lastTime == null
                    || sendTime.getTime() - lastTime.getTime() > TIME_DISPLAY_INTERVAL);
        }
        return entity;
    }

    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_GET_MESSAGE);
            mReceiver = new MessageReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * New messages were stored: reloads when they may belong to this chat, i.e. the broadcast
     * names this friend or names no friend at all.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -999 is the default for a broadcast without the extra; that case is treated as
            // possibly this chat.
            int friendId = intent.getIntExtra(EXTRA_FRIEND_ID, -999);
            if (friendId == -999 || friendId == mFriendId) {
                // Same steps as onResume apart from registering the receiver: cancel the
                // notification, reload from the store, then pull from the server.
                cancelNotification(MESSAGE_TYPE_FRIEND);
                loadMessages(true);
                getMessageFromServer();
            }
        }
    }
}
