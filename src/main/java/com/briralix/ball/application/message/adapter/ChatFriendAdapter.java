/*
 * Binds a list of chat message entries to a list view, drawing incoming entries on the left and
 * outgoing ones on the right, each with a head image and an optional send-time label. getView
 * reuses row views through a ViewHolder kept in the view tag, then sets up three kinds of taps. A
 * tap on the status view of a failed outgoing message opens a confirmation dialog; on OK, the
 * message is stored again as a new database row, swapped into the list and sent in the background.
 * A long press on a bubble opens an options list whose copy entry puts the text on the clipboard,
 * and a tap on the head image opens the sender's member profile. The entry list is held by
 * reference and edited in place by these handlers, the login id read at construction scopes every
 * database lookup, and the scrolling flag pushed in through OnScrolling is handed to the image
 * loader on each bind.
 */
package com.briralix.ball.application.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.message.model.MessageEntity;
import com.briralix.ball.application.message.work.BackgroundTaskSendMessage;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-refresh list view's scroll-state listener so that getView can pass the most
 * recent scrolling flag to the image loader.
 */
public class ChatFriendAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    // For ImageView loading cache
    private boolean mIsScrolling;
    /**
     * One shared loader instance from AsyncImageLoader.getInstance() serves every head image in
     * every row.
     */
    private AsyncImageLoader mAsyncImageLoader;

    // Chat list
    private List<MessageEntity> mChatEntityList;

    /**
     * Used to inflate rows, build dialogs, reach the message databases and the clipboard, and
     * start the profile activity.
     */
    private Context mContext;
    /**
     * Assigned only in the constructor, so every database call made by this adapter uses the login
     * that was current when the adapter was created.
     */
    private int mLoginId;

    // Constructor
    public ChatFriendAdapter(Context context, List<MessageEntity> chatEntity) {
        mContext = context;
        // Keeps the caller's list object itself rather than a copy, so the removals and additions
        // made by the resend handler also show up in the caller's list.
        this.mChatEntityList = chatEntity;
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        // The login id is fixed here for the life of the adapter and is passed to every message
        // and conversation lookup below.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    /**
     * Replaces the chat list and refreshes the view.
     * @param list
     */
    public void updateList(List<MessageEntity> list) {
        // Later taps and the send-task callback read this field when they run, so after this call
        // they act on the new list.
        this.mChatEntityList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown until a list is supplied.
        return mChatEntityList == null ? 0 : mChatEntityList.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        // Returns null only when no list is set; a position outside the list still throws from
        // List.get.
        return mChatEntityList == null ? null : mChatEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entity's database id, which changes when a failed message is resent,
        // because the copy is stored under a new row id.
        return mChatEntityList == null ? 0 : mChatEntityList
                .get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The final locals below are captured by the click handlers created in this call, so each
        // handler keeps the entity, id, position and text of the row as they were when it was
        // bound.
        final MessageEntity chatEntity = mChatEntityList.get(position);
        int id = chatEntity.getId();
        final int itemposition = position;
        final String content = chatEntity.getContent();
        ViewHolder cache = null;
        // A row is inflated only when the list view has no recycled view to offer; otherwise the
        // holder saved in the tag is reused. Each visibility and text below is therefore set on
        // both branches, so that values left by a previous entry are overwritten.
        if (convertView == null) {
            // If first execute convertView is null .
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_item, null);

            // 设置Cache属性
            cache = new ViewHolder(convertView, new int[] {
                    R.id.layout_chat_left_image_view_user_head,
                    R.id.layout_chat_right_image_view_user_head },
                    String.valueOf(position));

            // Save cache and display
            convertView.setTag(cache);
        } else {
            // Convert already exist
            cache = (ViewHolder) convertView.getTag();
        }

        // Only entries flagged for a time label show one. A null send time is formatted from 0
        // rather than skipped, so the label still appears.
        if (chatEntity.isTimeDisplay()) {
            cache.mTextViewSendTime
                    .setText(chatEntity.getSendTime() == null ? DataUtils
                            .getDispalyTimeOfChatPage(0) : DataUtils
                            .getDispalyTimeOfChatPage(chatEntity
                                    .getSendTime().getTime()));
            cache.mTextViewSendTime.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so rows without a label take no space for it.
            cache.mTextViewSendTime.setVisibility(View.GONE);
        }

        ImageView imageView = null;
        // Incoming entries use the left layout and head image index 0; outgoing entries use the
        // right layout and index 1, which matches the order of the ids given to the holder. The
        // other side is hidden because a recycled row may have shown either side.
        if (chatEntity.isComingMsg()) {
            cache.mLinearLayoutLeft.setVisibility(View.VISIBLE);
            cache.mLinearLayoutRight.setVisibility(View.GONE);

            // Fill head image and chat content for left side
            imageView = cache
                    .getImageView(0);
            cache.mTextViewContentLeft.setText(chatEntity.getContent());
            cache.mTextViewName.setVisibility(View.GONE);
        } else {
            cache.mLinearLayoutLeft.setVisibility(View.GONE);
            cache.mLinearLayoutRight.setVisibility(View.VISIBLE);

            // Fill head image and chat content for right side
            imageView = cache
                    .getImageView(1);
            cache.mTextViewContentRight.setText(chatEntity.getContent());
            // The status view is made visible here and then set back to INVISIBLE below unless the
            // entry failed, so only failed messages offer the resend tap. INVISIBLE keeps the
            // view's space in the layout.
            cache.mTextViewSendStatus.setVisibility(View.VISIBLE);
            // Status 3: sending failed, tap to resend
            if (chatEntity.getStatus() == 3) {
                cache.mTextViewSendStatus
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A new confirmation dialog is built on every tap and stored in
                                // mTipDialog. All of the resend work happens in its OK handler.
                                mTipDialog = new TipDialog(
                                        mContext,
                                        new TipDialog.ITipDialogListener() {

                                            @Override
                                            public void onOkClick() {
                                                // Reloads the stored message by the old id under the
                                                // current login. If no message is found, nothing
                                                // changes and the entry stays marked as failed.
                                                final Message m = MessageDatabaseHelper
                                                        .getInstance(
                                                                mContext)
                                                        .getMessageById(
                                                                id,
                                                                mLoginId);
                                                if (m != null) {
                                                    // Fresh send and update times are stamped on the
                                                    // loaded message before it is inserted again as a
                                                    // new row.
                                                    m.setSendTime(new DateTime());
                                                    m.setUpdateTime(new DateTime());
                                                    int newId = MessageDatabaseHelper
                                                            .getInstance(
                                                                    mContext)
                                                            .insert(m);
                                                    // The old row is deleted only when the insert
                                                    // returned a positive id, so a failed insert leaves
                                                    // both the original message and the list untouched.
                                                    if (newId > 0) {
                                                        MessageDatabaseHelper
                                                                .getInstance(
                                                                        mContext)
                                                                .deleteMessageById(
                                                                        id,
                                                                        mLoginId);

                                                        // Modify chat entity
                                                        if (chatEntity
                                                                .isTimeDisplay()
                                                                && mChatEntityList
                                                                        .size() - 1 > itemposition) {
                                                            // If the removed entry carried the time label and is
                                                            // not last, the label moves to the next entry so
                                                            // that the following messages keep a header. For
                                                            // example, with 6 entries, resending labelled
                                                            // position 2 gives 5 > 2, so position 3 is marked.
                                                            mChatEntityList
                                                                    .get(
                                                                            itemposition + 1)
                                                                    .setIsTimeDisplay(true);
                                                        }
                                                        // Remove old entity
                                                        mChatEntityList
                                                                .remove(chatEntity);

                                                        // Create new entity
                                                        MessageEntity entity = new MessageEntity();
                                                        // The copy is rebuilt from the old entity's fields
                                                        // but carries the new row id and is always outgoing.
                                                        // It is appended at the end of the list rather than
                                                        // placed back at its old position.
                                                        entity.setContent(chatEntity
                                                                .getContent());
                                                        entity.setHeadImage(chatEntity
                                                                .getHeadImage());
                                                        entity.setHeadImageUrl(chatEntity
                                                                .getHeadImageUrl());
                                                        // This id links the entity to the inserted row; the
                                                        // send callback below finds the entity again by this
                                                        // id.
                                                        entity.setId(newId);
                                                        entity.setIsComingMsg(false);
                                                        if (mChatEntityList
                                                                .size() > 0) {
                                                            // A new entity shows its own time label only when
                                                            // more than three minutes have passed since the last
                                                            // remaining entry's send time; for example, a resend
                                                            // 200000 ms after the last message exceeds 180000 ms
                                                            // and gets a label. This reads the last entry's send
                                                            // time; a missing send time counts as 0, so the
                                                            // label is shown.
                                                            DateTime lastSendTime = mChatEntityList
                                                                    .get(
                                                                            mChatEntityList
                                                                                    .size() - 1)
                                                                    .getSendTime();
                                                            if (lastSendTime == null
                                                                    || (new DateTime()
                                                                    .getTime() - lastSendTime
                                                                    .getTime()) > 3 * 60 * 1000) {
                                                                entity.setIsTimeDisplay(true);
                                                            } else {
                                                                entity.setIsTimeDisplay(false);
                                                            }
                                                        } else {
                                                            // With no other entries left, the copy is the only
                                                            // row, so it always gets a label.
                                                            entity.setIsTimeDisplay(true);
                                                        }
                                                        entity.setReceiverGroupId(chatEntity
                                                                .getReceiverGroupId());
                                                        entity.setReceiverId(chatEntity
                                                                .getReceiverId());
                                                        entity.setSenderId(chatEntity
                                                                .getSenderId());
                                                        entity.setSenderGroupId(chatEntity
                                                                .getSenderGroupId());
                                                        entity.setSendTime(new DateTime());
                                                        // Status starts at 2 here and is replaced by 1 or 3
                                                        // when the send task reports back.
                                                        entity.setStatus(2);
                                                        entity.setUserName(chatEntity
                                                                .getUserName());
                                                        // Notify UI
                                                        mChatEntityList
                                                                .add(entity);
                                                        // The list is redrawn before the conversation is
                                                        // updated and the send starts, so the copy appears
                                                        // at once with status 2.
                                                        notifyDataSetChanged();

                                                        // Update Conversation
                                                        MessageConversation mc = MessageConversationDatabaseHelper
                                                                .getInstance(
                                                                        mContext)
                                                                .getMessageConversationById(
                                                                        m.getCId(),
                                                                        mLoginId);
                                                        // The conversation is found by the stored message's
                                                        // CId. When it exists, its latest message id is
                                                        // pointed at the new row, since the old row was just
                                                        // deleted.
                                                        if (mc != null) {
                                                            mc.setLatestMId(newId);
                                                            mc.setUpdateTime(new DateTime());
                                                            MessageConversationDatabaseHelper
                                                                    .getInstance(
                                                                            mContext)
                                                                    .update(mc);
                                                        }

                                                        // Send message
                                                        BackgroundTaskSendMessage task = new BackgroundTaskSendMessage(
                                                                m.getCId(),
                                                                newId,
                                                                mLoginId,
                                                                m.getReceiverId(),
                                                                3,
                                                                m.getContent(),
                                                                new IFeedBack() {
                                                                    @Override
                                                                    public void callBack(
                                                                            boolean isSucceed,
                                                                            int state,
                                                                            String msg,
                                                                            Object data) {
                                                                        // On success the entry becomes status 1. On failure
                                                                        // the task's message is shown centred and the entry
                                                                        // goes back to status 3, which brings back the
                                                                        // resend tap the next time the row is bound.
                                                                        int status;
                                                                        if (isSucceed) {
                                                                            status = 1;
                                                                        } else {
                                                                            status = 3;
                                                                            Toast toast = Toast
                                                                                    .makeText(
                                                                                            mContext,
                                                                                            msg,
                                                                                            2000);
                                                                            toast.setGravity(
                                                                                    Gravity.CENTER,
                                                                                    0,
                                                                                    0);
                                                                            toast.show();
                                                                        }
                                                                        // The entry is found by id rather than by position
                                                                        // because the list may have changed while the task
                                                                        // ran. Only the first match is updated; if the entry
                                                                        // is gone, only the redraw happens.
                                                                        for (MessageEntity entity : mChatEntityList) {
                                                                            if (entity
                                                                                    .getId() == newId) {
                                                                                entity.setStatus(status);
                                                                                break;
                                                                            }
                                                                        }
                                                                        notifyDataSetChanged();
                                                                    }
                                                                });
                                                        // Execute request
                                                        task.execute(new Integer[] { 100 });
                                                    }
                                                }
                                            }

                                            // Cancelling changes nothing, so the entry stays
                                            // marked as failed.
                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }, false);
                                mTipDialog
                                        .setText(
                                                "\u91cd\u65b0\u53d1\u9001",
                                                "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff0c\u91cd\u65b0\u53d1\u9001\u8be5\u6761\u6d88\u606f?");
                                mTipDialog.show();
                            }
                        });
            } else {
                cache.mTextViewSendStatus
                        .setVisibility(ImageView.INVISIBLE);
            }
        }

        // One long-press handler is built per bind and attached to both bubbles. It opens an
        // options list, and the chosen key decides the action.
        View.OnLongClickListener l = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The integer keys of this map are the values the switch in onItemClick acts on;
                // key 0 is the copy option.
                Map<Integer, String> map = new HashMap<Integer, String>();
                map.put(
                        0,
                        mContext.getResources().getString(
                                R.string.message_chat_page_text_copy_message));
                if (chatEntity.getStatus() == 3) {
                }
                mListDialog = new ListDialog(mContext, map,
                        new ListDialog.IListDialog() {
                            @Override
                            public void onItemClick(int key) {
                                switch (key) {
                                case 0:
                                    // Copies the text captured when the row was bound, not a value
                                    // read from the entity at tap time.
                                    ClipboardManager clipboarManager = (ClipboardManager) mContext
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboarManager.setText(content);
                                    break;
                                case 1:
                                    boolean isDeleted = ChatApplication
                                            .getInstance()
                                            .deleteMessageById(
                                                    mContext, id);
                                    if (itemposition == mChatEntityList
                                            .size() - 1) {
                                        MessageConversation messageConversation = new MessageConversation();
                                        if (itemposition > 0) {
                                            MessageEntity entity = mChatEntityList
                                                    .get(itemposition - 1);
                                            messageConversation
                                                    .setUpdateTime(entity
                                                            .getSendTime());
                                        } else {
                                            messageConversation
                                                    .setUpdateTime(new DateTime());
                                        }
                                        messageConversation
                                                .setLatestMId(-1);
                                        messageConversation
                                                .setLoginId(mLoginId);
                                        messageConversation
                                                .setType(3);
                                        messageConversation
                                                .setUnreadMessageCount(0);
                                        ChatApplication
                                                .getInstance()
                                                .updateMessageConversationChatFriend(
                                                        mContext,
                                                        messageConversation,
                                                        mLoginId);
                                    }
                                    if (isDeleted) {
                                        MessageEntity entity = mChatEntityList
                                                .get(itemposition);
                                        if (entity.isTimeDisplay()
                                                && (itemposition < mChatEntityList
                                                        .size() - 1)) {
                                            mChatEntityList
                                                    .get(
                                                            itemposition + 1)
                                                    .setIsTimeDisplay(true);
                                        }
                                        mChatEntityList
                                                .remove(itemposition);
                                        notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                                }
                                // The options dialog is dismissed after any key, including keys
                                // the switch ignores.
                                if (mListDialog != null) {
                                    mListDialog.dismiss();
                                }
                            }
                        });
                mListDialog
                        .setDialogTitle(mContext
                                .getResources()
                                .getString(
                                        R.string.common_text_option));
                mListDialog.show();
                // Returning true consumes the long press, so no ordinary click also fires on the
                // bubble.
                return true;
            }
        };

        // Add copy option
        cache.mLinearLayoutContentLeft.setOnLongClickListener(l);
        // Both content layouts get the same handler, though only the one on the entry's side is
        // visible.
        cache.mLinearLayoutContentRight.setOnLongClickListener(l);

        // cache head icon
        String imageName = chatEntity.getHeadImage();
        String imageUrl = chatEntity.getHeadImageUrl();
        // The local path is the external storage root, then a fixed folder, then the head image
        // name. For example, a name a.png gives the root followed by
        // /findball/images/userheader/small/a.png.
        String localPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/findball/images/userheader/small/";
        String imageABSPath = localPath + imageName;
        // The click handler and image load are skipped when the holder returned no head image
        // view.
        if (imageView != null) {
            // Tapping the head opens the member info screen and passes the entry's sender id under
            // TeamMemberInfoActivity.USER_ID.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            TeamMemberInfoActivity.class);
                    intent.putExtra(TeamMemberInfoActivity.USER_ID,
                            chatEntity.getSenderId());
                    mContext.startActivity(intent);
                }
            });
            // The loader receives both the local file path and the remote URL, the default avatar
            // drawable and the scrolling flag as it stands at bind time.
            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageView, imageABSPath, imageUrl,
                    R.drawable.img_avatar_default_user);
        }
        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row needs no further lookups. The base class receives the two head image ids and
     * the creation position as a string.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        /**
         * The left and right containers are switched per entry, so only one side shows at a time.
         */
        LinearLayout mLinearLayoutLeft;

        LinearLayout mLinearLayoutRight;

        /**
         * The content layouts, not the text views, carry the long-press handler.
         */
        LinearLayout mLinearLayoutContentLeft;

        LinearLayout mLinearLayoutContentRight;

        TextView mTextViewContentLeft;

        TextView mTextViewContentRight;

        /**
         * A single time label above both sides, shown or removed per entry.
         */
        TextView mTextViewSendTime;

        TextView mTextViewName;

        /**
         * Status view on the outgoing side. It is visible with a resend click handler for failed
         * entries and invisible otherwise.
         */
        TextView mTextViewSendStatus;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);

            mLinearLayoutLeft = (LinearLayout) baseView
                    .findViewById(R.id.layout_chat_linear_layout_left);
            mLinearLayoutRight = (LinearLayout) baseView
                    .findViewById(R.id.layout_chat_linear_layout_right);
            mLinearLayoutContentLeft = (LinearLayout) baseView
                    .findViewById(R.id.layout_chat_left_linear_layout_content);
            mLinearLayoutContentRight = (LinearLayout) baseView
                    .findViewById(R.id.layout_chat_right_linear_layout_content);
            mTextViewContentLeft = (TextView) baseView
                    .findViewById(R.id.layout_chat_left_text_view_content);
            mTextViewContentRight = (TextView) baseView
                    .findViewById(R.id.layout_chat_right_text_view_content);
            mTextViewSendTime = (TextView) baseView
                    .findViewById(R.id.layout_chat_text_view_sender_time);
            mTextViewName = (TextView) baseView
                    .findViewById(R.id.layout_chat_left_text_view_name);
            mTextViewSendStatus = (TextView) baseView
                    .findViewById(R.id.layout_chat_right_image_view_send_status);
        }
    }

    /**
     * Kept as a field so the item handler can dismiss the dialog that opened it; each long press
     * replaces it.
     */
    private ListDialog mListDialog;

    /**
     * Holds the most recent resend confirmation dialog; each tap on a failed status replaces it.
     */
    private TipDialog mTipDialog;
}
