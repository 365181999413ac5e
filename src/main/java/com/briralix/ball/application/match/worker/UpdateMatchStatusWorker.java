/*
 * Sends a match status change in the background. On success it refreshes the logged-in group's
 * info for statuses 2, 4 and 5, then refreshes the match itself, and then reports to an IFeedBack.
 * The caller-supplied returned state is echoed back as the callback's integer on both outcomes. A
 * null return marks failure, and a request that never started produces no callback.
 */
package com.briralix.ball.application.match.worker;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.UpdateMatchStatusParams;
import com.briralix.ball.http.request.MatchStatusUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class UpdateMatchStatusWorker extends AsyncTask<Void, Integer, Object> {
	public static final String TASK_NAME = UpdateMatchStatusWorker.class.getSimpleName();

	private int mLoginId;

	/**
	 * Never changed here; it is only forwarded to the callback.
	 */
	private int mReturnedState;

	private UpdateMatchStatusParams mUpdateMatchStatusParams;

	private IFeedBack mIFeedBack;

	/**
	 * Used for both the group refresh and the match refresh after a successful update.
	 */
	private int mLoginGroupId = 0;

	public UpdateMatchStatusWorker(int returnedState, UpdateMatchStatusParams updateMatchStatusParams, int loginGroupId,
			int loginId, IFeedBack feedBack) {
		mReturnedState = returnedState;
		mUpdateMatchStatusParams = updateMatchStatusParams;
		mLoginId = loginId;
		mIFeedBack = feedBack;
		mLoginGroupId = loginGroupId;
	}

	private String mErrorMsg;

	@Override
	protected Object doInBackground(Void... arg0) {
		HttpRequest request;
		request = new MatchStatusUpdateRequest(mUpdateMatchStatusParams);
		BaseCollector collector = new BaseCollector();
		HttpResponse response = new HttpResponse(collector);
		// start the http request
		request.doRequest(response, true);
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			response = null;
		} else if (response.isSuccess()) {
			// refresh group info for these status changes
			if (mUpdateMatchStatusParams.getStatus() == 2
					|| mUpdateMatchStatusParams.getStatus() == 5) {
				MessageApplication.getInstance().getGroupInfoFromServer(
						FindBallApp.getContext(), mLoginGroupId, mLoginId);
			}
			// Status 4 triggers the same group refresh as statuses 2 and 5; because the values are
			// exclusive, each update runs at most one group refresh.
			if (mUpdateMatchStatusParams.getStatus() == 4) {
				MessageApplication.getInstance().getGroupInfoFromServer(FindBallApp.getContext(),
						mLoginGroupId, mLoginId);
			}

			// refresh match info
			MatchApplication.getInstance().getMatchFromServer(FindBallApp.getContext(),
					mUpdateMatchStatusParams.getMatch_id(), -1, mLoginGroupId, mLoginId);
		} else {
			mErrorMsg = collector.getError_msg();
			if (StrUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
			// Nulling the response after storing the message is what sends onPostExecute down the
			// failure branch.
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {

			if (result != null) {
				// TASK_NAME fills the string slot on success, and the error message takes that
				// slot on failure.
				mIFeedBack.callBack(true, mReturnedState, TASK_NAME, result);
			} else {
				mIFeedBack.callBack(false, mReturnedState, mErrorMsg, result);
			}
		}
	}
}
