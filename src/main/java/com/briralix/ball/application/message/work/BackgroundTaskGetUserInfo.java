/*
 * Fetches one user's profile from the server and mirrors it into the local user, friend and
 * membership tables for the logged-in account. The constructor takes the login id and application
 * context from global singletons, so only the user id and feedback are passed in. doInBackground
 * stores the results, and onPostExecute hands the HTTP response to the feedback on success.
 */
package com.briralix.ball.application.message.work;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Friend;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.UserInfoRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

public class BackgroundTaskGetUserInfo extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskGetUserInfo.class.getSimpleName();

    private Context mContext;

    private IFeedBack mIFeedBack;

    private int mLoginId;

    private int mUserId;

    private String mErrorMsg;

    public BackgroundTaskGetUserInfo(int userId, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mUserId = userId;
        mLoginId = LoginApplication.getInstance().getLoginId();
        mContext = FindBallApp.getContext();
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new UserInfoRequest(mUserId);

        UserInfoCollector collector = new UserInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());

        // If the request never started, the feedback is cleared so no callback happens at all.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
            return response;
        }

        if (response.isSuccess()) {
            UserCollector uCollector = collector.getUser();
            if (null != uCollector) {
                User user = uCollector.toUser(mLoginId);
                user.setLoginId(mLoginId);
                // The user row is written first; friend and membership rows are then brought into
                // line with the flags in the same response.
                UserDatabaseHelper.getInstatnce(mContext).insertWithCheck(user);
                // Friendship 1 inserts a friend row owned by the login id pointing at this user,
                // stamped with the current time; any other value deletes that friend row.
                if (uCollector.getFriendship() == 1) {
                    Friend f = new Friend();
                    f.setLoginId(mLoginId);
                    f.setCreatedTime(new DateTime());
                    f.setFriendId(user.getUserId());
                    f.setStatus(uCollector.getFriendship());
                    f.setUpdatedTime(new DateTime());
                    f.setUserId(mLoginId);
                    FriendDatabaseHelper.getInstatnce(mContext).insertWithCheck(f);
                } else {
                    FriendDatabaseHelper.getInstatnce(mContext).deleteFriendByFriendId(mUserId,
                            mLoginId);
                }
                MemberShipCollector mCollector = uCollector.getMembership();
                // Only membership status 0 keeps a membership row; a missing membership or any
                // other status removes the user's row.
                if (mCollector != null && mCollector.getStatus() == 0) {
                    MemberShip m = mCollector.toMembership(mUserId, mLoginId);
                    MemberShipDatabaseHelper.getInstatnce(mContext).insertWithCheck(m);
                } else {
                    MemberShipDatabaseHelper.getInstatnce(mContext).deleteUserFromMemberShip(
                            mUserId, mLoginId);
                }
            }
        } else {
            mErrorMsg = collector.getError_msg();
            // Unlike the message fetch tasks, an empty error text is treated like a missing one
            // and replaced with a status-based message.
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (null != result) {
                // On success the response object itself is passed as the callback's data.
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }

    }

}
