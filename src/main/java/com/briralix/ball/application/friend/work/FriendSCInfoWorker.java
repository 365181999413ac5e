/*
 * Asks the server for user info for a list of user ids. When exactly one user comes back, that
 * user's id goes to the IFeedBack as the success result. Any other outcome is reported as a
 * failure with mErrorMsg, and a request that never starts reports nothing.
 */
package com.briralix.ball.application.friend.work;

import android.os.AsyncTask;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ScInfoUserListCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.ScUserInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FriendSCInfoWorker extends AsyncTask<Integer, Integer, Object>{

    public static final String TASK_NAME = FriendSCInfoWorker.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private String mErrorMsg = null;
    /**
     * The caller's list is held by reference and read later, in doInBackground.
     */
    private List<String> mUserIdList;
    
    public FriendSCInfoWorker(List<String> userIdList ,IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mUserIdList = userIdList;
    }
    
    @Override
    protected Object doInBackground(Integer... arg0) {
        Object result = null;
        HttpRequest request = new ScUserInfoRequest(mUserIdList);
         ScInfoUserListCollector collector = new ScInfoUserListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // Dropping the callback here makes onPostExecute report nothing.
            mIFeedBack = null;
        } else if (response.isSuccess()){
             List<UserCollector> users = collector.getUser();
             // A successful reply with zero users or several users leaves result null, so
             // onPostExecute reports failure while mErrorMsg is still null.
             if (users != null && users.size() == 1) {
                 UserCollector e = users.get(0);
                 result = e.getUser_id();
             }
        } else {
            // Server message first, then a status-based message when the server gave none.
            mErrorMsg = collector.getError_msg();
            if(StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mIFeedBack != null) {
            if(result != null ) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
