/*
 * Handles the onItemClick action from the competition schedule page. It opens
 * CompetitionScheduleDetailActivity, passing the schedule id and title from the parsed args, and
 * returns false for any other action. toPluginArgsClass maps onItemClick to
 * CompetitionScheduleItemClickArgs, and the click handler's cast depends on that mapping.
 */
package com.briralix.ball.cordova.plugin;

import android.content.Intent;

import com.briralix.ball.application.competition.activity.CompetitionScheduleDetailActivity;
import com.briralix.ball.cordova.PluginReceiver;
import com.briralix.ball.cordova.arg.CompetitionScheduleItemClickArgs;

public class CompetitionSchedulePlugin extends BaseCordovaPlugin {
	
	private static final String ACTION_COMPETITION_ITEM_CLICK = "onItemClick";
	
	@Override
	public boolean doAction(PluginReceiver receiver) {
		return ACTION_COMPETITION_ITEM_CLICK.equals(receiver.getAction()) ? doActionOnItemClick(receiver) : false;
	}

	private boolean doActionOnItemClick(PluginReceiver receiver) {
		CompetitionScheduleItemClickArgs args = (CompetitionScheduleItemClickArgs) receiver.getPluginArgs();
		Intent intent = new Intent(getActivity(), CompetitionScheduleDetailActivity.class);
		intent.putExtra("com.briralix.ball.application.competition.schedule.detail.id", args.getSchedule_id());
		intent.putExtra("com.briralix.ball.application.competition.shcdule.detail.title", args.getTitle());
		getActivity().startActivity(intent);
		// The click is reported as handled without calling success or error on the callback.
		return true;
	}

	@Override
	protected Class<?> toPluginArgsClass(String action) {
		return ACTION_COMPETITION_ITEM_CLICK.equals(action) ? CompetitionScheduleItemClickArgs.class : null;
	}
}
