/*
 * Handles the onItemClick action from the competition schedule detail page. It opens
 * MatchDetailActivity for the match id in the parsed args, and returns false for any other action.
 * toPluginArgsClass names the args class to build for each action, which keeps the cast in the
 * click handler valid.
 */
package com.briralix.ball.cordova.plugin;

import android.content.Intent;

import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.cordova.PluginReceiver;
import com.briralix.ball.cordova.arg.CompetitionScheduleDetailItemClickArgs;

public class CompetitionScheduleDetailPlugin extends BaseCordovaPlugin {
	private static final String ACTION_COMPETITION_ITEM_CLICK = "onItemClick";

	@Override
	public boolean doAction(PluginReceiver receiver) {
		return ACTION_COMPETITION_ITEM_CLICK.equals(receiver.getAction()) ? doActionOnItemClick(receiver) : false;
	}

	private boolean doActionOnItemClick(PluginReceiver receiver) {
		CompetitionScheduleDetailItemClickArgs args = (CompetitionScheduleDetailItemClickArgs) receiver.getPluginArgs();
		Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
		intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", args.getMatch_id());
		getActivity().startActivity(intent);
		// The click is reported as handled without answering the JavaScript callback.
		return true;
	}

	@Override
	protected Class<?> toPluginArgsClass(String action) {
		return ACTION_COMPETITION_ITEM_CLICK.equals(action) ? CompetitionScheduleDetailItemClickArgs.class : null;
	}
}
