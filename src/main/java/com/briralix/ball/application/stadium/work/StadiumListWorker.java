/*
 * Loads one page of stadiums on a background thread and sends the keyword, city, district, type
 * and the stored device location with the request. The results are turned into StadiumEntity rows.
 * onPostExecute hands the outcome to an IFeedBack callback: success with TASK_NAME and the list,
 * or failure with an error message taken from the server or derived from the HTTP status. If the
 * request never started, the callback is cleared and nothing is reported.
 */
package com.briralix.ball.application.stadium.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.stadium.model.StadiumEntity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.StadiumListCollector;
import com.briralix.ball.http.request.StadiumListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class StadiumListWorker extends AsyncTask<Void, Integer, Object>{
    
    public static final String TASK_NAME = StadiumListWorker.class.getSimpleName();
    private String mKeyword;
    private String mCity;
    private String mDistrict;
    private int mType;
    private IFeedBack mIFeedBack;
    /**
     * Page to request; the page size is fixed at 20 in doInBackground.
     */
    private int mPageIndex;
    private int mLoginId;
    private String mErrorMsg;
    
    public StadiumListWorker(Context context, String keyword, String city, String district, int type, int pageIndex, int loginId,
            IFeedBack iFeedBack) {
        
        super();
        this.mKeyword = keyword;
        this.mCity = city;
        this.mDistrict = district;
        this.mType = type;
        this.mPageIndex = pageIndex;
        this.mLoginId = loginId;
        this.mIFeedBack = iFeedBack;
    }
    
    @Override
    protected Object doInBackground(Void... params) {
    	
        List<StadiumEntity> entityList = null;
        
        // These stay 0 when no location is stored or reading it throws, and the request then
        // carries 0, 0.
        float latitude = 0;
        float longitude = 0;
        try {
			GeoPoint p = ShareReferenceUtils.getInstance().getGeoPoint();
			if (p != null) {
				// The point holds millionths of a degree; for example 39915000 times 1e-6 gives
				// 39.915 degrees.
				latitude = (float) (p.getLatitudeE6() * 1e-6);
				longitude = (float) (p.getLongitudeE6() * 1e-6);
			}
		} catch (Exception e) {
			
		}
        
        // get the stadium list data		
		HttpRequest httpRequest = new StadiumListRequest(mPageIndex, 20, mCity, mDistrict, mType,
				mKeyword, latitude, longitude);
		StadiumListCollector collector = new StadiumListCollector();
		HttpResponse httpResponse = new HttpResponse(collector);

		httpRequest.doRequest(httpResponse, true);
		
		if (httpResponse.isRequestNotStarted()) {

            // Clearing the callback here is what makes onPostExecute skip reporting.
            mIFeedBack = null;
            
        }else if (httpResponse.isSuccess()) {
            
        	// toStadiumEntityList never returns null, so a successful request always reports
        	// success, even when the page is empty.
        	entityList = toStadiumEntityList(collector.toStadiumList(mLoginId));

        } else {

            // The server's own error text is preferred; the status-based message is used only when
            // that text is empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
                
            }
        }
        
        return entityList;
    }
    
    @Override
    protected void onPostExecute(Object result) {
    
        super.onPostExecute(result);
        
        if (mIFeedBack != null) {
            
            if (result != null) {
                
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            }else {
                
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }

	/**
	 * Copies only the fields a list row shows: address becomes site and name becomes title. A null
	 * or empty input gives an empty list, not null.
	 */
	private List<StadiumEntity> toStadiumEntityList(List<Stadium> stadiumList) {
		
		List<StadiumEntity> entityList = new ArrayList<StadiumEntity>();
		if (stadiumList != null && stadiumList.size() > 0) {

			for (Stadium stadium : stadiumList) {

				StadiumEntity entity = new StadiumEntity();
				entity.setImageUrl(stadium.getImageUrl());
				entity.setIsRecommend(stadium.isRecommend());
				entity.setSite(stadium.getAddress());
				entity.setStadiumId(stadium.getStadiumId());
				entity.setTitle(stadium.getName());
				entity.setType(stadium.getStadiumType());

				entityList.add(entity);
			}
		}

		return entityList;
	}
    
}
