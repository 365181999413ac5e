/*
 * Loads one news video item by id on a background thread and hands its collector to a feedback
 * callback on the UI thread. On failure it returns null and keeps the error message and the
 * collector's status code in fields, which onPostExecute passes on. A request that never started
 * drops the callback, so nothing is reported.
 */
package com.briralix.ball.application.news.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsVideoCollector;
import com.briralix.ball.http.request.NewsVideoRequest;
import com.briralix.ball.lib.util.DataUtils;

public class NewsVideoWorker extends AsyncTask<Integer, Integer, Object> {
	private static final String TASK_NAME = NewsVideoWorker.class.getSimpleName();

	private int mNewsId;
	private String mErrorMsg;
	private int mErrorCode;
	private IFeedBack mIFeedBack;
	
	public NewsVideoWorker(int newsId, IFeedBack iFeedBack) {
		mNewsId = newsId;
		mIFeedBack = iFeedBack;
	}
	
	@Override
	protected Object doInBackground(Integer... params) {
		HttpRequest request = new NewsVideoRequest(mNewsId);
		NewsVideoCollector collector = new NewsVideoCollector();
		HttpResponse response = new HttpResponse(collector);

		request.doRequest(response, false);

		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			collector = null;
		} else if (!response.isSuccess()) {
			mErrorMsg = collector.getError_msg();
			if (mErrorMsg == null) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
			// The status is read before the collector is nulled and becomes the code argument of
			// the failure callback; it stays 0 when the request never started.
			mErrorCode = collector.getStatus();
			collector = null;
		}
		return collector;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				mIFeedBack.callBack(true, 0, TASK_NAME, result);
			} else {
				mIFeedBack.callBack(false, mErrorCode, mErrorMsg, null);
			}
		}
	}
}
