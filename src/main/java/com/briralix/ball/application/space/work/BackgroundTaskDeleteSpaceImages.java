/*
 * Deletes a list of space images on the server in the background and reports the outcome to an
 * IFeedBack on the UI thread. doInBackground sends a SpaceImageDeleteRequest built from the
 * constructor's params into an HttpResponse with a BaseCollector, and onPostExecute maps the
 * response status to one callback.
 */
package com.briralix.ball.application.space.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.model.SpaceImageDeleteParams;
import com.briralix.ball.http.request.SpaceImageDeleteRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class BackgroundTaskDeleteSpaceImages extends
		AsyncTask<Integer, Integer, Object> {
	public static final String TASK_NAME = BackgroundTaskDeleteSpaceImages.class
			.getSimpleName();
	private IFeedBack mIFeedBack;
	private List<SpaceImageDeleteParams> mDeleteParams;

	public BackgroundTaskDeleteSpaceImages(List<SpaceImageDeleteParams> deletePosts, IFeedBack feedBack) {
		mIFeedBack = feedBack;
		mDeleteParams = deletePosts;
	}

	@Override
	protected Object doInBackground(Integer... inFomations) {
		HttpRequest deleteImagesRequest = new SpaceImageDeleteRequest(mDeleteParams);
		HttpResponse mResponse = new HttpResponse(new BaseCollector());
		deleteImagesRequest.doRequest(mResponse, true);
		// Clearing mIFeedBack here and returning null makes onPostExecute skip every callback when
		// the request never started.
		if (mResponse.isRequestNotStarted()) {
			mIFeedBack = null;
			return mResponse = null;
		} else {
			return mResponse;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			if (result != null) {
				HttpResponse response = (HttpResponse) result;
				// Status 0 counts as success and passes the whole response with TASK_NAME as the
				// message. 150002 gets a fixed message and no payload. Any other status gets a
				// message from DataUtils and still passes the response.
				if (response.getStatus() == 0) {
					mIFeedBack.callBack(true, 0, TASK_NAME, result);
				} else if (response.getStatus() == 150002) {//无权删除图片
					mIFeedBack.callBack(false, 0, "您无权删除图片", null);
				} else {
					String msg = DataUtils.getResponseErrorMsg(response.getStatus());
					mIFeedBack.callBack(false, 0, msg, result);
				}
			} else {
				mIFeedBack.callBack(false, 0, FindBallApp.getContext()
						.getResources().getString(R.string.common_text_unknown_error), null);
			}
		}
	}
}
