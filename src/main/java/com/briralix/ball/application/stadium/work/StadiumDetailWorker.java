/*
 * Fetches one stadium's details on a background thread and reports the outcome to an IFeedBack
 * callback on the UI thread. doInBackground runs the request and then either builds a Stadium for
 * the login id or records an error message. onPostExecute calls back with success and TASK_NAME,
 * or with failure and that message. If the request never started, the callback is cleared and
 * nothing is reported.
 */
package com.briralix.ball.application.stadium.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.StadiumInfoCollector;
import com.briralix.ball.http.request.StadiumDetailRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class StadiumDetailWorker extends AsyncTask<Void, Integer, Object>{
    
    public static final String TASK_NAME =StadiumDetailWorker.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private int mStadiumId;
    private int mLoginId;
    private String mErrorMsg;
    
    /**
     * The context is accepted but not stored.
     */
    public StadiumDetailWorker(Context context, int stadiumId, int loginId, IFeedBack iFeedBack) {
        
        super();
        this.mStadiumId = stadiumId;
        this.mLoginId = loginId;
        this.mIFeedBack = iFeedBack;
    }
    
    @Override
    protected Object doInBackground(Void... params) {
        
        Stadium entity = null;
        
        HttpRequest httpRequest = new StadiumDetailRequest(mStadiumId);
        StadiumInfoCollector collector = new StadiumInfoCollector();
        HttpResponse httpResponse = new HttpResponse(collector);

        httpRequest.doRequest(httpResponse, true);
        
        if (httpResponse.isRequestNotStarted()) {

            // Clearing the callback here is what makes onPostExecute skip reporting.
            mIFeedBack = null;
            
        }else if (httpResponse.isSuccess()) {
            
            entity = collector.toStadium(mLoginId);

        } else {

            // The server's own error text is preferred; the status-based message is used only when
            // that text is empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                
                mErrorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
                
            }
        }
        
        return entity;
    }
    
    @Override
    protected void onPostExecute(Object result) {
    
        super.onPostExecute(result);
        
        if (mIFeedBack != null) {
            
            // Success is judged by a non-null result, so a null from toStadium takes the failure
            // path with mErrorMsg still unset.
            if (result != null) {
                
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            }else {
                
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
    
}
