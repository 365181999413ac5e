/*
 * Sends a match creation request on a background thread, saves the created match locally on
 * success, and reports the outcome to an IFeedBack on the UI thread. doInBackground leaves its
 * findings in fields (the new id or an error message), and onPostExecute reads those fields
 * afterwards. A null return means failure. A request that never started clears the callback, so
 * nothing is reported at all.
 */
package com.briralix.ball.application.match.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MatchInfoCollector;
import com.briralix.ball.http.collector.model.MatchCollector;
import com.briralix.ball.http.collector.model.MatchCreateParams;
import com.briralix.ball.http.request.MatchCreateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class DateMatchWorker extends AsyncTask<Void, Integer, Object> {

	private static final String TASK_NAME = DateMatchWorker.class.getSimpleName();

	private IFeedBack mIFeedBack;

	private MatchCreateParams mParam;

	private int mLoginId;

	private Context mContext;

	private String mErrorMsg;

	/**
	 * Holds the challenge id when the create type is 2 and the match id for any other type; it
	 * stays 0 on failure.
	 */
	private int mMatchOrChallengeId;

	public DateMatchWorker(Context context, MatchCreateParams param, int loginId, IFeedBack feedBack) {
		mParam = param;
		mIFeedBack = feedBack;
		mContext = context;
		mLoginId = loginId;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		HttpRequest request = new MatchCreateRequest(mParam);
		MatchInfoCollector collector = new MatchInfoCollector();
		HttpResponse response = new HttpResponse(collector);

		// start the http request
		request.doRequest(response, true);
		// Dropping the listener here makes onPostExecute skip the callback entirely.
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			response = null;
		} else if (response.isSuccess()) {
			MatchCollector coll = collector.getMatch();
			if (mParam.getCreate_type() == 2) {
				mMatchOrChallengeId = coll.getChallenge_id();
			} else {
				mMatchOrChallengeId = coll.getMatch_id();
			}
			// The match is built relative to the request's group A id and the logged-in user
			// before it is stored.
			Match match = coll.toMatch(mParam.getGroup_a_id(), mLoginId);
			MatchDatabaseHelper.getInstance(mContext).insertWithCheck(match);
		} else {
			mErrorMsg = collector.getError_msg();
			// A schedule-conflict status with create type 0 replaces any server message with the
			// local string resource.
			if(response.getStatus() == HttpResponse.MATCH_SELF_TEAM_OR_OPP_TEAM_HAS_MATCH){
				if(mParam.getCreate_type() == 0){
					mErrorMsg = mContext.getResources().getString(R.string.match_date_has_other_match_in_this_period);
				}
			}
			// Falls back to a status-derived message only when neither the server nor the override
			// supplied one.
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
				// On success the string slot carries TASK_NAME and the integer carries the new
				// match or challenge id.
				mIFeedBack.callBack(true, mMatchOrChallengeId, TASK_NAME, result);
			} else {
				mIFeedBack.callBack(false, 0, mErrorMsg, result);
			}
		}
	}

}
