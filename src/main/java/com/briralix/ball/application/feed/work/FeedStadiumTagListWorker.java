/*
 * Searches for stadiums by keyword within a city, near the given coordinates, one page of 20 at a
 * time on a background thread, and hands the result to the callback. On success the collector
 * converts the response using the login id, and a null result is replaced by an empty list so the
 * callback still reports success. On failure the callback gets the server's message or one derived
 * from the status, and a request that never started produces no callback.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.StadiumListCollector;
import com.briralix.ball.http.request.StadiumTagListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedStadiumTagListWorker extends AsyncTask<Integer, Integer, Object> {
	public static final String TASK_NAME = FeedStadiumTagListWorker.class.getSimpleName();
	private Context mContext;
	private String mKeyword;
	private String mCityId;
	private int mPageIndex;
	private int mLoginId;
	private float mLatitude;
	private float mLongitude;
	private String mErrorMsg;
	private IFeedBack mIFeedBack;

    public FeedStadiumTagListWorker(Context context, String keyword, String cityId, int pageIndex, int loginId, float latitude, float longitude, IFeedBack iFeedBack) {
        this.mContext = context;
        this.mKeyword = keyword;
        this.mCityId = cityId;
        this.mPageIndex = pageIndex;
        this.mLoginId = loginId;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mIFeedBack = iFeedBack;
    }

	@Override
    protected Object doInBackground(Integer... arg0) {
		List<Stadium> stadiumList = null;
		// The page size is fixed at 20, and the keyword and coordinates are sent along with the
		// city id.
		HttpRequest httpRequest = new StadiumTagListRequest(mCityId, mKeyword, mPageIndex, 20, mLatitude, mLongitude);
		StadiumListCollector collector = new StadiumListCollector();
		HttpResponse response = new HttpResponse(collector);
		httpRequest.doRequest(response, true);
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			return stadiumList;
		}
		if (response.isSuccess()) {
			stadiumList = collector.toStadiumList(mLoginId);
            // An empty list stands in for null here, so onPostExecute reports success rather than
            // failure.
            if (stadiumList == null) {
               stadiumList = new ArrayList<Stadium>();
            }
		} else {
			mErrorMsg = collector.getError_msg();
			// A message derived from the response status is used when the server sent no message.
			if (StrUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
		}
		return stadiumList;
    }

	@Override
    protected void onPostExecute(Object object) {
	    super.onPostExecute(object);
	    // A null callback means the request never started, so nothing is reported.
	    if (mIFeedBack != null) {
			if (object != null) {
				mIFeedBack.callBack(true, 0, TASK_NAME, object);
			} else {
				mIFeedBack.callBack(false, 0, mErrorMsg, null);
			}
		}
    }
}
