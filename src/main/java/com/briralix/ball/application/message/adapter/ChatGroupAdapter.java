/*
 * Binds a list of chat message entities to rows of a group chat, inflating a left-hand layout for
 * incoming messages and a right-hand layout for outgoing ones. Each row shows content, sender
 * name, an optional send-time header and a head image loaded asynchronously, and the pull-refresh
 * list pushes a scrolling flag in through OnScrolling for that image loading. An outgoing row
 * whose status is 3 gets a resend flow. A confirmation dialog copies the stored message to a new
 * database row, deletes the old row, swaps the list entry, updates the conversation's latest
 * message and starts a background send whose callback sets the final status. A long press on the
 * content opens an options dialog, and the entity list is the caller's own list, changed in place
 * by these flows.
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

import com.briralix.ball.FindBallApp;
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
 * This is a adapter class for chat group page.
 */
public class ChatGroupAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener
{
    // define the display content in the list.
    private List<MessageEntity> mChatEntityList;

    // define the message module context.
    private Context mContext;

    // define the loading pictures' object.
    private AsyncImageLoader mAsyncImageLoader;

    // define whether the listview is scrolling.
    private boolean mIsScrolling;
    
    /**
     * Options dialog for a long press, kept in a field so the item callback can dismiss it once a
     * choice is handled.
     */
    private ListDialog mListDialog;
    
    /**
     * Resend confirmation dialog; a new instance replaces it on each click of a failed row's
     * status.
     */
    private TipDialog mTipDialog;
    
    /**
     * Group id handed to the background send task when a failed message is resent.
     */
    private int mPartnerGroupId;
   
    /**
     * Id of the logged-in user, used to scope every message and conversation lookup, insert,
     * delete and update below.
     */
    private int mLoginId;

