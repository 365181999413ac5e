/*
 * Shows the login user's message conversations as a list and refreshes it whenever the screen
 * resumes or a get-message broadcast arrives. onCreate resolves the login id and group, finishing
 * at once when no user is logged in. onResume registers the receiver, clears all notifications,
 * resets the dashboard's new-message flag and reloads the list; onPause unregisters the receiver.
 * Reloading takes two steps: setDataList pulls conversations from MessageApplication into
 * mDataList, and updateListView copies them into the adapter's list and switches between the list
 * and an empty view. Tapping a row opens a screen chosen by conversation type, and type 6
 * conversations are deleted when opened and again in bulk when the activity is destroyed.
 */
package com.briralix.ball.application.message.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.DashboardApplication;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.adapter.NewMessageAdapter;
import com.briralix.ball.application.message.model.ConversationEntity;
import com.briralix.ball.application.space.activity.SpaceDetailActivity;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends BaseTitleBarActivity implements OnItemClickListener {

    private int mLoginId;

    /**
     * Stays -1 when the user has no membership, and is passed on unchanged to the conversation
     * query.
     */
    private int mLoginGroupId = -1;

    private View mViewNotFound;

    private ImageView mImageViewNotFound;

    private CommonPullRefreshView mCommonPullRefreshView;

    private CommonPullRefreshListView mListViewMessage;

    private NewMessageAdapter mMessageAdapter;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ConversationEntity> mMessageItemList;
    
    private MessageReceiver mReceiver;
    
    /**
     * Staging list filled from the message store; updateListView copies from it into
     * mMessageItemList.
     */
    private List<ConversationEntity> mDataList;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findball_new_message);
        mLoginId = LoginApplication.getInstance().getLoginId();
        User user = LoginApplication.getInstance().getLoginUser();

        // With no logged-in user, the activity finishes without setting up its views or lists.
        if (user == null) {
            finish();
        } else {
            MemberShip m = user.getMemberShip();
            if (m != null) {
                mLoginGroupId = m.getGroupId();
            }
            
            initView();
            mMessageItemList = new ArrayList<ConversationEntity>();
            // Both lists are created here so they exist before onResume calls setDataList and
            // updateListView.
            mDataList = new ArrayList<ConversationEntity>();//get this list to send to update list.
            initTitleBar(R.drawable.img_back,
                    getResources().getString(R.string.message_page_title_new_message));
        }

    }

    private void initView() {
        mViewNotFound = findViewById(R.id.activity_findball_message_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_findball_message_common_pull_refresh_view);
        mListViewMessage = (CommonPullRefreshListView) findViewById(R.id.activity_findball_message_list_view_message);
        mImageViewNotFound.setImageResource(R.drawable.img_no_message);
        mListViewMessage.setOnItemClickListener(this);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions include list headers, so the header count is subtracted to index into
        // mMessageItemList; with one header, row position 3 maps to item 2.
        ConversationEntity m = mMessageItemList.get(position - mListViewMessage.getHeaderViewsCount());
        // go to the message item details intent
        int type = m.getType();
        switch (type) {
        // Types 0 and 1, like type 7 below, open the helper details screen and pass the type as an
        // extra.
        case 0:
        case 1:
            // helper activity
            Intent intentHelper = new Intent(NewMessageActivity.this, MessageHelperDetailsActivity.class);
            intentHelper.putExtra("com.briralix.ball.application.message.activity.message.type", type);
            startActivity(intentHelper);
            break;
        case 3:
            // chat activity
            Intent intent = new Intent(NewMessageActivity.this, ChatFriendActivity.class);
            int senderId = m.getSenderId();
            // For a chat the friend is whichever side is not the login user: the receiver when the
            // user sent the latest message, otherwise the sender.
            if (senderId == mLoginId) {
                intent.putExtra(ChatFriendActivity.FRIEND_ID, m.getReceiverId());
            } else {
                intent.putExtra(ChatFriendActivity.FRIEND_ID, senderId);
            }
            startActivity(intent);
            break;
        case 6:
        	// delete this comment notify conversation.
			MessageConversationDatabaseHelper.getInstance(this).deleteMessageConversationById(m.getId(), mLoginId, true);
			MessageDatabaseHelper.getInstance(this).deleteMessageById(m.getLatestMId(), mLoginId);
			// go to space detail page
			Intent spaceToPost = new Intent(this, SpaceDetailActivity.class);
			// The conversation id serves as the post id for the space detail page.
			spaceToPost.putExtra("com.briralix.ball.application.space.activity.SpaceDetailActivity.post.id", m.getConversationId());
			startActivity(spaceToPost);
        	break;
        case 7:
            // broadcast activity
            Intent intentBroadcast = new Intent(NewMessageActivity.this,
                    MessageHelperDetailsActivity.class);
            intentBroadcast.putExtra("com.briralix.ball.application.message.activity.message.type", type);
            startActivity(intentBroadcast);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so broadcasts are handled
        // only while the screen is in the foreground.
        registerBroadcastReceiver();
        removeNotification();
        DashboardApplication.getInstance().updateNewMessage(
                "com.briralix.ball.application.dashboard.map.key.message",
                false);
        // The list is reloaded on every resume so that changes made in screens opened from here
        // show up.
        setDataList();
        updateListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes every remaining type 6 conversation for this login when the screen is destroyed,
    	// whether or not it was opened.
    	MessageConversationDatabaseHelper.getInstance(this).deleteMessageConversationByType(6, mLoginId);

    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");
        mReceiver = new MessageReceiver();
        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // The null check and the reset make a repeated unregister a no-op.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only the get-message action is acted on; it repeats the refresh from onResume so
                // the list updates while it is visible.
                if ("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE".equals(action)) {
                    removeNotification();
                    setDataList();
                    updateListView();
                    DashboardApplication.getInstance().updateNewMessage(
                            "com.briralix.ball.application.dashboard.map.key.message",
                            false);
                }
            }
        }
    }

    private void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has shown, not just message notifications.
        mNotificationManager.cancelAll();
    }
  
    private void setDataList() {
        List<ConversationEntity> tempList = MessageApplication.getInstance()
                .getMessageItemList(this, mLoginId, mLoginGroupId,true);
        // mDataList is cleared first, so a null or empty result leaves it empty rather than
        // holding stale rows.
        mDataList.clear();
        if (tempList != null && !tempList.isEmpty()) {
            mDataList.addAll(tempList);
        }
    }
    
    private void updateListView() {
        mMessageItemList.clear();
        // In both branches the adapter is created on first use and otherwise told to update; only
        // the visible view differs, with the list shown when there are rows and the not-found view
        // when there are none.
        if(mDataList != null && mDataList.size() > 0){
            mViewNotFound.setVisibility(View.GONE);
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mMessageItemList.addAll(mDataList);
            // The adapter is attached once, and later refreshes reuse it through updateList.
            if(mMessageAdapter == null){
                mMessageAdapter = new NewMessageAdapter(this, mMessageItemList);
                mListViewMessage.setAdapter(mMessageAdapter);
            }else{
                mMessageAdapter.updateList(mMessageItemList);
            }
        }else{
            if(mMessageAdapter == null){
                mMessageAdapter = new NewMessageAdapter(this, mMessageItemList);
                mListViewMessage.setAdapter(mMessageAdapter);
            }else{
            mMessageAdapter.updateList(mMessageItemList);
            }
            // With no conversations, the pull-refresh area is hidden and the no-message image is
            // shown instead.
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        }
    }
}
