/*
 * Shows the logged-in user's conversations in a pull-to-refresh list and keeps that list current.
 * setDataList loads conversations from MessageApplication into mDataList, and then updateListView
 * copies them into mMessageItemList, which the adapter displays. These two calls run in that order
 * on creation, on resume, after a successful pull refresh and for each matching broadcast. Tapping
 * an entry opens a helper-details or chat screen depending on its type. A long press asks for
 * confirmation and then deletes the conversation. The broadcast receiver is registered on creation
 * and resume and unregistered on pause.
 */
package com.briralix.ball.application.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.fragment.BaseHomeMenuFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.message.activity.MessageFriendListActivity;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.message.adapter.MessageAdapter;
import com.briralix.ball.application.message.model.ConversationEntity;
import com.briralix.ball.application.message.work.MessageUpdateWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseHomeMenuFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Entries the adapter displays; click positions index into this list after the header views
     * are subtracted.
     */
    private List<ConversationEntity> mMessageItemList;

    /**
     * Latest snapshot loaded from MessageApplication, rebuilt by setDataList and then copied into
     * mMessageItemList by updateListView.
     */
    private List<ConversationEntity> mDataList;

    private MessageAdapter mMessageAdapter;

    private LinearLayout mLinearLayoutBack;

    private LinearLayout mLinearLayoutTitleRight;

    private CommonPullRefreshListView mListViewMessage;

    private TextView mTextViewTitle;

    private View mViewNotFound;

    private ImageView mImageViewNotFound;

    private CommonPullRefreshView mCommonPullRefreshView;

    /**
     * Read once in onCreateView and used for loading, refreshing and deleting conversations and
     * for picking the chat partner.
     */
    private int mLoginId;
    
    /**
     * Stays 0 until a logged-in user with a membership supplies a group id.
     */
    private int mLoginGroupId=0;

    /**
     * Non-null only while registered; unregistering sets it back to null, so a second pause does
     * nothing.
     */
    private BroadcastReceiver mReceiver;

    private TipDialog mTipDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.activity_findball_message, container, false);

        // Must be set before setDataList or the refresh worker run, since both pass it along.
        mLoginId = LoginApplication.getInstance().getLoginId();

        initView(v);

        mMessageItemList = new ArrayList<ConversationEntity>();
        
        mDataList=new ArrayList<ConversationEntity>();
        
        // Runs before setDataList because the group id it sets is part of the conversation query.
        updateUserInfo();

        setDataList();

        updateListView();

        registerBroadcastReceiver();

        removeNotification();

        // Puts the list into its refreshing state on first display, whereas later resumes do this
        // only on a tab change.
        mListViewMessage.setRefreshing();

        return v;
    }

    private void initView(View v) {

        mViewNotFound = v.findViewById(R.id.activity_findball_message_view_not_found);

        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);

        mLinearLayoutBack = (LinearLayout) v
                .findViewById(R.id.activity_findball_message_linear_layout_left);

        mLinearLayoutTitleRight = (LinearLayout) v
                .findViewById(R.id.activity_findball_message_linearlayout_title_right);

        mCommonPullRefreshView = (CommonPullRefreshView) v
                .findViewById(R.id.activity_findball_message_common_pull_refresh_view);

        mListViewMessage = (CommonPullRefreshListView) v
                .findViewById(R.id.activity_findball_message_list_view_message);

        mTextViewTitle = (TextView) v.findViewById(R.id.activity_findball_message_text_view_title);

        mImageViewNotFound.setImageResource(R.drawable.img_no_message);

        mLinearLayoutBack.setOnClickListener(this);

        mListViewMessage.setOnItemClickListener(this);

        mListViewMessage.setOnItemLongClickListener(this);

        mLinearLayoutTitleRight.setOnClickListener(this);

        mTextViewTitle.setText(getResources().getString(R.string.message_page_title));

        mListViewMessage.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {

                // On success the list is reloaded from local storage; on failure a toast is shown
                // and the current entries stay.
                MessageUpdateWorker worker = new MessageUpdateWorker(mActivity, mLoginId,
                        new IFeedBack() {

                            @Override
                            public void callBack(boolean bSuccess, int iRequestId, String message,
                                    Object data) {

                                if (bSuccess) {

                                    setDataList();

                                    updateListView();
                                } else {

                                    showToast(getResources().getString(
                                            R.string.message_page_refresh_fail));
                                }

                                // Runs on both outcomes so the list always leaves its refreshing
                                // state.
                                mListViewMessage.onRefreshComplete();
                            }
                        });

                worker.execute();
            }
        });
    }
    
    @Override
    public void onFragmentResumed(boolean isTabChanged) {
        
        updateUserInfo();

        setDataList();

        updateListView();

        registerBroadcastReceiver();

        removeNotification();
        
        // Only a tab switch starts a refresh; other resumes just reload the local data above.
        if(isTabChanged){
            mListViewMessage.setRefreshing();      
        }
    }
    
    /**
     * With no user or no membership, mLoginGroupId keeps its previous value.
     */
    public void updateUserInfo() {
        User user = LoginApplication.getInstance().getLoginUser();
        
        if (user == null) {
            if(mActivity!=null){
            }
        } else {
            MemberShip m=user.getMemberShip();
            if(m!=null){
                mLoginGroupId=m.getGroupId();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the title-right layout has a case; a click from any other view, including the back
        // layout, does nothing here.
        switch (v.getId()) {

            case R.id.activity_findball_message_linearlayout_title_right:

                Intent intent = new Intent(mActivity, MessageFriendListActivity.class);

                startActivity(intent);
                
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions include header views, so they are subtracted; with one header, position 1
        // maps to index 0.
        ConversationEntity entity = mMessageItemList.get(position
                - mListViewMessage.getHeaderViewsCount());

        int type = entity.getType();

        // Types 0, 1 and 7 open the helper details screen with the type as an extra, type 3 opens
        // a chat, and any other type does nothing.
        switch (type) {

            case 0: {

                Intent intent = new Intent(mActivity, MessageHelperDetailsActivity.class);

                intent.putExtra("com.briralix.ball.application.message.activity.message.type", type);

                startActivity(intent);

                break;
            }

            case 1: {

                Intent intent = new Intent(mActivity, MessageHelperDetailsActivity.class);

                intent.putExtra("com.briralix.ball.application.message.activity.message.type", type);

                startActivity(intent);

                break;
            }

            case 7: {

                Intent intent = new Intent(mActivity, MessageHelperDetailsActivity.class);

                intent.putExtra("com.briralix.ball.application.message.activity.message.type", type);

                startActivity(intent);

                break;
            }

            case 3: {

                Intent intent = new Intent(mActivity, ChatFriendActivity.class);

                int senderId = entity.getSenderId();

                // The chat partner is the other party. For example, with login id 5, sender 5 and
                // receiver 9, the friend id is 9; with sender 9, it is also 9.
                if (senderId == mLoginId) {

                    intent.putExtra(ChatFriendActivity.FRIEND_ID, entity.getReceiverId());
                } else {

                    intent.putExtra(ChatFriendActivity.FRIEND_ID, senderId);
                }

                startActivity(intent);

                break;
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // Uses the same header offset as onItemClick.
        final ConversationEntity entity = mMessageItemList.get(position
                - mListViewMessage.getHeaderViewsCount());

        mTipDialog = new TipDialog(mActivity, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {

                // Storage is changed first, and the visible list is touched only if the deletion
                // reports success.
                boolean isDeleted = MessageApplication.getInstance()
                        .deleteMessageConversationById(mActivity, entity.getId(), mLoginId);

                if (isDeleted) {

                    // The global unread count is recomputed only when the removed conversation had
                    // unread messages.
                    if (entity.getUnreadCount() > 0) {

                        LoginApplication.getInstance().updateUnreadMessageCount(mActivity);
                    }

                    mMessageItemList.remove(entity);

                    mMessageAdapter.updateList(mMessageItemList);

                    // Removing the last entry swaps the list for the empty view, matching
                    // updateListView.
                    if (mMessageItemList.size() == 0) {

                        mCommonPullRefreshView.setVisibility(View.GONE);

                        mViewNotFound.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelClick() {

            }
        }, false);

        mTipDialog.setText(entity.getTitle(), getResources().getString(
                R.string.message_helper_page_text_delete_tip));

        mTipDialog.setTitleTextColor(getResources().getColor(
                R.color.COMMON_FONT_COLOR_WRANING_RED));

        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);

        mTipDialog.setButtonsText(getResources().getString(R.string.common_btn_confirm),
                getResources().getString(R.string.common_btn_cancel));

        mTipDialog.show();

        // Returning true consumes the long press.
        return true;
    }
    
    @Override
    public void onFragmentPaused(boolean isTabChanged) {
        
        // Pairs with the registration done on creation and resume.
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");

        mReceiver = new MessageReceiver();

        // Registered on the hosting activity, so unregistering must go through the same activity.
        mActivity.registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {

        if (mReceiver != null) {

            mActivity.unregisterReceiver(mReceiver);

            mReceiver = null;
        }
    }

    private void removeNotification() {

        DataUtils.cancelAllNotification(mActivity);
    }

    private void setDataList() {

          List<ConversationEntity> tempList=MessageApplication.getInstance().getMessageItemList(mActivity, mLoginId,mLoginGroupId,false);
      
          // Cleared first so that conversations gone from storage disappear; a null or empty
          // result leaves the list empty.
          mDataList.clear();
          
          if(tempList!=null&&!tempList.isEmpty()){
              mDataList.addAll(tempList);
          }
    }

    private void updateListView() {

        mMessageItemList.clear();

        if (mDataList != null && mDataList.size() > 0) {

            mMessageItemList.addAll(mDataList);
        }

        // The first call creates the adapter over mMessageItemList, and later calls reattach it
        // and pass the refreshed list.
        if (mMessageAdapter == null) {

            mMessageAdapter = new MessageAdapter(mActivity, mMessageItemList);

            mListViewMessage.setAdapter(mMessageAdapter);
        } else {

            mListViewMessage.setAdapter(mMessageAdapter);

            mMessageAdapter.updateList(mMessageItemList);
        }

        // Exactly one of the list and the empty view is visible after each update.
        if (mMessageItemList != null && mMessageItemList.size() > 0) {

            mViewNotFound.setVisibility(View.GONE);

            mCommonPullRefreshView.setVisibility(View.VISIBLE);
        } else {

            mCommonPullRefreshView.setVisibility(View.GONE);

            mViewNotFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again so that any other intent delivered here is ignored; a
            // match runs the same reload as a resume.
            if (intent != null
                    && "com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE".equals(intent
                            .getAction())) {

                removeNotification();

                setDataList();

                updateListView();
            }
        }
    }
}
