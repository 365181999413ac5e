/*
 * Fetches one page of the news video list on a background thread and reports it to a feedback
 * callback on the UI thread. The constructor fixes the sync time, doInBackground runs a blocking
 * request whose collector becomes the result, and onPostExecute reports a non-null result as
 * success and null as failure.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsVideoListCollector;
import com.briralix.ball.http.request.NewsVideoListRequest;
import com.briralix.ball.lib.util.DataUtils;

public class NewsVideoListWorker extends AsyncTask<Integer, Integer, Object> {
	private static final String TASK_NAME = NewsVideoListWorker.class.getSimpleName();
	
	private long mEndorLastSyncTime;	//await get newer or older news data sync_time(timestamp)
	private boolean mIsLastTime;
	private String mErrorMsg;
	private IFeedBack mIFeedBack;
	
	/**
	 * When islatest is true the time argument is ignored and 0 is sent as the sync time: (true,
	 * 1500) sends 0, while (false, 1500) sends 1500.
	 */
	public NewsVideoListWorker(boolean islatest, long time, IFeedBack iFeedBack) {
		mIsLastTime = islatest;
		mIFeedBack = iFeedBack;
		if(mIsLastTime) {
			mEndorLastSyncTime = 0;
		} else {
			mEndorLastSyncTime = time;
		}
	}
	
	@Override
	protected Object doInBackground(Integer... params) {
		HttpRequest request = new NewsVideoListRequest(mEndorLastSyncTime, mIsLastTime, 0);
		NewsVideoListCollector collector = new NewsVideoListCollector();
		HttpResponse response = new HttpResponse(collector);

		request.doRequest(response, false);

		// Clearing the callback keeps onPostExecute silent for a request that never started; a
		// failed request keeps the callback and returns null so the failure path runs.
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			collector = null;
		} else if (!response.isSuccess()) {
			mErrorMsg = collector.getError_msg();
			// The server's own message wins, and text derived from the HTTP status fills in only
			// when the collector had none.
			if (mErrorMsg == null) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
			collector = null;
		}
		return collector;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				// Success passes the task name as the message and the collector as the data.
				mIFeedBack.callBack(true, 0, TASK_NAME, result);
			} else {
				mIFeedBack.callBack(false, 0, mErrorMsg, null);
			}
		} 
	}
}
