/*
 * Loads a page of space posts in the background through SpaceApplication.retrievePostsList, using
 * the sync-time window, count, ids and self-team flag given to the constructor. It then reports
 * the result to an IFeedBack on the UI thread. Unlike the other tasks here, every check on the
 * response happens in onPostExecute.
 */
package com.briralix.ball.application.space.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.space.SpaceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SpacePostListCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetPostsList extends
		AsyncTask<Integer, Integer, Object> {
	public static final String TASK_NAME = BackgroundTaskGetPostsList.class
			.getSimpleName();
	/**
	 * These defaults are always replaced by the constructor's arguments.
	 */
	private long mLastSyncTime = -1;
	private long mEndSyncTime = -1;
	private int mCount = 20;
	private int mLoginId;
	private int mGroupId;
	private IFeedBack mIFeedBack;
	private Context mContext;
	private String mErrorMsg;
	private boolean mIsSelfTeam;

	public BackgroundTaskGetPostsList(Context context, long lastSyncTime, long endSyncTime, 
			int count, int loginId, int groupId, boolean isSelfTeam, IFeedBack feedBack) {
		mIFeedBack = feedBack;
		mLastSyncTime = lastSyncTime;
		mEndSyncTime = endSyncTime; 
		mCount = count;
		mLoginId = loginId;
		mGroupId = groupId;
		mContext = context;
		mIsSelfTeam=isSelfTeam;
	}

	@Override
	protected Object doInBackground(Integer... inFomations) {
		return SpaceApplication.getInstance().retrievePostsList(
				mLastSyncTime, mEndSyncTime, mCount, mContext, mLoginId, mGroupId, mIsSelfTeam);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				HttpResponse response = (HttpResponse) result;
				// A request that never started ends the task with no callback at all.
				if(response.isRequestNotStarted()){
					return ;
				}
				if (response.isSuccess()) {
					// On success the collector, not the response, is the payload.
					mIFeedBack.callBack(true, 0, TASK_NAME, response.getCollector());
				} else {
					// The cast assumes a SpacePostListCollector. When it is null, a generic
					// unknown-error string is sent. Otherwise the task sends the collector's error
					// text or, if that is empty, a message derived from the status.
					SpacePostListCollector collector = (SpacePostListCollector) response.getCollector();
					if (collector != null) {
						mErrorMsg = collector.getError_msg();
						if (StrUtils.isEmpty(mErrorMsg)) {
							mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
						}
						mIFeedBack.callBack(false, 0, mErrorMsg, null);
					} else {
						mIFeedBack.callBack(false, 0, FindBallApp.getContext()
								.getResources().getString(R.string.common_text_unknown_error), null);
					}
				}
			} 
		}
	}

}
