/*
 * Loads the advertisement list for a city in the background, converts it into Advertise models for
 * the given login id, and reports it to the IFeedBack. A null list counts as failure in two cases.
 * Either the reply succeeded but held no convertible data, which sets a "no data now" message, or
 * the request failed, which uses the server's message or one based on the status.
 */
package com.briralix.ball.application.home;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Advertise;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AdvertiseListCollector;
import com.briralix.ball.http.request.AdvertiseListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class AdvertiseListWorker extends AsyncTask<Integer, Integer, Object> {

    /**
     * Caller-supplied context, used only to read the "no data now" string.
     */
    private Context mContext;
    private String mCityId;
    private String mCityName;
    private int mLoginId;
    public static final String TASK_NAME = AdvertiseListWorker.class.getSimpleName();
    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    public AdvertiseListWorker(Context context, String cityId, String cityName, int loginId,
            IFeedBack feedBack) {
        mContext = context;
        mCityId = cityId;
        mCityName = cityName;
        mLoginId = loginId;
        mIFeedBack = feedBack;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        List<Advertise> toAdvertise = null;
        HttpRequest httpRequest = new AdvertiseListRequest(mCityId, mCityName);
        AdvertiseListCollector collector = new AdvertiseListCollector();
        HttpResponse httpResponse = new HttpResponse(collector);
        // Only isSuccess is checked here, so every other outcome takes the error branch below.
        httpRequest.doRequest(httpResponse, false);
        if (httpResponse.isSuccess()) {
            toAdvertise = collector.toAdvertise(mLoginId);
            // A successful reply with nothing to convert still fails, but with this message
            // instead of a null one.
            if (toAdvertise == null) {
                mErrorMsg = mContext.getResources().getString(R.string.common_text_no_data_now);
            }
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
            }
        }
        return toAdvertise;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                // On failure the message goes in the slot where success passes TASK_NAME, and the
                // result passed along is null.
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
}
