/*
 * Delegates the match list fetch to MatchApplication in the background and turns the returned
 * HttpResponse into an IFeedBack call on the UI thread. On success and on failure alike, the
 * callback receives the collector's raw data. Nothing is reported when the result is null or the
 * request never started.
 */
package com.briralix.ball.application.match.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class MatchListWorker extends AsyncTask<Void, Integer, Object> {

	public static final String TASK_NAME = MatchListWorker.class.getSimpleName();
	private int mLoginId;
	private boolean mIsSelfTeam;
	private int mGroupId;
	/**
	 * Passed unchanged to retriveMatchList together with the self-team flag.
	 */
	private long mEndSyncTime;

	private IFeedBack mIFeedBack;

	private Context mContext;

	public MatchListWorker(Context context, int loginId, int groupId, boolean isSelfTeam, long endSyncTime,
			IFeedBack feedBack) {
		mContext = context;
		mLoginId = loginId;
		mGroupId = groupId;
		mIsSelfTeam = isSelfTeam;
		mEndSyncTime = endSyncTime;
		mIFeedBack = feedBack;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		return MatchApplication.getInstance().retriveMatchList(mLoginId, mGroupId, mContext, mEndSyncTime, mIsSelfTeam);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Unlike the other workers, this one checks for a request that never started here, after
		// the background step, instead of clearing the listener.
		if (mIFeedBack != null && result != null) {
			HttpResponse response = (HttpResponse) result;
			if (!response.isRequestNotStarted()) {
				if (response.isSuccess()) {
					mIFeedBack.callBack(true, 0, TASK_NAME, response.getCollector().getRawData());
				} else {
					// Prefers the collector's error text and falls back to a message derived from
					// the HTTP status.
					String errorMsg = response.getCollector().getError_msg();
					if (StrUtils.isEmpty(errorMsg)) {
						errorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
					}
					mIFeedBack.callBack(false, 0, errorMsg, response.getCollector().getRawData());
				}
			}
		}
	}
}
