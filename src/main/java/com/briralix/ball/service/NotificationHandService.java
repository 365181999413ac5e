/*
 * Handles push deliveries for chat messages by parsing the JSON payload and checking it against
 * the logged-in user. A background thread then fetches the conversation's messages from the
 * server, stores them in the local message database and updates the conversation record. Loads are
 * serialized: with RUNNING_THREAD_COUNT at 1, each new load thread either starts or joins the
 * waiting list, and a finishing thread starts the oldest waiting one. mLoginId and mLoginGroupId
 * are refreshed on each delivery and then read by the load threads, which also write mErrorMsg on
 * a failed request. After a successful load the notified message is read back and its related data
 * is requested.
 */
package com.briralix.ball.service;

import android.content.Context;

import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MessageListCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.request.MessageListRequest;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.pelvavia.android.PushPreference;
import com.pelvavia.android.register.RegisterManager;
import com.pelvavia.android.service.NotificationIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandService extends NotificationIntentService {

    private static final String LOG_TAG = NotificationHandService.class.getSimpleName();

    public static final String REFRESH_NOTIFICATION_KEY = "NotificationHandService.REFRESH_NOTIFICATION_KEY";

    private static String mMsg = "";

    public static int getMsgCount() {
        return mMsg.length();
    }
    private static ArrayList<String> mMsgList = new ArrayList<String>();

    public static ArrayList<String> getMsgList() {
        return mMsgList;
    }
    /**
     * Refreshed from LoginApplication on each delivery. mLoginGroupId keeps -1 until a user with a
     * membership is seen, and it is used to filter group messages.
     */
    private int mLoginId = 0;
    private String mErrorMsg;
    private int mLoginGroupId = -1;
    private static final String NOTIFICATION_MESSAGE_KEY = "message";
    private static final String NOTIFICATION_MESSAGE_KEY_PUSHYUN_NID = "com_pushyun_nid";
    private static final String NOTIFICATION_MESSAGE_KEY_CONVERSATION_ID = "conversation_id";
    private static final String NOTIFICATION_MESSAGE_KEY_MESSAGE_ID = "message_id";
    private static final String NOTIFICATION_MESSAGE_KEY_LOGIN_ID = "login_user_id";
    private static final String NOTIFICATION_MESSAGE_KEY_MESSAGE_TYPE = "type";
    private static final int RUNNING_THREAD_COUNT = 1;

    /**
     * Both lists are guarded by mWaitingThread's monitor. At most one load thread is in
     * mRunningThread, because a new thread only starts when the list is empty and a waiting one
     * only when the list drops below RUNNING_THREAD_COUNT.
     */
    private List<Thread> mRunningThread = new ArrayList<Thread>();

    private List<Thread> mWaitingThread = new ArrayList<Thread>();
    private Context mContext;

    public NotificationHandService() {
        mContext = this;
    }

    @Override
    protected void onMessageDelivered(Context context, HashMap<String, String> msgMap) {
        // nId is passed through to the load thread, which hands it to
        // RegisterManager.notificationRead after the load.
        String nId = msgMap.get(NOTIFICATION_MESSAGE_KEY_PUSHYUN_NID);
        SysLog.info(SysLog.SL_MODULE_MESSAGE, LOG_TAG,
                "onMessageDelivered(Context context, HashMap<String, String> msgMap)->msgMap" + msgMap.toString());

        // The login id is read again on each delivery, so a later change of user is picked up.
        if (mLoginId != LoginApplication.getInstance().getLoginId()) {
            mLoginId = LoginApplication.getInstance().getLoginId();
        }
        User user = LoginApplication.getInstance().getLoginUser();
        // With no logged-in user the delivery is dropped.
        if (user != null) {
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null) {
                mLoginGroupId = memberShip.getGroupId();
            }

            int conversationId;
            int messageId;
            int loginUserId;
            int type;
            String result = msgMap.get(NOTIFICATION_MESSAGE_KEY);
            // The payload under "message" is JSON. optInt yields 0 for a missing or non-numeric
            // key, so an absent id fails the positive checks below and nothing is loaded.
            if (null != result) {
                JSONObject messageJson;
                // A payload that is not valid JSON ends handling of this delivery with nothing
                // loaded.
                try {
                    messageJson = new JSONObject(result);
                    conversationId = messageJson.optInt(NOTIFICATION_MESSAGE_KEY_CONVERSATION_ID);
                    messageId = messageJson.optInt(NOTIFICATION_MESSAGE_KEY_MESSAGE_ID);
                    loginUserId = messageJson.optInt(NOTIFICATION_MESSAGE_KEY_LOGIN_ID);
                    type = messageJson.optInt(NOTIFICATION_MESSAGE_KEY_MESSAGE_TYPE);
                    SysLog.info(SysLog.SL_MODULE_MESSAGE, LOG_TAG,
                            "onMessageDelivered(Context context, HashMap<String, String> msgMap)->msgMapconversationId:"
                                    + conversationId + ";messageId:" + messageId + ";loginUserId:"
                                    + loginUserId + ";type:" + type);
                    // Type 7 needs only a positive message id. Every other type also needs the
                    // payload's login_user_id to match the current login and a positive
                    // conversation id, so type 0 with login_user_id 12 while user 15 is logged in
                    // is ignored.
                    if(type != 7){
                        if (loginUserId == mLoginId && conversationId > 0 && messageId > 0) {
                            loadMessage(conversationId, messageId,mLoginId, type, nId);
                        }
                    } else {
                        if(messageId > 0){
                            loadMessage(conversationId, messageId,mLoginId, type, nId);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

    }

    @Override
    protected void onError(Context context, String error) {
        super.onError(context, error);
    }

    @Override
    protected void onRegistered(Context context, String regId, boolean inGCM) {
        super.onRegistered(context, regId, inGCM);
        PushPreference.instance().getAppToken();
        SysLog.info(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "onRegistered(Context context, String regId, boolean inGCM)regId:"
                + regId);
    }

    /**
     * Builds the load thread and either starts it or queues it. All work for conversationId and
     * messageId happens on that thread, so this method returns at once.
     */
    private void loadMessage(final int conversationId,final int messageId,final int loginId,final int messageType, final String nId) {
        
        try {

            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean isLoaded = false;
                    // Nested tries: the inner one covers the JSON work and the outer one any
                    // RuntimeException. The dequeue block after them therefore runs even if the
                    // load throws, and the next waiting load is not left stuck.
                    try {
                    try {
                        MessageConversation con = MessageApplication.getInstance().getMessageConversationByConversationId(mContext,
                                conversationId, loginId);
                        
                        long lastReqTime = 0;
                        
                        // lastReqTime is the conversation's last request time in seconds, or 0
                        // when there is no stored conversation or no time; 5000 ms becomes 5. It
                        // is sent with the request and used as the unread cutoff.
                        if (con != null) {
                            if(con.getLastRequstTime() == null){
                                lastReqTime = 0;
                            }else{
                                lastReqTime = con.getLastRequstTime().getTime() / 1000;
                            }
                        }
                        
                        isLoaded = loadMessageFromServer(messageId, conversationId, mLoginId, messageType, lastReqTime);
                        // Reached only when loadMessageFromServer did not throw, whether or not
                        // the message was found.
                        RegisterManager.notificationRead(nId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // isLoaded is true only when the notified message came back in the list and
                    // was inserted. It is then read back from the database so its related data can
                    // be requested.
                    if (isLoaded) {
                        Message m = MessageDatabaseHelper.getInstance(mContext)
                                .getMessageByMessageId(messageId, mLoginId);
                        if (m != null) {
                            MessageApplication.getInstance().getRelatedDataFromServer(mContext, m,
                                    true);
                        }
                    }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    // This thread removes itself and hands the single slot to the oldest waiting
                    // load.
                    synchronized (mWaitingThread) {
                        mRunningThread.remove(this);

                        if (!mWaitingThread.isEmpty()
                                && mRunningThread.size() < RUNNING_THREAD_COUNT) {
                            Thread unrunThread = mWaitingThread.remove(0);
                            mRunningThread.add(unrunThread);
                            unrunThread.start();
                        }
                    }
                }
            };

            // Starts the thread only if no load is running; otherwise it waits in arrival order.
            synchronized (mWaitingThread) {
            if (mRunningThread.size() >= RUNNING_THREAD_COUNT) {
                mWaitingThread.add(thread);
            }
            else {
                mRunningThread.add(thread);
                thread.start();
            }
            }
        }
        catch (Exception e) {

        }

    }

    /**
     * Fetches the conversation's messages since lastReqTime, saves them, and returns true only if
     * messageId was among them and was inserted. A failed response leaves the database untouched
     * and sets mErrorMsg. An empty or null list returns false with nothing written.
     */
    private boolean loadMessageFromServer(int messageId,int conversationId, int loginId,int messageType, long lastReqTime)throws JSONException {

        boolean returned = false;
        HttpRequest request = new MessageListRequest(conversationId,lastReqTime,messageType);
        MessageListCollector collector = new MessageListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        SysLog.info(SysLog.SL_MODULE_MESSAGE, LOG_TAG + "loadMessageFromServer()", response.toString());
        if (response.isSuccess()) {
            List<MessageCollector> list = collector.getList();
            if (list != null && list.size() > 0) {
                // server_time is in seconds. Multiplying by 1000L gives milliseconds as a long, so
                // 1000 becomes 1000000 ms. The result becomes the conversation's last request
                // time.
                DateTime serverTime = new DateTime(collector.getServer_time() * 1000L);
                MessageConversation con = MessageApplication.getInstance().getMessageConversationByConversationId(mContext, conversationId, loginId);
                int unreadCount = 0;
                // With no stored conversation, a new one is made with zero unread and
                // needCountReplace set, and it is filled from the first message in the list. It is
                // then inserted so its generated id can be assigned to the messages below.
                if (con == null) {
                    con = new MessageConversation();
                    con.setLatestMId(0);
                    con.setLoginId(mLoginId);
                    con.setType(messageType);
                    con.setUnreadMessageCount(0);
                    con.setLastRequstTime(serverTime);
                    con.setNeedCountReplace(true);
                    con.setConversationId(conversationId);

                    MessageCollector mc = list.get(0);
                    Message msg = mc.toMessage(mLoginId);

                    con.setUpdateTime(msg.getUpdateTime());
                    
                    // From and to depend on type: 0 and 3 use user ids, 1 uses group ids, 7 sets
                    // only the receiver, and other types leave both unset.
                    switch (messageType) {
                        case 0:
                            con.setFrom(msg.getSenderId());
                            con.setTo(msg.getReceiverId());
                            break;
                        case 1:
                            con.setFrom(msg.getSenderGroupId());
                            con.setTo(msg.getReceiverGroupId());
                            break;
                        case 3:
                            con.setFrom(msg.getSenderId());
                            con.setTo(msg.getReceiverId());
                            break;
                        case 7:
                            con.setTo(msg.getReceiverId());
                            break;
                        default:
                            break;
                    }
                    int cId = ChatApplication.getInstance().insertMessageConversation(mContext,
                            con);
                    con.setId(cId);
                }

                if (con != null) {
                    con.setLastRequstTime(serverTime);

                    int id = 0;
                    // Messages are inserted from the end of the list to its start. Each one gets
                    // the conversation's local id, and any existing local copy with the same
                    // message id is deleted first so a repeat delivery does not leave two rows.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        MessageCollector mc = list.get(i);
                        Message msg = mc.toMessage(mLoginId);
                        msg.setCId(con.getId());
                        Message localMsg = MessageDatabaseHelper.getInstance(mContext)
                                .getMessageByMessageId(msg.getMessageId(), mLoginId);

                        if (localMsg != null) {
                            MessageDatabaseHelper.getInstance(mContext).deleteMessageById(
                                    localMsg.getId(), mLoginId);
                        }
                        // skip group messages addressed to another group
                        if (msg.getType() == 1) {
                            // A group message is only kept when its receiver group equals
                            // mLoginGroupId. Skipped ones are neither inserted nor counted as
                            // unread.
                            if (msg.getReceiverGroupId() != mLoginGroupId) {
                                continue;
                            }
                        }
                        // Only the notified message's insert id is kept in id, and its update time
                        // becomes the conversation's.
                        if (msg.getMessageId() == messageId) {
                            con.setUpdateTime(msg.getUpdateTime());
                            id = MessageDatabaseHelper.getInstance(mContext).insert(msg);
                            returned = true;
                        }
                        else {
                            MessageDatabaseHelper.getInstance(mContext).insert(msg);
                        }
                        // A message counts as unread when its update time in seconds is after
                        // lastReqTime. With lastReqTime 100, a message at 150000 ms (150 s) counts
                        // and one at 90000 ms does not.
                        if (msg.getUpdateTime().getTime() / 1000 > lastReqTime) {
                            unreadCount++;
                        }

                    }

                    // The conversation is written back only when the notified message was inserted
                    // with a positive id. Otherwise the new request time and counts set above are
                    // not saved.
                    if (id > 0) {
                        con.setLatestMId(id);
                        // When needCountReplace is set, this load's count replaces the stored one
                        // and the flag is cleared. Otherwise the count is added, so 3 stored plus
                        // 2 new gives 5.
                        if (con.isNeedCountReplace()) {
                            con.setNeedCountReplace(false);
                        }
                        else {
                            unreadCount += con.getUnreadMessageCount();
                        }
                        con.setUnreadMessageCount(unreadCount);
                        con.setConversationId(conversationId);
                        ChatApplication.getInstance().updateMessageConversation(mContext, con);
                    }
                }
            }
        }
        else {
            // The collector's error message is preferred; without one, a message is derived from
            // the HTTP status.
            mErrorMsg = collector.getError_msg();
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return returned;
    }
}
