/*
 * Fetches one match by match id and challenge id in the background and saves it into the local
 * match table. It then upserts each group the server lists as applying to that match into the
 * local group table. On success the callback gets the response. On failure it gets the error
 * message and null. When the request never started, the callback is skipped altogether.
 */
package com.briralix.ball.application.match.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MatchInfoCollector;
import com.briralix.ball.http.request.MatchInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class MatchInfoWorker extends AsyncTask<Void, Integer, Object> {

	public static final String TASK_NAME = MatchInfoWorker.class.getSimpleName();

	private int mMatchId;
	private int mChallengeId;
	private int mLoginGroupId;
	private int mLoginId;

	private IFeedBack mIFeedBack;

	private Context mContext;

	private String mErrorMsg;

	public MatchInfoWorker(Context context, int matchId, int challengeId, int loginGroupId, int loginId,
			IFeedBack feedBack) {
		mContext = context;
		mMatchId = matchId;
		mChallengeId = challengeId;
		mLoginGroupId = loginGroupId;
		mLoginId = loginId;
		mIFeedBack = feedBack;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		HttpRequest request;
		// Both ids go into one request, and the request decides how they are used.
		request = new MatchInfoRequest(mMatchId, mChallengeId);
		MatchInfoCollector collector = new MatchInfoCollector();
		HttpResponse response = new HttpResponse(collector);
		// start the http request
		request.doRequest(response, true);
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			response = null;
		} else if (response.isSuccess()) {
			// The match is converted relative to the logged-in group and user before it is stored.
			Match match = collector.toMatch(mLoginGroupId, mLoginId);
			MatchDatabaseHelper.getInstance(mContext).insertWithCheck(match);

			// A null or empty list skips the loop. Each listed group is passed to insertWithCheck
			// whether or not a local copy was found.
			List<Group> list = collector.toApplyGroupList(mLoginId);
			if (list != null && list.size() > 0) {
				for (Group group : list) {
					// The local lookup uses both the group id and the logged-in user id.
					Group localGroup = GroupDatabaseHelper.getInstatnce(mContext).getGroupInfoByGroupId(
							group.getGroupId(), mLoginId);
					if (localGroup != null) {
						localGroup.setName(group.getName());
						group.setHeaderImageUrl(group.getHeaderImageUrl());
						group.setHeaderImage(MD5Utils.genMD5String(group.getHeaderImageUrl()));
						group.setTotalMembers(group.getTotalMembers());
						group.setMatchTimes(group.getMatchTimes());
					}
					GroupDatabaseHelper.getInstatnce(mContext).insertWithCheck(group);
				}
			}
		} else {
			// The server's message is used first; a message derived from the HTTP status is used
			// only when the server sent none.
			mErrorMsg = collector.getError_msg();
			if (StrUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				mIFeedBack.callBack(true, 0, TASK_NAME, result);
			} else {
				mIFeedBack.callBack(false, 0, mErrorMsg, null);
			}
		}
	}

}
