/*
 * Serves the match list web page for two hosts, a match list screen and a team page, which are
 * told apart by the MATCH_LIST_PAGE_TYPE extra. doAction sends item clicks to MatchDetailActivity,
 * started for a result. For a head or foot refresh it first resolves a group id through
 * getGroupId. The refresh methods then check whether that group is the login user's own and call
 * getDataFromServer, which runs a MatchListWorker and adds login_group_id to the JSON before
 * answering JavaScript.
 */
package com.briralix.ball.cordova.plugin;

import android.content.Intent;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.match.worker.MatchListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.cordova.PluginReceiver;
import com.briralix.ball.cordova.arg.BasePluginArgs;
import com.briralix.ball.cordova.arg.MatchListOnItemClickArgs;
import com.briralix.ball.cordova.arg.MatchListRefreshFootArgs;

import org.apache.cordova.CallbackContext;

public class MatchListPlugin extends BaseCordovaPlugin {

	/**
	 * The request code is passed to startActivityForResult so the host activity can recognise the
	 * result coming back from match detail.
	 */
	public static final int MATCH_LIST_ITEM_REQUEST_CODE = 0x101;
	private static final String MATCH_LIST_ACTION_HEAD_REFRESHING = "onHeadRefreshing";
	private static final String MATCH_LIST_ACTION_FOOT_REFRESHING = "onFootRefreshing";
	private static final String MATCH_LIST_ACTION_ON_ITEM_CLICK = "onItemClick";
	/**
	 * This launch-Intent key holds one of the two page type values below, and it decides which
	 * extra getGroupId reads.
	 */
	public static final String MATCH_LIST_PAGE_TYPE = "com.briralix.ball.cordova.plugin.MatchListPlugin.match.list.page.type";
	public static final int MATCH_LIST_PAGE_TYPE_MATCH_LIST_PAGE = 1;
	public static final int MATCH_LIST_PAGE_TYPE_TEAM_PAGE = 2;

	@Override
	public boolean doAction(PluginReceiver receiver) {
		// The result stays false when the group id is missing or the action is unknown.
		boolean result = false;
		if (MATCH_LIST_ACTION_ON_ITEM_CLICK.equals(receiver.getAction())) {
			result = doOnItemClick(receiver);
		} else if (MATCH_LIST_ACTION_HEAD_REFRESHING.equals(receiver.getAction())) {
			int groupId = getGroupId(receiver);
			// Any negative id, including the -1 returned for a missing extra or an unknown page
			// type, is reported as a page with no team.
			if (groupId < 0) {
				error(receiver.getCallbackContext(), 0, getActivity().getResources()
						.getString(R.string.search_condition_page_has_no_team));
			} else {
				result = doRefreshHead(receiver, groupId);
			}
		} else if (MATCH_LIST_ACTION_FOOT_REFRESHING.equals(receiver.getAction())) {
			int groupId = getGroupId(receiver);
			if (groupId < 0) {
				error(receiver.getCallbackContext(), 0, getActivity().getResources()
						.getString(R.string.search_condition_page_has_no_team));
			} else {
				result = doRefreshFoot(receiver, groupId);
			}
		}
		return result;
	}

	/**
	 * Reads the group id from the extra that matches the page type; for example, page type 2 reads
	 * the TeamFragment key. A missing or unknown page type gives -1.
	 */
	private int getGroupId(PluginReceiver receiver) {
		Intent intent = getActivity().getIntent();
		User loginUser = LoginApplication.getInstance().getLoginUser();
		if (intent == null || loginUser == null) {
			error(receiver.getCallbackContext(), 0, getActivity().getResources()
					.getString(R.string.common_text_not_login));
			return -1;
		} else {
			// A missing page type extra defaults to -1, which matches neither page type and leads
			// to -1.
			int page_type = intent.getIntExtra(MATCH_LIST_PAGE_TYPE, -1);
			if (page_type == MATCH_LIST_PAGE_TYPE_MATCH_LIST_PAGE) {
				return intent.getIntExtra("com.briralix.ball.application.match.activity.MatchListActivitiy.group.id", -1);
			} else if (page_type == MATCH_LIST_PAGE_TYPE_TEAM_PAGE) {
				return intent.getIntExtra("com.briralix.ball.application.dashboard.fragment.TeamFragment.intent.key.group.id", -1);
			}
			return -1;
		}
	}

