/*
 * Keeps the local message store in step with the server and turns stored data into list items,
 * notifications and broadcasts for the message screens, reached through one lazily created shared
 * instance. Server conversations come in through getConversationFromServer, are filtered by
 * message type in storeConversationToLocal, and each kept item is written as a message row linked
 * by cId to a conversation row whose latestMId points back at it. After each stored message,
 * getRelatedDataFromServer refreshes related user data and, when asked, raises a notification
 * through notifyUser and broadcasts through sendMessageBroadcast. getMessageItemList reads
 * conversations back and joins each to its latest message, and may delete conversation rows it
 * will not show. The login user from LoginApplication supplies the loginId and group that scope
 * every database call.
 */
package com.briralix.ball.application.message;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.DashboardApplication;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.message.model.ConversationEntity;
import com.briralix.ball.application.team.TeamApplication;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.PartnerDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Friend;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.Partner;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ConversationListCollector;
import com.briralix.ball.http.collector.GroupInfoCollector;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.ConversationCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.http.collector.model.MemberCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.GroupInfoRequest;
import com.briralix.ball.http.request.MemberListRequest;
import com.briralix.ball.http.request.MessageConversationRequest;
import com.briralix.ball.http.request.UserInfoRequest;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the shared instance. Message and conversation types are plain ints, and
 * the switches here handle 0, 1, 3, 6, 7 and 8 in their own ways; conversation rows of other types
 * are deleted when listed.
 */
public class MessageApplication extends BaseApplication {

    private final static String LOG_TAG = MessageApplication.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static MessageApplication mInstance;

    private MessageApplication() {
    }

