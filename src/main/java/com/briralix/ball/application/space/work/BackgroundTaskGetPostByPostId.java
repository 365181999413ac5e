/*
 * Fetches one space post by id in the background through SpaceApplication and reports success or
 * failure to an IFeedBack on the UI thread. The error text is worked out in doInBackground and
 * kept in mErrorMsg for onPostExecute to read.
 */
package com.briralix.ball.application.space.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.space.SpaceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetPostByPostId extends
		AsyncTask<Integer, Integer, Object> {
	public static final String TASK_NAME = BackgroundTaskGetPostByPostId.class
			.getSimpleName();
	private int mPostId;
	private int mLoginId;
	private int mGroupId;
	private IFeedBack mIFeedBack;
	private String mErrorMsg;
	
	public BackgroundTaskGetPostByPostId(int postId, int loginId, int groupId, IFeedBack feedBack){
		mPostId = postId;
		mLoginId = loginId;
		mGroupId = groupId;
		mIFeedBack = feedBack;
	}

	@Override
	protected Object doInBackground(Integer... inFomations) {
		HttpResponse mResponse = SpaceApplication.getInstance().
				retrievePostByPostId(mPostId, FindBallApp.getContext(), mLoginId, mGroupId);
		// A request that never started clears the callback and returns null, so onPostExecute
		// reports nothing.
		if (mResponse.isRequestNotStarted()) {
			mIFeedBack = null;
			return mResponse = null;
		}else{
			if (!mResponse.isSuccess()) {
				BaseCollector collector = mResponse.getCollector();
				mErrorMsg = collector.getError_msg();
				// The collector's own error text wins. Only when it is empty does the message come
				// from the status through DataUtils.
				if (StrUtils.isEmpty(mErrorMsg)) {
					mErrorMsg = DataUtils.getResponseErrorMsg(mResponse.getStatus());
				}
			}
		}
		return mResponse;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				HttpResponse response = (HttpResponse) result;
				if (response.isSuccess()) {
					mIFeedBack.callBack(true, 0, TASK_NAME, result);
				} else {
					// Failures pass the real status code and no payload, while success passes 0.
					mIFeedBack.callBack(false, response.getStatus(), mErrorMsg, null);
				}
			} 
		}
	}

}
