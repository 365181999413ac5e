/*
 * Connects the competition list web page to native screens and to the server. doAction matches the
 * action string and sends it to an item click, a head refresh or a foot refresh. An item click
 * copies the clicked competition's fields into an Intent and opens the competition info screen.
 * Both refreshes check the host activity and the login user, read the list filters from the
 * activity's launch Intent, and pass them to getDataFromServer. That method runs a
 * CompetitionListWorker whose callback answers the JavaScript CallbackContext.
 */
package com.briralix.ball.cordova.plugin;

import android.content.Intent;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.competition.work.CompetitionListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.User;
import com.briralix.ball.cordova.PluginReceiver;
import com.briralix.ball.cordova.arg.BasePluginArgs;
import com.briralix.ball.cordova.arg.CompetitionListOnItemClickArgs;
import com.briralix.ball.cordova.arg.CompetitionRefreshFootArgs;

import org.apache.cordova.CallbackContext;

public class CompetitionListPlugin extends BaseCordovaPlugin {

	private static final String COMPETITION_LIST_ACTION_HEAD_REFRESHING = "onHeadRefreshing";
	private static final String COMPETITION_LIST_ACTION_FOOT_REFRESHING = "onFootRefreshing";
	private static final String COMPETITION_LIST_ACTION_ON_ITEM_CLICK = "onItemClick";

	@Override
	public boolean doAction(PluginReceiver receiver) {
		// The actions are compared in order, so an unknown action falls through to false without
		// answering the callback.
		return COMPETITION_LIST_ACTION_ON_ITEM_CLICK.equals(receiver.getAction()) ? doOnItemClick(receiver)
				: COMPETITION_LIST_ACTION_HEAD_REFRESHING.equals(receiver.getAction()) ? doRefreshHead(receiver)
						: COMPETITION_LIST_ACTION_FOOT_REFRESHING.equals(receiver.getAction()) ? doRefreshFoot(receiver) : false;
	}

	private boolean doOnItemClick(PluginReceiver receiver) {
		// The cast relies on toPluginArgsClass mapping onItemClick to
		// CompetitionListOnItemClickArgs; any other args type here would throw ClassCastException.
		CompetitionListOnItemClickArgs args = (CompetitionListOnItemClickArgs) receiver.getPluginArgs();
		Intent intent = new Intent(getActivity(), CompetitionInfoActivity.class);
		intent.putExtra("com.briralix.ball.competition.info.id", args.getCompetition_id());
		intent.putExtra("com.briralix.ball.competition.infp.title.name", args.getTitle());
		intent.putExtra("com.briralix.ball.competition.info.head.url", args.getCover_url());
		intent.putExtra("com.briralix.ball.competition.info.from.date", args.getFrom_date());
		intent.putExtra("com.briralix.ball.competition.info.to.date", args.getTo_date());
		intent.putExtra("com.briralix.ball.competition.info.status", args.getStatus());
		// With FLAG_ACTIVITY_CLEAR_TOP, an info screen already in the task has the activities
		// above it cleared rather than another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		// The click is reported as handled without calling success or error on the callback.
		return true;
	}

	private boolean doRefreshHead(PluginReceiver receiver) {
		CallbackContext callbackContext = receiver.getCallbackContext();
		if (getActivity() == null || getActivity().getIntent() == null) {
			error(callbackContext, 0, getActivity().getResources().getString(R.string.common_text_not_login));
			return false;
		}
		// A missing login user ends the refresh with the not-login message and error code 0.
		User loginUser = LoginApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			error(callbackContext, 0, getActivity().getResources().getString(R.string.common_text_not_login));
			return false;
		}
		int userId = loginUser.getLoginId();
		Intent intent = getActivity().getIntent();
		// Filters missing from the launch Intent default to -1 and are passed to the worker
		// unchanged.
		int areaId = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.id", -1);
		int status = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.status", -1);
		int areaType = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.level", -1);
		int type = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type", -1);
		String keyword = intent.getStringExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.keyword");
		// loginUserId stays -1 unless the type extra is 3; for example, type 3 with login id 42
		// sends 42, and any other type sends -1.
		int loginUserId = -1;
		if (type == 3) {
			loginUserId = userId;
		}
		// A head refresh always asks for page 1.
		return getDataFromServer(callbackContext, keyword, areaId, status, areaType, userId, 1, loginUserId);
	}

	private boolean doRefreshFoot(PluginReceiver receiver) {
		CallbackContext callbackContext = receiver.getCallbackContext();
		if (getActivity() == null || getActivity().getIntent() == null) {
			error(callbackContext, 0, getActivity().getResources().getString(R.string.common_text_not_login));
			return false;
		}
		User loginUser = LoginApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			error(callbackContext, 0, getActivity().getResources().getString(R.string.common_text_not_login));
			return false;
		}
		int userId = loginUser.getLoginId();
		CompetitionRefreshFootArgs args = (CompetitionRefreshFootArgs) receiver.getPluginArgs();
		// Unlike the head refresh, the page index comes from the JavaScript args.
		int pageIndex = args.getPage_index();
		Intent intent = getActivity().getIntent();
		int areaId = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.id", -1);
		int status = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.status", -1);
		int areaType = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.level", -1);
		int type = intent.getIntExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type", -1);
		String keyword = intent.getStringExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.keyword");
		int loginUserId = -1;
		if (type == 3) {
			loginUserId = userId;
		}
		return getDataFromServer(callbackContext, keyword, areaId, status, areaType, userId, pageIndex, loginUserId);
	}

	/**
	 * Starts the request and returns at once; the reply reaches JavaScript later through the
	 * worker's IFeedBack callback.
	 */
	private boolean getDataFromServer(final CallbackContext callbackContext, String keyword, int areaId, int status, int areaType,
			int userId, int pageIndex, int loginUserId) {

		// The worker takes loginUserId before pageIndex, which is the reverse of this method's
		// parameter order.
		CompetitionListWorker work = new CompetitionListWorker(getActivity(), keyword, areaId, status, areaType, userId, loginUserId,
				pageIndex, new IFeedBack() {
					@Override
					public void callBack(boolean isSucceed, int errorViewState, String errorMessage, Object object) {
						// The progress dialog is dismissed before every reply, on success and on
						// failure alike.
						dismissProgressDialog();
						if (isSucceed) {
							// A success with no result object is still sent as an error, using the
							// worker's state and message.
							if (object != null) {
								success(callbackContext, object.toString());
							} else {
								error(callbackContext, errorViewState, errorMessage);
							}
						} else {
							error(callbackContext, errorViewState, errorMessage);
						}
					}
				});
		work.execute();
		// A return of true only means the request was started, not that it succeeded.
		return true;
	}

	@Override
	protected Class<?> toPluginArgsClass(String action) {
		// A head refresh needs no fields beyond BasePluginArgs, and an unknown action maps to
		// null.
		return COMPETITION_LIST_ACTION_HEAD_REFRESHING.equals(action) ? BasePluginArgs.class
				: COMPETITION_LIST_ACTION_FOOT_REFRESHING.equals(action) ? CompetitionRefreshFootArgs.class
						: COMPETITION_LIST_ACTION_ON_ITEM_CLICK.equals(action) ? CompetitionListOnItemClickArgs.class : null;
	}
}
