/*
 * Fetches one user's profile in the background and can mirror it into the local database. On
 * either of two not-exist statuses, it deletes that user from the local membership and friend
 * tables for the login id before reporting failure. On success with saving enabled, it inserts the
 * user row and inserts or removes the membership row to match the server. LoginApplication
 * refreshes its user when the fetched id equals the login id. onPostExecute then passes the status
 * and either the response or the stored error message to the IFeedBack callback.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.request.UserInfoRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetUserInfoById extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskGetUserInfoById.class.getSimpleName();

    private int mUserId = 0;
    private int mLoginId = 0;

    private IFeedBack mIFeedBack = null;
    private String mErrorMsg = null;

    /**
     * Set only after the request starts; the callback receives it as the code on both success and
     * failure.
     */
    private int mStatus = 0;
    private boolean mSaveToLocal = false;

    public BackgroundTaskGetUserInfoById(int userId, int loginId, boolean saveToLocal, IFeedBack feedback) {
        mIFeedBack = feedback;
        mUserId = userId;
        mLoginId = loginId;
        mSaveToLocal = saveToLocal;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new UserInfoRequest(mUserId);
        UserInfoCollector collector = new UserInfoCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, true);

        if (mHttpResponse.isRequestNotStarted()) { 
            // If another task with same name is on running,
            // this task will not be started, return null directly.
            mIFeedBack = null;
            return null;
        }

        mStatus = mHttpResponse.getStatus();

        if (!mHttpResponse.isSuccess()) {
            if (mStatus == HttpResponse.STATUS_USER_NOT_EXIST
                    || mStatus == HttpResponse.STATUS_USER_DO_NOT_EXIST) {
                // If can't get user's information, delete this user 
                // info from the members and friends table.
                MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).deleteUserFromMemberShip(mUserId, mLoginId);
                FriendDatabaseHelper.getInstatnce(FindBallApp.getContext()).deleteFriendByFriendId(mUserId, mLoginId);
            }

            // The error message is still chosen after the local deletes, so the caller sees a
            // failure rather than an empty result.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(mHttpResponse.getStatus());
            }
            return null;
        }
        if (mSaveToLocal) {
            // Converts the parsed user under the login id; this runs on the background thread, so
            // the database writes that follow stay off the UI thread.
            User user = collector.getUser().toUser(mLoginId);
            toSaveUserInfoToLocal(user, mLoginId);
        }
        return mHttpResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, mStatus, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mStatus, mErrorMsg, null);
            }
        }
    }

    private void toSaveUserInfoToLocal(User user, int loginId) {

        // The login id is set on the user again just before the insert, so the row is stored under
        // the given login.
        user.setLoginId(loginId);

        UserDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(user);

        MemberShip memberShip = user.getMemberShip();
        if (memberShip != null) {
            // The nested membership is stamped with this user's id and the login id so the insert
            // stores it under that pair.
            memberShip.setUserId(user.getUserId());
            memberShip.setLoginId(loginId);
            MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(user.getMemberShip());
        } else {
            // This lookup and delete use the fetched user's id for the user argument and loginId
            // for the login argument.
            MemberShip localMemberShip = MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).getMemberShipByUserId(user.getUserId(), loginId);
            // A membership missing from the server reply is deleted locally only when a local row
            // exists, so a user who never had one costs a lookup and no write.
            if(localMemberShip!=null) {
                MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).deleteUserFromMemberShip(user.getUserId(), loginId);
            }
        }
        // If the user is current user .
        if (user.getUserId() == loginId) {
            LoginApplication.getInstance().updateUser();
        }
    }
}