    public static MessageApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MessageApplication();
        }
        return mInstance;
    }

    /**
     * Builds a message the login user sends to themselves, with sender and receiver both set to
     * loginId and status 1. It is stored only for types 0 and 1, and then it is attached to the
     * one existing conversation of that type, whose latest-message pointer and update time move to
     * it. Any other type builds the message but stores nothing. A null time falls back to the
     * current time for both the send and the update stamp.
     */
    public void sendLocalMessage(int loginId, int loginGroupId, int type,
            String content, DateTime time) {
        Context context = FindBallApp.getContext();
        Message m = new Message();

        m.setLoginId(loginId);
        m.setSenderId(loginId);
        m.setSenderGroupId(loginGroupId);
        m.setReceiverId(loginId);
        m.setStatus(1);
        m.setType(type);
        m.setTitle("");
        m.setContent(content);
        m.setIsDeleted(false);
        m.setSendTime(time == null ? new DateTime() : time);
        m.setUpdateTime(time == null ? new DateTime() : time);

        // Takes the raw content before the per-type rewrite below, and turns null into "" so that
        // getBytes does not fail on it.
        String msgContent = m.getContent();
        msgContent = msgContent == null ? "" : msgContent;
        MessageConversation mc = null;
        int mId = 0;
        // Only types 0 and 1 get a title, a receiver group and a conversation lookup. Every other
        // type leaves mc null and mId 0.
        switch (m.getType()) {
            case 0:
                m.setTitle(FindBallApp
                        .getStringByResId(R.string.message_system_helper_details_title));
                m.setReceiverGroupId(loginGroupId);
                // Type 0 stores content run through toMessageContent, while type 1 below uses
                // escapeMessageContent. The two helper types are therefore stored in different
                // forms.
                m.setContent(DataUtils.toMessageContent(content));
                try {
                    JSONObject tempObject = new JSONObject(new String(
                            msgContent.getBytes(), "utf-8"));

                    String messageContent = DataUtils.toMessageContent(tempObject
                            .getString("content"));
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
                // Looks up the single conversation row kept for this type and login. It may be
                // null if none has been created yet, and then the message is stored without a cId
                // and no conversation is touched.
                mc = getMessageConversationByMessageType(context, type, loginId);
                break;
            case 1:
                m.setTitle(FindBallApp
                        .getStringByResId(R.string.message_match_helper_details_title));
                m.setReceiverGroupId(loginGroupId);
                m.setContent(DataUtils.escapeMessageContent(content));

                try {
                    JSONObject tempObject = new JSONObject(new String(
                            msgContent.getBytes(), "utf-8"));

                    String messageContent = DataUtils.toMessageContent(tempObject
                            .getString("content"));
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
                mc = getMessageConversationByMessageType(context, type, loginId);
                break;
            default:
                break;
        }
        if (m.getType() == 0 || m.getType() == 1) {
            if (mc != null) {
                // The cId is set before the insert so the stored row already carries its link to
                // the conversation.
                m.setCId(mc.getId());
            }
            // The insert returns the new row id. A value above zero is taken as success by the
            // check that follows.
            mId = MessageDatabaseHelper.getInstance(context).insert(m);
        }
        // Needs both an existing conversation and a successful insert. Otherwise the conversation
        // keeps its old latestMId and time.
        if (mc != null && mId > 0) {
            mc.setLatestMId(mId);
            mc.setUpdateTime(m.getUpdateTime());
            ChatApplication.getInstance().updateMessageConversation(context, mc);
        }
    }

    /**
     * Builds list items from the stored conversations, either all of them or only the unread ones.
     * Each conversation is joined to the message its latestMId names, and then a switch on the
     * item's type sets the title and content or drops the item. The method also has side effects:
     * conversations of type 1 that belong to another group, and conversations of types it does not
     * handle, are deleted from the database while the list is built.
     */
    public List<ConversationEntity> getMessageItemList(Context context,
            int loginId, int loginGroupId, boolean onlyUnread) {
        List<MessageConversation> tempList = MessageConversationDatabaseHelper
                .getInstance(context).getMessageConversationList(onlyUnread,
                        loginId);
        // Stays null when no conversations exist, so callers receive null rather than an empty
        // list.
        List<ConversationEntity> list = null;
        if (tempList != null && tempList.size() > 0) {
            list = new ArrayList<ConversationEntity>();
            for (MessageConversation mc : tempList) {
                // The latest message may be missing, for example after it was deleted, and that
                // case is handled just below.
                Message m = MessageDatabaseHelper.getInstance(context)
                        .getMessageById(mc.getLatestMId(), loginId);

                ConversationEntity item = new ConversationEntity();
                item.setUpdateTime(mc.getUpdateTime());
                // Without a latest message, the item is built from the conversation's from and to
                // fields alone, with empty content and no unread count.
                if (m == null) {
                    item.setContent("");
                    item.setId(mc.getId());
                    item.setSenderGroupId(mc.getFrom());
                    item.setSenderId(mc.getFrom());
                    item.setReceiverId(mc.getTo());
                    item.setReceiverGroupId(mc.getTo());
                    item.setType(mc.getType());
                    item.setUnreadCount(0);
                    item.setImage("");
                } else {
                    String content = m.getContent();
                    // prefix group messages from other users with the sender's nick name
                    if ((m.getType() == 4 || m
                            .getType() == 5)
                            && m.getSenderId() != loginId) {
                        User user = UserDatabaseHelper
                                .getInstatnce(context).getUserInfoByUserId(
                                        m.getSenderId(), loginId);
                        if (user != null) {
                            content = user.getNickName() + ":" + content;
                        }
                    }
                    item.setContent(content);
                    // The item id comes from the message's cId, which is normally the id of this
                    // same conversation row.
                    item.setId(m.getCId());
                    item.setSenderGroupId(m.getSenderGroupId());
                    item.setSenderId(m.getSenderId());
                    item.setReceiverId(m.getReceiverId());
                    item.setReceiverGroupId(m.getReceiverGroupId());
                    item.setType(m.getType());
                    item.setUnreadCount(mc.getUnreadMessageCount());
                    item.setImage(m.getContent());
                }

                // A continue in this switch leaves the item out of the result, while a break falls
                // through to the add at the bottom. For types 0, 1 and 7, the content set above is
                // replaced by the message's getMessageContent.
                switch (item.getType()) {
                    case 0:
                        item.setTitle(getTitle(context, 0));
                        if (m != null) {
                            item.setContent(m.getMessageContent());
                        }
                        break;
                    case 1:
                        // A type 1 item is shown only when the login user is in a group
                        // (loginGroupId is not -1) and this conversation is addressed to that
                        // group. For example, with loginGroupId 5, a conversation whose to is 9 is
                        // deleted.
                        if (loginGroupId != -1
                                && loginGroupId == mc.getTo()) {//self
                            item.setTitle(getTitle(context, 1));
                            if (m != null) {
                                item.setContent(m.getMessageContent());
                            }
                        } else {//other's
                            // delete conversation
                            if (mc.getUnreadMessageCount() > 0) {
                                // The unread count is cleared before the total is recounted, so
                                // that the recount no longer includes this conversation. When
                                // nothing unread is left anywhere, the dashboard's new-message
                                // flag is switched off.
                                updateMessageConversationCountById(mc.getId(), 0, loginId);
                                int count = MessageConversationDatabaseHelper
                                        .getInstance(FindBallApp.getContext())
                                        .getUnreadMessageCountByLoginId(loginId);
                                if (count == 0) {
                                    DashboardApplication.getInstance().updateNewMessage(
                                            "com.briralix.ball.application.dashboard.map.key.message", false);
                                }
                            }
                            MessageConversationDatabaseHelper
                                    .getInstance(FindBallApp.getContext())
                                    .deleteMessageConversationById(mc.getId(), loginId, true);
                            continue;
                        }
                        break;
                    case 6:
                        // A type 6 item appears only in unread-only lists, and only when its
                        // latest message parses as a valid post in getSpaceItem. When it is kept,
                        // its id is set to the conversation row id.
                        if (onlyUnread && m != null) {
                            if (getSpaceItem(context, item, m, loginId)) {
                                item.setId(mc.getId());
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        break;
                    case 3:
                        // For direct chats the conversation's from field holds the other party, as
                        // storeConversationToLocal arranges. The title and header image come from
                        // that user's cached record.
                        int senderId = mc.getFrom();
                        User user = UserDatabaseHelper
                                .getInstatnce(context).getUserInfoByUserId(
                                        senderId, loginId);
                        if (user != null) {
                            item.setTitle(user.getNickName());
                            item.setImage(user.getUserHeaderImage());
                            item.setImageUrl(user.getUserHeaderImageUrl());
                        } else {
                            SysLog.error(
                                    SysLog.SL_MODULE_MESSAGE,
                                    LOG_TAG,
                                    "List<ConversationEntity> getMessageItemList(Context context, int loginId, int loginGroupId)",
                                    new Exception("user should not be null here"));
                            // Falls back to the generic unknown text, and clears the image fields
                            // so that no stale content is shown as an image.
                            item.setTitle(context.getResources().getString(
                                    R.string.common_text_unknown));
                            item.setImage("");
                            item.setImageUrl(null);
                        }
                        break;
                    case 7:
                        item.setTitle(getTitle(context, 7));
                        if (m != null) {
                            item.setContent(m.getMessageContent());
                        }
                        break;
                    case 8:
                        // Type 8 is left out of the list, but unlike the default case its
                        // conversation row is kept.
                        continue;
                    default:
                        // Any type not handled above has its conversation row deleted and is left
                        // out of the list.
                        MessageConversationDatabaseHelper
                                .getInstance(FindBallApp.getContext())
                                .deleteMessageConversationById(mc.getId(), loginId, true);
                        continue;
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Fills item from a post-style JSON message and returns true only when every check passes. The
     * checks are: post_id is at least 1, title is non-empty, content is non-empty when sub_type is
     * 333, and images is an array with at least one non-empty image_url. For example,
     * {"post_id":5,"title":"t","images":[{"image_url":""}]} gives an empty URL list and returns
     * false. Any JSONException also returns false.
     */
    private boolean getSpaceItem(Context context, ConversationEntity item,
            Message m, int loginId) {
        boolean isGot = false;
        String content = m.getContent();
        if (StrUtils.isEmpty(content)) {
            return isGot;
        }

        try {
            // The title is set before any check, but the caller drops the item whenever this
            // method returns false.
            item.setTitle("球队空间");
            JSONObject obj = new JSONObject(content);
            int postId = obj.optInt("post_id");
            String title = obj.optString("title");
            String description = obj.optString("content");
            if (postId < 1 || StrUtils.isEmpty(title)) {
                return isGot;
            }
            int subType = obj.optInt("sub_type");
            if (subType == 333) {
                if (StrUtils.isEmpty(description)) {
                    return isGot;
                }
            }

            String imageContent = obj.optString("images");
            List<String> listImageUrl = new ArrayList<String>();
            // optString gives "" when images is absent, and a JSONArray built from "" throws. That
            // exception is caught below, so a post with no images returns false.
            JSONArray imgObj = new JSONArray(imageContent);
            for (int i = 0; i < imgObj.length(); i++) {
                JSONObject temp = imgObj.getJSONObject(i);
                String imageUrl = temp.optString("image_url");
                if (!StrUtils.isEmpty(imageUrl)) {
                    listImageUrl.add(imageUrl);
                }
            }
            if (listImageUrl.isEmpty()) {
                return isGot;
            }

            // On success the content becomes the post title, the sub content its text, the
            // conversation id the post id, and the update time is taken from the message.
            item.setContent(title);
            item.setSubContent(description);
            item.setConversationId(postId);
            item.setLatestMId(m.getId());
            item.setUpdateTime(m.getUpdateTime());
            // Uses the receiving group's header as the image. If the group is not cached locally,
            // the image fields keep whatever the caller set earlier.
            Group group = GroupDatabaseHelper.getInstatnce(context)
                    .getGroupInfoByGroupId(m.getReceiverGroupId(), loginId);
            if (group != null) {
                item.setImage(group.getHeaderImage());
                item.setImageUrl(group.getHeaderImageUrl());
            }
            item.setImageUrls(listImageUrl);
            isGot = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isGot;
    }

    /**
     * Maps 7 to the system helper title, 1 to the match helper title and 0 to the team helper
     * title. Any other type gets "".
     */
    private String getTitle(Context context, int messageType) {
        String title = "";
        if (messageType == 7) {
            title = context.getResources().getString(
                    R.string.message_system_helper_details_title);
        } else if (messageType == 1) {
            title = context.getResources().getString(
                    R.string.message_match_helper_details_title);
        } else if (messageType == 0) {
            title = context.getResources().getString(
                    R.string.message_team_helper_details_title);
        }
        return title;
    }

    /**
     * Deletes the conversation row first and then every message whose cId is that id. Both
     * deletions are attempted, and the result is true only if both helpers report success.
     */
    public boolean deleteMessageConversationById(Context context, int id,
            int loginId) {
        boolean isDeleted = MessageConversationDatabaseHelper.getInstance(
                context).deleteMessageConversationById(id, loginId, true);
        boolean isMsgDeleted = MessageDatabaseHelper.getInstance(context)
                .deleteMessageByCId(id, loginId);
        return isDeleted && isMsgDeleted;
    }

    /**
     * Fetches the conversation list from the server and stores it locally. The result is true when
     * the server returns an empty list or when storing reports success. An unsuccessful response,
     * a null list, or a JSONException thrown while storing all give false.
     */
    public boolean getConversationFromServer(Context context, int loginId) {
        HttpRequest request = new MessageConversationRequest(null, 0L);
        ConversationListCollector collector = new ConversationListCollector();
        HttpResponse response = new com.briralix.ball.http.HttpResponse(
                collector);
        request.doRequest(response, true);
        Log.v(LOG_TAG, response.toString());
        if (response.isSuccess()) {
            List<ConversationCollector> conversationList = collector
                    .getConversation();
            if (conversationList != null) {
                try {
                    // An empty list from the server is a successful refresh with nothing to store.
                    return conversationList.size() == 0
                            || storeConversationToLocal(conversationList);
                } catch (JSONException e) {
                }
            }
        }

        return false;
    }

    /**
     * Needs a logged-in user, and returns false without one. Each item that has message content is
     * turned into a Message. A per-type filter then picks or skips it, the message is inserted,
     * its conversation is created or updated, and related data is fetched without notifying. A
     * loginGroupId of -1 means the user has no membership. The result is true for any non-empty
     * input list, even when every item was skipped.
     */
    private boolean storeConversationToLocal(
            List<ConversationCollector> conversationList) throws JSONException {
        Context context = FindBallApp.getContext();
        User loginUser = LoginApplication.getInstance().getLoginUser();
        if (loginUser == null) {
            return false;
        }
        int loginId = loginUser.getUserId();
        int loginGroupId = -1;
        MemberShip memberShip = loginUser.getMemberShip();
        if (memberShip != null) {
            loginGroupId = memberShip.getGroupId();
        }

        if (conversationList != null && conversationList.size() > 0) {
            List<Message> list = new ArrayList<Message>();
            for (ConversationCollector item : conversationList) {
                int conversationId = item.getConversation_id();
                int count = item.getCount();
                item.getCurrent_time();
                MessageCollector msgCollector = item.getMessage_content();
                if (msgCollector != null) {
                    // Content is read from the collector itself and not from the converted
                    // message, and null becomes "" before it is parsed.
                    Message m = msgCollector.toMessage(loginId);
                    MessageConversation mc = null;
                    String content = msgCollector.getContent();
                    content = content == null ? "" : content;
                    // Types 1 and 7 set only toId, so their new conversations get a fromId of 0.
                    int fromId = 0, toId = 0;
                    int type = m.getType();
                    String temp = "";
                    switch (type) {
                        // Type 0 uses the single team-helper conversation for this login, from the
                        // sender to the receiving group. The content is escaped and passed through
                        // JSONObject so it is stored as compact JSON text, and content that does
                        // not parse skips the item entirely.
                        case 0:
                            mc = MessageConversationDatabaseHelper.getInstance(
                                    context).getMessageConversationByMessageType(
                                    type, loginId);
                            fromId = m.getSenderId();
                            toId = m.getReceiverGroupId();
                            try {
                                temp = DataUtils.escapeMessageContent(content);
                                JSONObject tempObject = new JSONObject(temp);
                                m.setContent(tempObject.toString());
                            } catch (JSONException e) {
                                SysLog.warn(SysLog.SL_MODULE_MESSAGE,
                                        LOG_TAG,
                                        "storeConversationToLocal(List<MessageCollector> messageList)",
                                        e);
                                continue;
                            }
                            break;
                        case 1:
                            // Kept only when the login user has a group (an id of 0 or more) that
                            // equals the receiving group. Match-helper messages for any other
                            // group are skipped.
                            toId = m.getReceiverGroupId();
                            if (loginGroupId >= 0 && loginGroupId == toId) {// self
                                mc = MessageConversationDatabaseHelper
                                        .getInstance(context)
                                        .getMessageConversationByMessageType(
                                                type, loginId);
                                try {
                                    temp = DataUtils
                                            .escapeMessageContent(content);
                                    JSONObject tempObject;
                                    tempObject = new JSONObject(temp);
                                    m.setContent(tempObject.toString());
                                } catch (JSONException e) {
                                    SysLog.warn(
                                            SysLog.SL_MODULE_MESSAGE,
                                            LOG_TAG,
                                            "storeConversationToLocal(List<MessageCollector> messageList)",
                                            e);
                                    continue;
                                }
                            } else {
                                continue;
                            }
                            break;
                        // Normalises the pair so that fromId is always the other party and toId is
                        // the login user, whatever the direction. With login 10: if 10 sends to
                        // 20, then toId is 10 and fromId is 20, and if 20 sends to 10, then fromId
                        // is 20 and toId is 10. Both resolve to the conversation (3, 20, 10).
                        case 3:
                            int senderId = m.getSenderId();
                            if (senderId == loginId) {
                                toId = senderId;
                                fromId = m.getReceiverId();
                            } else {
                                fromId = senderId;
                                toId = m.getReceiverId();
                            }
                            mc = getMessageConversationByTypeFromIdToId(
                                    context, type, fromId, toId, loginId);
                            break;
                        // System messages are kept only when addressed to the login user, and
                        // their content is normalised like that of the helper types.
                        case 7:
                            toId = m.getReceiverId();
                            if (toId == loginId) {// self
                                mc = MessageConversationDatabaseHelper
                                        .getInstance(context)
                                        .getMessageConversationByMessageType(
                                                type, loginId);
                                try {
                                    temp = DataUtils
                                            .escapeMessageContent(content);
                                    JSONObject tempObject = new JSONObject(temp);
                                    m.setContent(tempObject.toString());
                                } catch (JSONException e) {
                                    SysLog.warn(
                                            SysLog.SL_MODULE_MESSAGE,
                                            LOG_TAG,
                                            "storeConversationToLocal(List<MessageCollector> messageList)",
                                            e);
                                    continue;
                                }
                            } else {
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }
                    // For an existing conversation, the message is inserted first so its id can
                    // become latestMId. The conversation then takes the server's conversation id,
                    // unread count and send time, and is marked not deleted.
                    if (mc != null) {
                        m.setCId(mc.getId());
                        int mId = MessageDatabaseHelper.getInstance(context)
                                .insert(m);
                        mc.setLatestMId(mId);
                        mc.setConversationId(conversationId);
                        mc.setUnreadMessageCount(count);
                        mc.setNeedCountReplace(true);
                        mc.setUpdateTime(m.getSendTime());
                        mc.setTo(toId);
                        mc.setDeleted(false);
                    } else {
                        // For a new conversation, the conversation is inserted first because its
                        // row id is the cId the message must carry. A negative id skips the item
                        // without storing the message.
                        mc = new MessageConversation();
                        mc.setConversationId(conversationId);
                        mc.setUnreadMessageCount(count);
                        mc.setNeedCountReplace(true);
                        mc.setFrom(fromId);
                        mc.setUpdateTime(m.getSendTime());
                        mc.setLoginId(loginId);
                        mc.setTo(toId);
                        mc.setType(type);
                        mc.setDeleted(false);

                        int cId = ChatApplication.getInstance()
                                .insertMessageConversation(context, mc);
                        mc.setId(cId);
                        if (cId < 0) {
                            continue;
                        }
                        m.setCId(cId);
                        int mId = MessageDatabaseHelper.getInstance(context)
                                .insert(m);
                        mc.setLatestMId(mId);
                    }
                    // Both branches end by writing the conversation back, so that the latestMId
                    // set after the message insert is persisted.
                    ChatApplication.getInstance().updateMessageConversation(
                            context, mc);
                    list.add(m);
                    // Called with notify false, so it only raises the dashboard flag and fetches
                    // related data. No notification or per-screen broadcast comes from here.
                    getRelatedDataFromServer(context, m, false);
                }
            }
            // One broadcast is sent for the whole batch, and only if at least one message was
            // stored.
            if (!list.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");
                context.sendBroadcast(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Raises the dashboard new-message flag first, even for messages it then ignores. With a
     * logged-in user, it then decides per type whether the message concerns that user. Types 1, 3
     * and 7 return early when it does not, type 3 fetches the sender's profile if it is not
     * cached, and type 0 refreshes the user's own profile for some sub types. Only when nitify is
     * true does it build the notification text, call notifyUser and send the per-screen
     * broadcasts.
     */
    public void getRelatedDataFromServer(Context context, Message m,
            boolean nitify) {
        DashboardApplication.getInstance().updateNewMessage(
                "com.briralix.ball.application.dashboard.map.key.message", true);
        User loginUser = LoginApplication.getInstance().getLoginUser();
        if (loginUser != null) {
            int loginId = loginUser.getUserId();
            int loginGroupId = -1;
            MemberShip memberShip = loginUser.getMemberShip();
            if (memberShip != null) {
                loginGroupId = memberShip.getGroupId();
            }

            // Maps a message type to the values the screens receive. For types 0, 1 and 7 the
            // value is the type itself, and for type 3 it is the sender id.
            Map<Integer, List<Integer>> broadCastMap = new HashMap<Integer, List<Integer>>();
            int type = m.getType();
            Message notifyMsg = null;

            String content = m.getContent();
            content = content == null ? "" : content;
            int fromId = 0, toId = 0;
            switch (type) {
                case 0:
                    try {
                        String temp = DataUtils.escapeMessageContent(content);
                        JSONObject obj = new JSONObject(temp);
                        // optInt gives 0 when sub_type is absent, which matches none of the cases
                        // below.
                        int subType = obj.optInt("sub_type");
                        // these sub types change the login user's own data, so refresh it
                        switch (subType) {
                            case 27:
                            case 30:
                            case 32:
                            case 33:
                                getUserInfoFromServer(context, loginId, loginId);
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        SysLog.warn(SysLog.SL_MODULE_MESSAGE, LOG_TAG,
                                "getRelatedDataFromServer(Context context, Message m, boolean nitify)", e);
                    }
                    notifyMsg = m;
                    broadCastMap = updateMap(broadCastMap,
                            m.getType(),
                            m.getType());
                    break;
                case 1:
                    // When the user has no group, loginGroupId is -1, and the message is ignored
                    // unless its receiver group is also -1.
                    if (loginGroupId != m.getReceiverGroupId()) {
                        return;
                    }
                    notifyMsg = m;
                    broadCastMap = updateMap(broadCastMap,
                            m.getType(),
                            m.getType());
                    break;
                case 3:
                    fromId = m.getSenderId();
                    toId = m.getReceiverId();
                    if (toId == loginId) {
                        // The sender's profile is fetched only when it is missing, so that the
                        // notification text below can show a nick name.
                        if (UserDatabaseHelper.getInstatnce(context)
                                .getUserInfoByUserId(fromId, loginId) == null) {
                            getUserInfoFromServer(context, fromId, loginId);
                        }
                        notifyMsg = m;
                        broadCastMap = updateMap(broadCastMap,
                                m.getType(), fromId);
                    } else {
                        return;
                    }
                    break;
                case 7:
                    toId = m.getReceiverId();
                    if (toId == loginId) {
                        notifyMsg = m;
                        broadCastMap = updateMap(broadCastMap, m.getType(),
                                m.getType());
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (nitify) {
                String msg = null;
                switch (type) {
                    case 0:
                        // Each helper type prefixes its readable content with a fixed label.
                        // Direct chats use the sender's nick name with the raw content, or the raw
                        // content alone when the sender is still unknown.
                        msg = "\u7403\u961f\u52a9\u624b:"
                                + m.getMessageContent();
                        break;
                    case 1:
                        msg = "\u6bd4\u8d5b\u52a9\u624b:"
                                + m.getMessageContent();
                        break;
                    case 3:
                        User user = UserDatabaseHelper.getInstatnce(context)
                                .getUserInfoByUserId(fromId, loginId);
                        if (user != null) {
                            msg = user.getNickName() + ":" + m.getContent();
                        } else {
                            msg = m.getContent();
                        }
                        break;
                    case 7:
                        msg = "\u7cfb\u7edf\u6d88\u606f:"
                                + m.getMessageContent();
                        break;
                    default:
                        break;
                }
                // Types without a case above leave notifyMsg null, so they raise no notification
                // but still reach the broadcast call with an empty map.
                if (notifyMsg != null) {
                    notifyUser(context, notifyMsg.getSenderId(),
                            notifyMsg.getSenderGroupId(),
                            notifyMsg.getReceiverId(),
                            notifyMsg.getReceiverGroupId(), notifyMsg.getType(),
                            msg);
                }
                sendMessageBroadcast(context, broadCastMap);
            }
        }
    }
    /**
     * Appends value to the list kept for messageType and creates that list when it is absent. It
     * changes the map it is given and returns that same map. For example, starting from an empty
     * map, (3, 20) gives {3:[20]}, and then (3, 25) gives {3:[20, 25]}.
     */
    private Map<Integer, List<Integer>> updateMap(
            Map<Integer, List<Integer>> map, int messageType, int value) {
        List<Integer> list = map.get(messageType);
        if (list == null) {
            list = new ArrayList<Integer>();
        }
        list.add(value);
        map.put(messageType, list);
        return map;
    }

    /**
     * Reads the top activity of the most recent task through the deprecated getRunningTasks, which
     * is why the warning is suppressed. A value is added and sent only while the matching screen
     * is on top: helper details for types 0, 1 and 7, and the chat screen for type 3. A single
     * Intent is reused throughout, so each putExtra overwrites the same key on it.
     */
    @SuppressWarnings("deprecation")
    public void sendMessageBroadcast(Context context,
            Map<Integer, List<Integer>> map) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // no task when the push arrives with no screen of the app open
        String className = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
        Intent intent = new Intent();
        intent.setAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");
        if (className.equals(HomeMenuActivity.class.getName())) {
        }
        if (map != null) {
            for (int messageType : map.keySet()) {
                List<Integer> list = map.get(messageType);
                if (list != null && list.size() > 0) {
                    // Any type with at least one value raises the dashboard new-message flag
                    // again.
                    DashboardApplication.getInstance().updateNewMessage(
                            "com.briralix.ball.application.dashboard.map.key.message", true);
                    for (int value : list) {
                        switch (messageType) {
                            case 0:
                                if (className
                                        .equals(MessageHelperDetailsActivity.class
                                                .getName())) {
                                    intent.putExtra(
                                            "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_MESSAGE_TYPE",
                                            value);
                                    context.sendBroadcast(intent);
                                }
                                break;
                            case 1:
                                if (className
                                        .equals(MessageHelperDetailsActivity.class
                                                .getName())) {
                                    intent.putExtra(
                                            "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_MESSAGE_TYPE",
                                            value);
                                    context.sendBroadcast(intent);
                                }
                                break;
                            case 3:
                                if (className.equals(ChatFriendActivity.class
                                        .getName())) {
                                    intent.putExtra(
                                            "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_FRIEND_ID",
                                            value);
                                    context.sendBroadcast(intent);
                                }
                                break;
                            case 7:
                                if (className
                                        .equals(MessageHelperDetailsActivity.class
                                                .getName())) {
                                    intent.putExtra(
                                            "com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_MESSAGE_TYPE",
                                            value);
                                    context.sendBroadcast(intent);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Sent once for each non-empty type list whatever activity is on top, carrying
                    // whatever extras were put on the shared intent so far.
                    context.sendBroadcast(intent);

                }
            }
        }
    }

    /**
     * Chooses the screen a notification opens. Types 0, 1 and 7 open helper details with the type
     * as an extra, and type 3 opens the chat with the sender id. The notification id is the
     * message type itself, so each type uses one fixed id. Any other type leaves the intent null
     * and does nothing. After posting, the login user's unread count is refreshed.
     */
    public void notifyUser(Context context, int senderId, int senderGroupId,
            int receiverId, int receiverGroupId, int type, String message) {
        Intent notificationIntent = null;
        int notificationId = 0;
        switch (type) {
            case 0:
                notificationIntent = new Intent(context,
                        MessageHelperDetailsActivity.class);
                notificationId = type;
                notificationIntent.putExtra("com.briralix.ball.application.message.activity.message.type", type);
                break;
            case 1:
                notificationIntent = new Intent(context,
                        MessageHelperDetailsActivity.class);
                notificationId = type;
                notificationIntent.putExtra("com.briralix.ball.application.message.activity.message.type", type);
                break;
            case 3:
                notificationIntent = new Intent(context,
                        ChatFriendActivity.class);
                notificationId = type;
                notificationIntent.putExtra(ChatFriendActivity.FRIEND_ID,
                        senderId);
                break;
            case 7:
                notificationIntent = new Intent(context,
                        MessageHelperDetailsActivity.class);
                notificationId = type;
                notificationIntent.putExtra("com.briralix.ball.application.message.activity.message.type", type);
                break;
            default:
                break;
        }

        if (notificationIntent != null) {
            notificationIntent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            int loginId = LoginApplication.getInstance().getLoginId();
            String needNotifyString = SettingDatabaseHelper.getInstatnce(
                    context).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.setting.need.notify", loginId);
            boolean needNotify = true;
            // Only the exact stored text "false" turns the alert off. A missing setting or any
            // other value keeps needNotify true.
            if ("false".equals(needNotifyString)) {
                needNotify = false;
            }
            DataUtils.createNotification(FindBallApp.getContext(),
                    R.drawable.logo, message, context.getResources().getString(
                            R.string.message_page_title_new_message), message,
                    notificationIntent, notificationId, needNotify);
            LoginApplication.getInstance().updateUnreadMessageCount(context);
        }
    }

    /**
     * Uses the collector's user whenever one was parsed, without checking the response status. It
     * stores the user and then syncs the friend row: statuses 1 and 4 are stored, and any other
     * status deletes the friend. It also syncs the membership row, storing it only when it has a
     * group name and status 0 and removing it otherwise. When the fetched user is the login user,
     * the cached login user is reloaded. The raw response is returned either way.
     */
    public HttpResponse getUserInfoFromServer(Context context, int userId,
            int loginId) {
        HttpRequest request = new UserInfoRequest(userId);
        UserInfoCollector collector = new UserInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        UserCollector uCollector = collector.getUser();
        if (uCollector != null) {
            User user = uCollector.toUser(loginId);
            user.setLoginId(loginId);
            UserDatabaseHelper.getInstatnce(context).insertWithCheck(user);

            // friend
            int friendStatus = uCollector.getFriendship();
            if (friendStatus == 1
                    || friendStatus == 4) {
                Friend f = new Friend();
                f.setLoginId(loginId);
                f.setCreatedTime(new DateTime());
                f.setFriendId(user.getUserId());
                f.setStatus(friendStatus);
                f.setUpdatedTime(new DateTime());
                f.setUserId(loginId);
                FriendDatabaseHelper.getInstatnce(context).insertWithCheck(f);
            } else {
                FriendDatabaseHelper.getInstatnce(context)
                        .deleteFriendByFriendId(userId, loginId);
            }

            MemberShipCollector mCollector = uCollector.getMembership();
            if (mCollector != null && mCollector.getGroup_name() != null
                    && mCollector.getStatus() == 0) {
                MemberShip m = mCollector.toMembership(userId, loginId);
                m.setLoginId(loginId);
                m.setUserId(userId);
                MemberShipDatabaseHelper.getInstatnce(context)
                        .insertWithCheck(m);
            } else {
                MemberShipDatabaseHelper.getInstatnce(context)
                        .deleteUserFromMemberShip(userId, loginId);
            }
            if (userId == loginId) {
                LoginApplication.getInstance().updateUser();
            }
        }

        return response;
    }

    /**
     * On success, stores the group and, when the login user belongs to a group, adds or removes
     * the partner link between that group and this one according to partnership. A status 0
     * membership for this same group is stored, and the login user is reloaded. The response
     * becomes null when the group cannot be converted, and its status becomes -1 when no one is
     * logged in. If the server reports the group as disbanded, a local group with status 1 is set
     * to 3 and the partner link is removed.
     */
    public HttpResponse getGroupInfoFromServer(Context context, int groupId, int loginId) {
        HttpRequest request = new GroupInfoRequest(groupId);
        GroupInfoCollector collector = new GroupInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isSuccess()) {
            GroupCollector gCollector = collector.getGroup();
            if (gCollector != null) {
                Group group = gCollector.toGroup(loginId);
                if (group == null) {
                    response = null;
                } else {
                    group.setLoginId(loginId);
                    GroupDatabaseHelper.getInstatnce(context)
                            .insertWithCheck(group);
                    MemberShipCollector mCollector = gCollector.getMembership();
                    User user = LoginApplication.getInstance().getLoginUser();
                    if (user == null) {
                        response.setStatus(-1);
                    } else {
                        MemberShip memberShip = user.getMemberShip();
                        if (memberShip != null) {
                            if (gCollector.getPartnership() == 1) {
                                Partner partner = new Partner();
                                partner.setCreatedTime(new DateTime());
                                partner.setFriendId(groupId);
                                partner.setGroupId(memberShip.getGroupId());
                                partner.setLoginId(loginId);
                                partner.setStatus(1);
                                partner.setUpdatedTime(new DateTime());
                                PartnerDatabaseHelper.getInstance(context)
                                        .insertWithCheck(partner);
                            } else {
                                PartnerDatabaseHelper.getInstance(context)
                                        .deletePartnerByPartnerId(
                                                memberShip.getGroupId(),
                                                groupId, loginId);
                            }
                        }
                        if (mCollector != null && mCollector.getStatus() == 0) {
                            if (group.getGroupId() == mCollector.getGroup_id()) {
                                MemberShip m;
                                m = new MemberShip();
                                // The membership is built for the login user, who is passed as
                                // both the user and the login. It is stored only when it names the
                                // same group as the one just fetched.
                                m = mCollector.toMembership(loginId, loginId);
                                MemberShipDatabaseHelper.getInstatnce(context)
                                        .insertWithCheck(m);
                            }
                            // Runs for any status 0 membership, including one for a different
                            // group that was not stored.
                            LoginApplication.getInstance().updateUser();
                        }
                    }
                }
            }
        } else {
            // the team id is no longer valid on the server
            if (response.getStatus() == HttpResponse.STATUS_GROUP_DISBAND) {
                Group gp = GroupDatabaseHelper.getInstatnce(context)
                        .getGroupInfoByGroupId(groupId, loginId);
                if (gp != null && gp.getStatus() == 1) {
                    gp.setStatus(3);
                    GroupDatabaseHelper.getInstatnce(context).update(gp);
                }
                User user = LoginApplication.getInstance().getLoginUser();
                if (user != null) {
                    MemberShip memberShip = user.getMemberShip();
                    if (memberShip != null) {
                        PartnerDatabaseHelper.getInstance(context)
                                .deletePartnerByPartnerId(memberShip.getGroupId(),
                                        groupId, loginId);
                    }
                }
            }
        }
        return response;
    }

    /**
     * For the user's own team, sends the last sync time stored for this group, so the request can
     * ask for changes since that time. It stays 0 for other teams or when nothing has been stored.
     * Only own-team results are written locally: the new sync time, each member as a user, friend
     * rows where friendship is 1, and the member list through TeamApplication. An empty list
     * leaves the stored time unchanged.
     */
    public HttpResponse getTeamMembersFromServer(int groupId, int loginId, boolean isSelfTeam) {
        long lastSynTime = 0;
        Context context = FindBallApp.getContext();
        if (isSelfTeam) {
            // The setting holds a map from group id to the sync time saved as text. This lets each
            // team keep its own marker under one key.
            Map<Integer, String> map = SettingDatabaseHelper
                    .getInstatnce(context).getValue(loginId,
                            "com.briralix.ball.common.database.SettingDatabaseHelper.team.member.list.last.sync.time");
            String time = null;
            if (map != null) {
                if (map.containsKey(groupId)) {
                    time = map.get(groupId);
                }
            }
            if (!StrUtils.isEmpty(time)) {
                // Parses the text written by the save below back into the millisecond-style long
                // the request takes.
                lastSynTime = Long.valueOf(time);
            }
        }

        HttpRequest request = new MemberListRequest(groupId, lastSynTime);
        MemberListCollector collector = new MemberListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(LOG_TAG, response.toString());
        if (isSelfTeam && response.isSuccess()) {
            List<MemberCollector> list = collector.getList();
            if (list != null) {
                if (list.size() > 0) {
                    long last_syn_time = collector.getLast_sync_time();
                    Map<Integer, String> tempMap = new HashMap<Integer, String>();
                    tempMap.put(groupId, String.valueOf(last_syn_time));
                    SettingDatabaseHelper.getInstatnce(context).insertWithCheck(
                            "com.briralix.ball.common.database.SettingDatabaseHelper.team.member.list.last.sync.time",
                            tempMap, loginId);
                    
                    // One User object is refilled with each member's fields before each insert,
                    // instead of a new one being created per member.
                    User user = new User();
                    for (MemberCollector m : list) {
                        user.setLoginId(loginId);
                        user.setDistrict(m.getDistrict());
                        // The local header image name is the MD5 of the image URL, while the URL
                        // itself is kept in the next field.
                        user.setUserHeaderImage(MD5Utils.genMD5String(m.getHead_image_url()));
                        user.setUserHeaderImageUrl(m.getHead_image_url());
                        user.setNickName(m.getNick_name());
                        user.setNickNamePinYin(m.getNick_name_pinyin());
                        user.setPosition(m.getPosition());
                        user.setStatus(0);
                        user.setUserId(m.getUser_id());
                            
                        UserDatabaseHelper.getInstatnce(context)
                                .insertTeamMemberWithCheck(user);
                        if (m.getFriendship() == 1) {
                            Friend friend = new Friend();
                            friend.setCreatedTime(new DateTime());
                            friend.setFriendId(m.getUser_id());
                            friend.setLoginId(loginId);
                            friend.setStatus(1);
                            friend.setUpdatedTime(new DateTime());
                            friend.setUserId(loginId);
                            FriendDatabaseHelper.getInstatnce(context).insertWithCheck(friend);
                        }
                    }
                    TeamApplication.getInstance().saveTeamMemberList(
                            context, list, loginId, groupId);
                }
            }
        }
        return response;
    }

    /**
     * Removes one stored message by its row id, limited to this login's rows.
     */
    public boolean deleteMessageById(Context context, int id, int loginId) {
        return MessageDatabaseHelper.getInstance(context).deleteMessageById(id,
                loginId);
    }

    /**
     * Finds the conversation of a type between two parties. For type 3, fromId is the other user
     * and toId is the login user, as storeConversationToLocal normalises them.
     */
    public MessageConversation getMessageConversationByTypeFromIdToId(
            Context context, int type, int fromId, int toId, int loginId) {
        return MessageConversationDatabaseHelper.getInstance(context)
                .getMessageConversationByTypeFromIdToId(type, fromId, toId,
                        loginId);
    }

    public MessageConversation getMessageConversationByPartnerIdGroupId(
            Context context, int partnerGroupId, int groupId, int loginId) {

        return null;
    }

    public MessageConversation getMessageConversationById(Context context,
            int id, int loginId) {
        return MessageConversationDatabaseHelper.getInstance(context)
                .getMessageConversationById(id, loginId);
    }

    public MessageConversation getMessageConversationByConversationId(
            Context context, int conversationId, int loginId) {
        return MessageConversationDatabaseHelper.getInstance(context)
                .getMessageConversationByConversationId(conversationId, loginId);
    }

    public MessageConversation getMessageConversationByMessageType(
            Context context, int type, int loginId) {
        return MessageConversationDatabaseHelper.getInstance(context)
                .getMessageConversationByMessageType(type, loginId);
    }

    /**
     * Sets one conversation's unread count directly. getMessageItemList passes 0 here before it
     * deletes a conversation.
     */
    public boolean updateMessageConversationCountById(int id, int count,
            int loginId) {
        return MessageConversationDatabaseHelper
                .getInstance(FindBallApp.getContext()).updateMessageCountById(
                        id, count, loginId);
    }

    /**
     * Update unread message count by message type.
     * @param type
     * @param loginId
     */
    public boolean readMessageConversationByType(int type, int loginId) {
        return MessageConversationDatabaseHelper
                .getInstance(FindBallApp.getContext())
                .updateMessageCountByMessageType(type, loginId);
    }

    /**
     * Passes lastReqTime through to the message query together with the type and login.
     */
    public List<Message> getMessagesByMessageType(Context context, int type,
            int loginId, long lastReqTime) {
        return MessageDatabaseHelper.getInstance(context)
                .getMessageByMessageType(type, loginId, lastReqTime);
    }

    /**
     * Sums the unread counts across all of this login's conversations. Types 0, 1 and 6 count only
     * when the conversation is addressed to groupId, and every other type always counts. For
     * example, with groupId 5, a chat with 2 unread, a type 0 conversation to group 5 with 3
     * unread and a type 1 conversation to group 9 with 4 unread give a total of 5.
     */
    public int getUnreadMessageCountByGroupIdUserId(Context context,
            int groupId, int loginId) {
        int count = 0;
        List<MessageConversation> list = MessageConversationDatabaseHelper
                .getInstance(context).getMessageConversationList(loginId);
        if (list != null && list.size() > 0) {
            for (MessageConversation mc : list) {
                int type = mc.getType();
                // team related conversations only count for the given group
                if (type == 0
                        || type == 1
                        || type == 6) {
                    if (mc.getTo() == groupId) {
    
                        count += mc.getUnreadMessageCount();
                    }
                } else {
                    count += mc.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

}
