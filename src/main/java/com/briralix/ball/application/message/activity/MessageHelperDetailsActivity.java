/*
 * Lists the messages of one helper conversation, chosen by the message type in the launching
 * Intent (1, 7 or 0; any other value finishes the activity). It lets a team leader accept
 * team-join requests and match invitations from the rows. On create a background task pulls new
 * messages for the conversation from the server; on success the conversation is marked read and
 * the list is reloaded from local storage through MessageApplication. updateData reloads from the
 * top when given 0 and appends the next page when given mLastReqTime, treating a page shorter than
 * 20 rows as the last. While the screen is resumed, a broadcast receiver reloads the list when a
 * message of the same type arrives, and destroying the activity relaunches HomeMenuActivity if it
 * is not the base of a running task.
 */
package com.briralix.ball.application.message.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.worker.UpdateMatchStatusWorker;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.adapter.MessageHelperDetailsAdapter;
import com.briralix.ball.application.message.work.BackgroundTaskGetMessageList;
import com.briralix.ball.application.team.work.BackgroundTaskAgreeJoinTeam;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageHelperDetailsActivity extends BaseTitleBarActivity implements MessageHelperDetailsAdapter.IOnAgreeClick{
	/**
	 * Group id of the login user's membership, set as a side effect of isLeader; it stays -1 when
	 * the user has no membership, and it is passed to the fetch and accept tasks.
	 */
	private int mLoginGroupId = -1;
	private CommonPullRefreshView mMessageHelperDetailsRrefreshView;
	private CommonPullRefreshListView mMessageHelperDetailsRrefreshListView;
	private MessageHelperDetailsAdapter mMessageHelperDetailsAdapter;
	private TextView mTextViewNoMessage;
	public static final String INTENT_KEY_MESSAGE_TYPE = "com.briralix.ball.application.message.activity.message.type";
	public static final String UNREAD_MESSAGE_COUNT = "com.briralix.ball.application.message.activity.unread.message.count";
	private List<Message> mMessageList;
	private int mMessageType;
	private int mLoginId;
	private BroadcastReceiver mReceiver;
	/**
	 * Send time of the last row loaded so far, kept as the value from getTime(); the footer passes
	 * it to updateData to load the next page.
	 */
	private long mLastReqTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_helper_details);
		mLoginId = LoginApplication.getInstance().getLoginId();
		Intent intent = getIntent();
		if (intent != null) {
			
			// -999 is the default when the extra is missing; it matches no case in initTitle, so
			// the activity finishes.
			mMessageType = intent.getIntExtra(INTENT_KEY_MESSAGE_TYPE, -999);
			initTitle(mMessageType);
			initView();
			mMessageList = new ArrayList<Message>();
			// isLeader() runs here, before getMessageFromServer, so mLoginGroupId is already set
			// when the fetch task is built.
			mMessageHelperDetailsAdapter = new MessageHelperDetailsAdapter(this, mMessageList,isLeader());
			mMessageHelperDetailsRrefreshListView.setAdapter(mMessageHelperDetailsAdapter);
			
			// The footer view is added after setAdapter; the footer refresh listener set in
			// initView loads further pages.
			View footer = LayoutInflater.from(this).inflate(R.layout.layout_message_footer, null);
			mMessageHelperDetailsRrefreshListView.addFooterView(footer);
			
			getMessageFromServer();
			// With false, the unread count is cleared now only when exactly one message is unread;
			// the fetch callback clears it fully on success.
			updateUnreadMessgeCount2Zero(false);
		} else {
			finish();
		}
	}

	private void initTitle(int messageType) {
		String title;
		switch (messageType) {
		case 1://比赛助手
			title = getResources().getString(R.string.message_match_helper_details_title);
			break;
		case 7://系统助手
			title = getResources().getString(R.string.message_system_helper_details_title);
			break;
		case 0://球队助手
			title = getResources().getString(R.string.message_team_helper_details_title);
			break;
		// Unknown types finish the activity and return before initTitleBar, so the title bar is
		// left unset.
		default:
			finish();
			return;
		}
		initTitleBar(R.drawable.img_back, title);
	}

	private void initView() {
		mMessageHelperDetailsRrefreshView = (CommonPullRefreshView) findViewById(R.id.message_helper_details_common_pull_refresh_view);
		mTextViewNoMessage = (TextView) findViewById(R.id.message_helper_detail_no_message);
		mMessageHelperDetailsRrefreshListView = (CommonPullRefreshListView) findViewById(R.id.message_helper_details_common_list_view);
		mMessageHelperDetailsRrefreshListView
				.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {
						// The pull-down gesture only ends the refresh animation through the
						// handler; it does not reload messages.
						android.os.Message msge = new android.os.Message();
						msge.what = HANDLER_REFRESH_COMPLETE;
						handler.sendMessage(msge);
					}
				});
		
		mMessageHelperDetailsRrefreshListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Loads the next local page synchronously, then ends the footer animation through
				// the handler.
				updateData(mLastReqTime);
				android.os.Message msge = new android.os.Message();
				msge.what = HANDLER_REFRESH_COMPLETE;
				handler.sendMessage(msge);
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 刷新完成
			case HANDLER_REFRESH_COMPLETE:

				mMessageHelperDetailsRrefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The constant initializer makes this field usable as the case label in the handler above.
	 */
	private final int HANDLER_REFRESH_COMPLETE = 1;
	
	/**
	 * 获取消息接口
	 */
	private void getMessageFromServer() {
		MessageConversation mc = MessageApplication.getInstance().getMessageConversationByMessageType(MessageHelperDetailsActivity.this,
				mMessageType,mLoginId);
		// With no conversation, or a conversation id of 0, there is nothing to request from the
		// server.
		if(mc == null || mc.getConversationId() == 0){
			return;
		}
		long time = 0;
		DateTime dateTime = mc.getLastRequstTime();
		if(dateTime != null){
			// The conversation's last request time is divided by 1000 before it is sent; when no
			// time is recorded, 0 is sent.
			time = dateTime.getTime()/1000;
		}
		BackgroundTaskGetMessageList task = new BackgroundTaskGetMessageList(
				MessageHelperDetailsActivity.this,
				mc.getConversationId(),
				time,
				mLoginId,
				mLoginGroupId,
				mMessageType,
				new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int state,
							String msg, Object data) {
						if (isSucceed) {
							// On success the conversation is marked read and the first page is
							// reloaded from local storage.
							updateUnreadMessgeCount2Zero(true);
							updateData(0);
						} else {
							showToast(msg);
						}
					}
				});
		task.execute();
	}

	/**
	 * 清未读消息数及刷新主页的消息数
	 */
	private void updateUnreadMessgeCount2Zero(boolean getMessageSuccess) {
		MessageConversation m = MessageApplication.getInstance().getMessageConversationByMessageType(MessageHelperDetailsActivity.this,
				mMessageType,mLoginId);
		if(m != null){
			int count = m.getUnreadMessageCount();
			if(getMessageSuccess){//获取消息成功 更新数据库 更新未读消息数UI
				// The home unread badge is refreshed only when marking the conversation read
				// returns true.
				if(MessageApplication.getInstance().readMessageConversationByType(mMessageType,mLoginId)){
					LoginApplication.getInstance().updateUnreadMessageCount(this);
				}
			}else{//获取消息失败 更新未读消息数UI
				// Without a successful fetch, the conversation is marked read only when exactly
				// one message is unread; with 3 unread, nothing changes.
				if(count == 1){
					if(MessageApplication.getInstance().readMessageConversationByType(mMessageType,mLoginId)){
						LoginApplication.getInstance().updateUnreadMessageCount(this);
					}
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// screen is in front; the first page is reloaded on every resume.
		registerBroadcastReceiver();
		updateData(0);
	}

	/**
	 * Besides returning whether the membership role counts as leader, this stores mLoginGroupId;
	 * with no login user it finishes the activity and returns false.
	 */
	private boolean isLeader() {
		User user = LoginApplication.getInstance().getLoginUser();
		if (user == null) {
			finish();
		} else {
			MemberShip memberShip = user.getMemberShip();
			if (memberShip != null) {
				mLoginGroupId = memberShip.getGroupId();
				return DataUtils.isLeader(memberShip.getRole());
			} 
		}
		return false;
	}

	private void updateData(long lastReqTime) {
		List<Message> list = MessageApplication.getInstance().getMessagesByMessageType(MessageHelperDetailsActivity.this, mMessageType, mLoginId,lastReqTime);
		SysLog.info(SysLog.SL_MODULE_MESSAGE, "message helper detail activity",
				"list&&list.size:"+(list == null ? "list=null" : list.size())+";"+
		"lastReqTime:"+lastReqTime);
		boolean isLeader = isLeader();
		// Any positive lastReqTime means a footer page: its rows are appended to mMessageList and
		// the adapter is updated in place.
		if(lastReqTime > 0){//footer刷新
			if(list != null && list.size()>0){//有数据 不含header=0 
				int size = list.size();
				DateTime time = list.get(size-1).getSendTime();
				if(time != null){
					mLastReqTime = time.getTime();
				}
				// A page shorter than 20 rows is taken as the last one, so the footer is hidden; 7
				// rows hide it, while 20 keep it.
				if(size < 20){
					hideRefreshFoot(true);
				}
				mMessageHelperDetailsRrefreshView.setVisibility(View.VISIBLE);
				mTextViewNoMessage.setVisibility(View.GONE);
				mMessageList.addAll(list);
				mMessageHelperDetailsAdapter.updateRole(isLeader);
				mMessageHelperDetailsAdapter.updateList(mMessageList);
			} else {//没有数据
				// An empty footer page hides the footer and leaves the list on screen unchanged.
				hideRefreshFoot(true);
			}
		} else {//header刷新
			// A lastReqTime of 0 means a full reload: the list is cleared and rebuilt, and the
			// footer is shown again only when a full page of 20 rows comes back.
			mMessageList.clear();
			int size = list == null ? 0 : list.size();
			if (list != null && size > 0) {//有数据 不含header=0
				DateTime time = list.get(size-1).getSendTime();
				if(time != null){
					mLastReqTime = time.getTime();
				}
				if (size < 20) {
					hideRefreshFoot(true);
				} else {
					hideRefreshFoot(false);
				}
				mMessageList.addAll(list);
				mMessageHelperDetailsRrefreshView.setVisibility(View.VISIBLE);
				mTextViewNoMessage.setVisibility(View.GONE);
			} else {//没有数据
				mMessageHelperDetailsRrefreshView.setVisibility(View.GONE);
				mTextViewNoMessage.setVisibility(View.VISIBLE);
			}
			mMessageHelperDetailsAdapter.updateRole(isLeader);
			// Setting the same adapter again makes the list view rebind to the cleared and
			// refilled mMessageList.
			mMessageHelperDetailsRrefreshListView.setAdapter(mMessageHelperDetailsAdapter);
		}
		
	}

	private void hideRefreshFoot(final boolean hide) {
		// Posted with zero delay so that hiddenFooter runs after the current main-thread work has
		// finished, such as the setAdapter call in updateData.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mMessageHelperDetailsRrefreshListView.hiddenFooter(hide);
			}
		}, 0);
	}

	private String getStringMessage(int type) {
		if(type == 7){
			return getResources().getString(R.string.message_helper_system);
		} else if(type == 1){
			return getResources().getString(R.string.message_helper_match);
		} else {
			return getResources().getString(R.string.message_helper_team);
		}
		
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterBroadcastReceiver();
	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE");
		mReceiver = new MessageReceiver();
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 取消注册广播
	 */
	private void unregisterBroadcastReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * Reacts only to the get-message action whose type extra equals this screen's type; -999 is
	 * the default when the extra is missing.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_GET_MESSAGE".equals(action)) {
					int messageType = intent.getIntExtra("com.briralix.ball.application.message.SEND_BROADCAST_EXTRA_MESSAGE_TYPE", -999);
					if(messageType == mMessageType){
						// Order of steps: clear the notification for this type, reload the first
						// page, then mark the conversation read and refresh the badge.
						cancelNotification(messageType);
						updateData(0);
						updateUnreadMessgeCount2Zero(true);
					}
				}
			}
		}
	}

	@Override
	public void onAgreedClick(int pos,int actionId,int actionType) {
		if (mMessageList == null || mMessageList.isEmpty()) {
			return;
		}
		// pos is used directly as an index into mMessageList.
		int messageId = mMessageList.get(pos).getMessageId();
		// Without a network, only a toast is shown; actionType 2 accepts a match invitation, 1
		// accepts a team-join request, and any other type does nothing.
		if(!NetworkUtils.isNetWorkAvailable(MessageHelperDetailsActivity.this)){
			showToast(getResources().getString(R.string.common_text_net_problem));
		}else if(actionType == 2){//赛程邀请
			approveDateMatch(actionId,messageId);
		}else if(actionType == 1){//加入球队
			approveJoinTeam(actionId,messageId);
		}
		
	}

	/**
	 * 加入球队
	 */
	private void approveJoinTeam(int id, final int messageId) {
		// The dialog is dismissed in the callback on both outcomes.
		startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
		BackgroundTaskAgreeJoinTeam task = new BackgroundTaskAgreeJoinTeam(mLoginGroupId,
				id,
				new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int state,
							String msg, Object data) {
						MessageHelperDetailsActivity.this.dismissProgressDialog();
						int result;
						// Result 2 is stored on success; on failure the task's message is shown as
						// a toast and result 1 is stored.
						if(isSucceed){
							result = 2;
						}else{
							MessageHelperDetailsActivity.this.showToast(msg);
							result = 1;
						}
						updateMessage(messageId,result);
					}

				},0);
		task.execute(100);
	}

	/**
	 * Stores the result on the first message with a matching id, saves it through
	 * MessageDatabaseHelper and refreshes the adapter; if no id matches, nothing changes.
	 */
	private void updateMessage(int messageId,int result) {
		if (mMessageList == null || mMessageList.isEmpty()) {
			return;
		}
		for(Message m : mMessageList){
			if(m.getMessageId() != messageId){
				continue;
			}
			m.setActionResult(result);
			MessageDatabaseHelper.getInstance(MessageHelperDetailsActivity.this).update(m);
			mMessageHelperDetailsAdapter.updateRole(isLeader());
			mMessageHelperDetailsAdapter.updateList(mMessageList);
			return;
		}
	}

	/**
	 * 比赛邀请
	 */
	private void approveDateMatch(int actionId,final int messageId) {
		UpdateMatchStatusParams updateMatchStatusParams = new UpdateMatchStatusParams();
		updateMatchStatusParams.setMatch_id(actionId);
		// Asks the server to set this match's status to 2 on behalf of the login group and user.
		updateMatchStatusParams.setStatus(2);
		UpdateMatchStatusWorker updateMatchStatusWorker = new UpdateMatchStatusWorker(0,
				updateMatchStatusParams,
				mLoginGroupId,
				mLoginId,
				new IFeedBack() {
				
			@Override
			public void callBack(boolean isSucceed, int state, String msg,
					Object data) {
				MessageHelperDetailsActivity.this.dismissProgressDialog();
				int result;
				if(isSucceed){
					result = 2;
				} else {
					MessageHelperDetailsActivity.this.showToast(msg);
					result = 1;
				}
				updateMessage(messageId,result);
			}
		});
		// The dialog is opened just before execute, and the callback dismisses it on either
		// outcome.
		startProgressDialog(getString(R.string.match_info_request_sent_to_server), false, true);
		updateMatchStatusWorker.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On every destroy, the home menu is relaunched when it is not found running, so the user
		// returns to it.
		startHomePage();
	}

	private void startHomePage() {
		Intent intent = new Intent(MessageHelperDetailsActivity.this,
				HomeMenuActivity.class);
		ComponentName cmpName = intent.resolveActivity(getPackageManager());
		boolean isStarted = false;
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only the 10 most recent tasks are checked, and HomeMenuActivity counts as running
			// only when it is the base activity of one of them.
			List<ActivityManager.RunningTaskInfo> taskInfoList = am
					.getRunningTasks(10);
			if (taskInfoList != null) {
				for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
					if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
						isStarted = true;
						break;
					}
				}
			}
		}
		if (!isStarted) {
			// CLEAR_TOP removes any activities that sit above an existing home instance in the
			// task before that instance is shown.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