    /**
     * The constructor function to initialize the parameters.
     * 
     * @param context the message module context
     * @param chatEntity the data in the list.
     */
    public ChatGroupAdapter(Context context,List<MessageEntity> chatEntity, int partnerGroupId)
    {
        this.mContext = context;
        this.mChatEntityList = chatEntity;
        this.mPartnerGroupId = partnerGroupId;
        this.mAsyncImageLoader = AsyncImageLoader.getInstance();
        // Read once here, so the adapter keeps the login id it was built with.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    /**
     * update the adapter list
     * 
     * @param list data
     */
    public void updateAdapter(List<MessageEntity> list)
    {
        // Stores the given list itself rather than a copy, so the resend and delete flows below
        // change the caller's list in place.
        this.mChatEntityList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list is treated as empty, so the list view shows no rows.
        return mChatEntityList == null ? 0 : mChatEntityList.size();
    }

    @Override
    public MessageEntity getItem(int position)
    {
        // Returns null when no list is set; the position is passed straight to List.get without a
        // range check.
        return  mChatEntityList == null ? null : mChatEntityList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the message's database id as the row id, or 0 when no list is set.
        return mChatEntityList == null ? 0 : mChatEntityList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Unlike getCount, this assumes the list is non-null, which holds whenever getCount has
        // reported at least one row.
        final MessageEntity chatEntity = mChatEntityList.get(position);
        // The id, position and content are captured as final locals so the dialog and click
        // callbacks created below can use the row as it was when bound.
        final int id = chatEntity.getId();
        final int itemposition = position;
        final String content = chatEntity.getContent();
        
        // A fresh holder is made on every call and never stored as a tag; it only groups the views
        // looked up for this row.
        ViewHolder holder = new ViewHolder();

        // The direction of the message decides the layout, so a new view is inflated each time
        // instead of reusing convertView.
        if (chatEntity.isComingMsg())
        {
            // if the message is coming message, using this layout xml to render the view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_left, null);
        }
        else
        {
            // if the message is out coming message, using this layout xml to render the view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_right, null);
            // The send-status view exists only in the outgoing layout, so it is looked up and
            // wired only in this branch.
            holder.mTextViewStatus = (TextView)convertView.findViewById(R.id.layout_chat_right_text_view_send_status);
            // status 3: sending failed
            if (chatEntity.getStatus() == 3)
            {
                
                // Tapping the status text of a failed message asks whether to resend it.
                holder.mTextViewStatus.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        mTipDialog = new TipDialog(mContext,new TipDialog.ITipDialogListener()
                        {
                            
                            @Override
                            public void onOkClick()
                            {
                                // The stored record supplies the conversation id, type and content
                                // used for the resend; if the record is gone, nothing happens.
                                Message m = MessageDatabaseHelper.getInstance(mContext).getMessageById(id,mLoginId);
                                if (m != null)
                                {
                                    // Fresh send and update times are stamped before inserting a
                                    // copy, so the resent message carries the time of the retry.
                                    m.setSendTime(new DateTime());
                                    m.setUpdateTime(new DateTime());
                                    // The insert returns the new row id; a value of 0 or less
                                    // leaves the database, list and conversation untouched.
                                    int newId = MessageDatabaseHelper.getInstance(mContext).insert(m);
                                    if (newId > 0)
                                    {
                                        // delete the sending-failed chat record from table.
                                        MessageDatabaseHelper.getInstance(mContext).deleteMessageById(id,mLoginId);
                                        
                                        // if the current item shows the time, let the next item show it.
                                        if (chatEntity.isTimeDisplay() && mChatEntityList.size() - 1 > itemposition)
                                        {
                                            // Passes the time header on before removal, for
                                            // example when row 2 of 5 shows the time, row 3 takes
                                            // the flag so the header is not lost.
                                            mChatEntityList.get(itemposition+ 1).setIsTimeDisplay(true);
                                        }
                                        // from list remove the send-failed chat.
                                        mChatEntityList.remove(chatEntity);

                                        // Builds the replacement row from the failed one, with the
                                        // new database id, and appends it at the end of the list
                                        // rather than at the old position.
                                        MessageEntity entity = new MessageEntity();
                                        entity.setContent(chatEntity.getContent());
                                        entity.setHeadImage(chatEntity.getHeadImage());
                                        entity.setHeadImageUrl(chatEntity.getHeadImageUrl());
                                        entity.setId(newId);
                                        // right side equals false.
                                        entity.setIsComingMsg(false);
                                        // show the time when the last message is older than three minutes.
                                        if (mChatEntityList.size() > 0)
                                        {
                                            // Measured against the last remaining row: sent 120000
                                            // ms earlier gives no header, since that is under
                                            // 180000; 240000 ms earlier, or a missing send time,
                                            // shows it.
                                            DateTime lastSendTime = mChatEntityList.get(mChatEntityList.size() - 1).getSendTime();
                                            if (lastSendTime == null || new DateTime().getTime()
                                                    - lastSendTime.getTime() > 180000L)
                                            {
                                                entity.setIsTimeDisplay(true);
                                            }
                                            else
                                            {
                                                entity.setIsTimeDisplay(false);
                                            }
                                        }
                                        else
                                        {
                                            // With no rows left, the resent message is the first
                                            // one and always shows its time.
                                            entity.setIsTimeDisplay(true);
                                        }
                                        entity.setReceiverGroupId(chatEntity.getReceiverGroupId());
                                        entity.setReceiverId(chatEntity.getReceiverId());
                                        entity.setSenderId(chatEntity.getSenderId());
                                        entity.setSenderGroupId(chatEntity.getSenderGroupId());
                                        // set the resent time is the currrent system time.
                                        entity.setSendTime(new DateTime());
                                        // set the resent status is sending.
                                        entity.setStatus(2);
                                        entity.setUserName(chatEntity.getUserName());
                                        
                                        // The list now ends with the resent row in status 2, which
                                        // the refresh below draws as sending.
                                        mChatEntityList.add(entity);
                                        // update current ui list that refresh the sending-failed item status is sending.
                                        notifyDataSetChanged();
                                        //update the conversation the latest message.
                                        MessageConversation mc = MessageConversationDatabaseHelper.getInstance(mContext).getMessageConversationById(m.getCId(),mLoginId);
                                        // Only an existing conversation is updated; its latest
                                        // message id is pointed at the new row.
                                        if(mc!=null)
                                        {
                                            mc.setLatestMId(newId);
                                            mc.setUpdateTime(new DateTime());
                                            MessageConversationDatabaseHelper.getInstance(mContext).update(mc);
                                        }
                                        // The task sends using the conversation id, type and
                                        // content of the stored record, and the new row id so its
                                        // callback can find the row again.
                                        BackgroundTaskSendMessage task = new BackgroundTaskSendMessage(m.getCId(),newId,
                                                mLoginId, mPartnerGroupId,
                                                m.getType(), m.getContent(),
                                                new IFeedBack()
                                                {

                                                    // Status becomes 1 on success, or 3 on failure with
                                                    // the returned message shown in a centered toast.
                                                    @Override
                                                    public void callBack(boolean isSucceed, int state, String msg, Object data)
                                                    {
                                                        //sending succeed ,change the sending status
                                                        int status = 1;
                                                        //sending failed.change the sending status and output the error msg in toast control.
                                                        if (!isSucceed)
                                                        {
                                                            status = 3;
                                                            //toast
                                                            Toast toast=Toast.makeText(mContext, msg, 2000);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                        }
                                                        //refresh the current item show the sending status.
                                                        for(MessageEntity entity : mChatEntityList)
                                                        {
                                                            // The row is found by its new id rather than by
                                                            // position, since the list may have changed while
                                                            // the send ran; the loop stops at the first match.
                                                            if (entity.getId() == newId)
                                                            {
                                                                entity.setStatus(status);
                                                                break;
                                                            }
                                                        }
                                                        // Refreshes whether or not a matching row was found.
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                        task.execute(100);
                                    }
                                }
                            }
                            
                            // Cancelling does nothing, so the row stays in the failed state and
                            // can be tapped again.
                            @Override
                            public void onCancelClick()
                            {
                                
                            }
                            
                        },false);
                        // Sets the dialog title and prompt before showing it.
                        mTipDialog.setText("重新发送","消息发送失败，重新发送该条消息?");
                        mTipDialog.show();
                    }
                    
                });
            }
            else
            {
                // Rows that are not failed hide the status view but keep its space, since
                // INVISIBLE still takes part in layout.
                holder.mTextViewStatus.setVisibility(View.INVISIBLE);
            }
            
        }
        //get the user head image and using the asyc to load image.
        CommonPullRefreshListView.ImageViewLoadingCache cache = new CommonPullRefreshListView.ImageViewLoadingCache(
                convertView, new int[] { R.id.layout_chat_image_view_user_head },
                String.valueOf(position));
        // Index 0 is the only id passed to the cache, the head image view, and the position string
        // is the cache id.
        ImageView imageView = cache.getImageView(0);

        // Found the view which render the message content.
        holder.mLinearLayoutContent = (LinearLayout)convertView.findViewById(R.id.layout_chat_linear_layout_content);
        holder.mTextViewContent = (TextView)convertView.findViewById(R.id.layout_chat_text_view_content);

        holder.mTextViewSendTime = (TextView)convertView.findViewById(R.id.layout_chat_text_view_sender_time);
        holder.mTextViewName = (TextView)convertView.findViewById(R.id.layout_chat_text_view_name);
        // Content, time header and name are filled the same way for both layouts.
        holder.mTextViewContent.setText(chatEntity.getContent());
        if (chatEntity.isTimeDisplay())
        {
            // A missing send time is formatted as 0L instead of leaving the header empty.
            holder.mTextViewSendTime.setText(chatEntity.getSendTime() == null ? DataUtils.getDispalyTimeOfChatPage(0L)
                    : DataUtils.getDispalyTimeOfChatPage(chatEntity.getSendTime().getTime()));
            holder.mTextViewSendTime.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the header from the layout entirely, so rows without it take no extra
            // height.
            holder.mTextViewSendTime.setVisibility(View.GONE);
        }
        holder.mTextViewName.setText(chatEntity.getUserName());
        // A long press on the message body opens an options dialog; only key 0 is put into its
        // map.
        holder.mLinearLayoutContent.setOnLongClickListener(new View.OnLongClickListener()
        {
            
            @Override
            public boolean onLongClick(View v)
            {
                Map<Integer, String> map = new HashMap<Integer,String>();
                map.put(0, mContext.getResources().getString(R.string.message_chat_page_text_copy_message));
                mListDialog = new ListDialog(mContext, map, new ListDialog.IListDialog()
                {
                    
                    @Override
                    public void onItemClick(int key)
                    {
                        // The key is the map key of the chosen entry.
                        switch (key)
                        {
                            case 0:
                                // Copies the content captured when the row was bound, not the
                                // current list item.
                                // 得到剪贴板管理器
                                ClipboardManager clipboarManager = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
                                 // 设置剪贴板管理器中内容  
                                clipboarManager.setText(content); 
                                break;
                            // Deletes the message from the database, then updates the conversation
                            // when the bound position is the last row.
                            case 1:
                                //delete the message record from db.
                                boolean isDeleted = ChatApplication.getInstance().deleteMessageById(mContext,id);
                                //get the delete position, if is the latest message,need update the message conversation.
                                if (itemposition == mChatEntityList.size() - 1)
                                {
                                    // The conversation gets a latest message id of -1 and takes
                                    // its update time from the previous row's send time, or the
                                    // current time when the deleted row was the only one.
                                    MessageConversation messageConversation = new MessageConversation();
                                    if (itemposition > 0)
                                    {
                                        MessageEntity entity = mChatEntityList.get(itemposition - 1);
                                        messageConversation.setUpdateTime(entity.getSendTime());
                                    }
                                    else
                                    {
                                        messageConversation.setUpdateTime(new DateTime());
                                    }
                                    messageConversation.setLatestMId(-1);
                                    messageConversation.setLoginId(mLoginId);
                                    messageConversation.setType(4);
                                    messageConversation.setUnreadMessageCount(0);
                                    ChatApplication.getInstance().updateMessageConversationChatGroup(mContext,messageConversation,mLoginId);
                                    
                                }
                                // The list is only changed when the database delete succeeded,
                                // passing a shown time header on to the next row as in the resend
                                // flow.
                                if (isDeleted)
                                {
                                    MessageEntity entity = mChatEntityList.get(itemposition);
                                    if(entity.isTimeDisplay()&&itemposition<mChatEntityList.size()-1)
                                    {
                                        mChatEntityList.get(itemposition+1).setIsTimeDisplay(true);
                                    }
                                    mChatEntityList.remove(itemposition);
                                    notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                        // The dialog is dismissed after every choice, including unknown keys.
                        if (mListDialog != null)
                        {
                            mListDialog.dismiss();
                        }
                        
                    }
                });
                mListDialog.setDialogTitle(FindBallApp.getContext().getString(R.string.common_text_option));
                mListDialog.show();
                // Returning true consumes the long press so no click is delivered afterwards.
                return true;
            }
        });
        
        // The head image name and URL are read once here for the loading call below.
        final String imageName = chatEntity.getHeadImage();
        final String imageUrl = chatEntity.getHeadImageUrl();
        // Tapping the head image opens the member info page for the message's sender.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(mContext,
                        TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID, chatEntity.getSenderId());
                mContext.startActivity(intent);
                
            }
        });
        // Builds the local file path from the external storage root and the image name; DataUtils
        // gets this path, the remote URL, the scrolling flag and the default avatar.
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/";
        String imageABSPath = localPath + imageName;
        DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, imageView, imageABSPath, imageUrl, R.drawable.img_avatar_default_user);

        return convertView;
    }
    
    /**
     * Called by the pull-refresh list; the flag only affects rows bound after it changes.
     */
    @Override
    public void OnScrolling(boolean isScrolling)
    {
        this.mIsScrolling = isScrolling;
    }

    /**
     * This class only defines the list view's components.
     */
    class ViewHolder
    {
        /**
         * Views found for one row; getView fills a new holder on each call.
         */
        public LinearLayout mLinearLayoutContent;
        public ImageView mImageViewHeaderImage;
        public TextView mTextViewContent;
        public TextView mTextViewSendTime;
        public TextView mTextViewName;
        public TextView mTextViewStatus;
    }
}