	private boolean doOnItemClick(PluginReceiver receiver) {
		MatchListOnItemClickArgs args = (MatchListOnItemClickArgs) receiver.getPluginArgs();
		Intent mIntent = new Intent(getActivity(), MatchDetailActivity.class);
		mIntent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", args.getMatch_id());
		// Started for a result, so the host activity's onActivityResult receives
		// MATCH_LIST_ITEM_REQUEST_CODE when match detail closes.
		getActivity().startActivityForResult(mIntent, MATCH_LIST_ITEM_REQUEST_CODE);
		return true;
	}

	private boolean doRefreshHead(PluginReceiver receiver, int group_id) {
		CallbackContext callbackContext = receiver.getCallbackContext();
		if (getActivity() == null || getActivity().getIntent() == null) {
			error(callbackContext, 0, getActivity().getResources()
					.getString(R.string.common_text_not_login));
			return false;
		}
		User loginUser = LoginApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			error(callbackContext, 0, getActivity().getResources()
					.getString(R.string.common_text_not_login));
			return false;
		}
		int userId = loginUser.getLoginId();
		// Stays -1 when the user has no membership.
		int loginUserGroupId = -1;
		MemberShip memberShip = loginUser.getMemberShip();
		if (memberShip != null) {
			loginUserGroupId = memberShip.getGroupId();
		}
		boolean isLoginUserGroup = false;
		// A positive group id is required; for example, group_id 7 with membership group 7 gives
		// true, and group_id 7 with no membership gives false.
		if ((group_id == loginUserGroupId) && loginUserGroupId > 0) {
			isLoginUserGroup = true;
		}
		// A head refresh passes an end sync time of 0, while a foot refresh passes the time
		// supplied by JavaScript.
		return getDataFromServer(callbackContext, userId, group_id, loginUserGroupId, isLoginUserGroup, 0);
	}

	private boolean doRefreshFoot(PluginReceiver receiver, int group_id) {
		CallbackContext callbackContext = receiver.getCallbackContext();
		if (getActivity() == null || getActivity().getIntent() == null) {
			error(callbackContext, 0, getActivity().getResources()
					.getString(R.string.common_text_not_login));
			return false;
		}
		User loginUser = LoginApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			error(callbackContext, 0, getActivity().getResources()
					.getString(R.string.common_text_not_login));
			return false;
		} else {
			int userId = loginUser.getLoginId();
			int loginUserGroupId = -1;
			MemberShip memberShip = loginUser.getMemberShip();
			if (memberShip != null) {
				loginUserGroupId = memberShip.getGroupId();
			}
			boolean isLoginUserGroup = false;
			if (group_id == loginUserGroupId && loginUserGroupId > 0) {
				isLoginUserGroup = true;
			}
			MatchListRefreshFootArgs args = (MatchListRefreshFootArgs) receiver.getPluginArgs();
			// The end sync time of the last loaded page marks where the next page begins.
			long endSyncTime = args.getEnd_sync_time();
			return getDataFromServer(callbackContext, userId, group_id, loginUserGroupId, isLoginUserGroup, endSyncTime);
		}
	}

	private boolean getDataFromServer(final CallbackContext callbackContext, int userId, int group_id, final int loginUserGroupId,
			boolean isLoginUserGroup, long endSyncTime) {
		// loginUserGroupId is final so that the anonymous callback can capture it and add it to
		// the reply.
		MatchListWorker worker = new MatchListWorker(getActivity(), userId, group_id, isLoginUserGroup, endSyncTime, new IFeedBack() {
			@Override
			public void callBack(boolean isSucceed, int errorViewState, String errorMessage, Object object) {
				dismissProgressDialog();
				if (isSucceed) {
					if (object != null) {
						String json = object.toString();
						// inject the login user's group id into the JSON ahead of the error_msg field
						String newString = json.replaceFirst("error_msg", "login_group_id\":" + loginUserGroupId + ",\"error_msg");
						success(callbackContext, newString);

					} else {
						error(callbackContext, errorViewState, errorMessage);
					}
				} else {
					error(callbackContext, errorViewState, errorMessage);
				}
			}
		});
		worker.execute();
		return true;
	}

	@Override
	protected Class<?> toPluginArgsClass(String action) {
		// A head refresh needs only BasePluginArgs, and an unknown action maps to null.
		return MATCH_LIST_ACTION_HEAD_REFRESHING.equals(action) ? BasePluginArgs.class
				: MATCH_LIST_ACTION_FOOT_REFRESHING.equals(action) ? MatchListRefreshFootArgs.class
						: MATCH_LIST_ACTION_ON_ITEM_CLICK.equals(action) ? MatchListOnItemClickArgs.class : null;
	}
}
