/*
 * Fetches a list of user-friend entries from the server on a background thread, writes each one
 * into the local user, membership and friend tables for the current login id, and then reports the
 * outcome to an IFeedBack on the main thread. doInBackground returns the HttpResponse itself.
 * onPostExecute decides success or failure from that response and uses mErrorMsg, which only the
 * background step fills. When the request never starts, both the callback and the response are
 * dropped, so nothing is reported.
 */
package com.briralix.ball.application.friend.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Friend;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.model.UserFriendListItemCollector;
import com.briralix.ball.http.request.UserFriendRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FriendBlackListWorker extends AsyncTask<Integer, Integer, Object> {

    /**
     * Cleared in doInBackground when the request does not start, which makes onPostExecute report
     * nothing.
     */
    private IFeedBack mIFeedBack;
    private Context mContext;
    /**
     * Scopes every local read and write: each saved user, membership and friend row is looked up
     * and stored under this login id.
     */
    private int mLoginId;
    public static final String TASK_NAME = FriendBlackListWorker.class.getSimpleName();
    
    private String mErrorMsg;
    
    public FriendBlackListWorker(int loginUserId, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mLoginId = loginUserId;
        // Taken from the application rather than passed in, and used for every database helper
        // call in toSaveUserInfoToLocal.
        mContext = FindBallApp.getContext();
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        HttpRequest request = new UserFriendRequest(0L, 4);
        UserFriendCollector collector = new UserFriendCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
             List<UserFriendListItemCollector> userFriendList = collector.getUserFriendList();
             // A null or empty list still counts as success; nothing is saved and the caller gets
             // a success callback.
             if (userFriendList != null && userFriendList.size() > 0) {
                 for (UserFriendListItemCollector collectorItem : userFriendList) {
                    // Each item becomes a User tied to this login, and its friendship value is
                    // later stored as the friend row's status.
                    User user = collectorItem.toUser(mLoginId);
                    int status = collectorItem.getFriendship();
                    toSaveUserInfoToLocal(user, status);
                 }
             }
        } else {
            // Prefer the server's own message, and fall back to text derived from the HTTP status
            // when it is empty.
            mErrorMsg = collector.getError_msg();
            if(StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        // Returned on failure as well, so onPostExecute can check isSuccess. It is null only when
        // the request did not start.
        return response;
     }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                HttpResponse response = (HttpResponse) result;
                if (response.isSuccess()) {
                    // On success the task name goes where the failure path puts the error text, so
                    // a shared callback can tell the tasks apart.
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                }else {
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }
            }else {
                mIFeedBack.callBack(false, 0, FindBallApp.getContext().getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
    }
    
    /**
     * Upserts one remote user: the user row, its membership if present, and the friend row linking
     * the login user to it. Each part is looked up by user id and login id, inserted when missing
     * and updated otherwise.
     */
    private void toSaveUserInfoToLocal(User user, int status) {
        user.setLoginId(mLoginId);
        User localUser = UserDatabaseHelper.getInstatnce(mContext).getUserInfoByUserId(user.getUserId(), mLoginId);
        if (localUser == null) {
            UserDatabaseHelper.getInstatnce(mContext).insertWithCheck(user);
        } else {
            // An existing row keeps its other columns. Only these display fields are overwritten,
            // and the stored header image name is recomputed as the MD5 of the new image URL.
            localUser.setUserId(user.getUserId());
            localUser.setNickName(user.getNickName());
            localUser.setNickNamePinYin(user.getNickNamePinYin());
            localUser.setDistrict(user.getDistrict());
            localUser.setPosition(user.getPosition());
            localUser.setUserHeaderImageUrl(user.getUserHeaderImageUrl());
            localUser.setUserHeaderImage(MD5Utils.genMD5String(user.getUserHeaderImageUrl()));
            UserDatabaseHelper.getInstatnce(mContext).update(localUser);
        }
        MemberShip memberShip = user.getMemberShip();
        if (memberShip != null) {
            // Owner ids are set before the lookup and the write, so the saved membership belongs
            // to this user under this login.
            memberShip.setUserId(user.getUserId());
            memberShip.setLoginId(mLoginId);
            MemberShip localMemberShip = MemberShipDatabaseHelper.getInstatnce(mContext).getMemberShipByUserId(user.getUserId(), mLoginId);
            if (localMemberShip == null) {
                MemberShipDatabaseHelper.getInstatnce(mContext).insertWithCheck(user.getMemberShip());
            } else {
                MemberShipDatabaseHelper.getInstatnce(mContext).update(user.getMemberShip());
            }
        }
        // The friend row stores the login user as userId and the remote user as friendId, and its
        // status is replaced on every sync.
        Friend friend = FriendDatabaseHelper.getInstatnce(mContext).getFriendByFriendId(user.getUserId(), mLoginId);
        if (friend == null) {
            friend = new Friend();
            friend.setFriendId(user.getUserId());
            friend.setLoginId(mLoginId);
            friend.setStatus(status);
            friend.setUserId(mLoginId);
            FriendDatabaseHelper.getInstatnce(mContext).insert(friend);
        } else {
            friend.setFriendId(user.getUserId());
            friend.setLoginId(mLoginId);
            friend.setStatus(status);
            friend.setUserId(mLoginId);
            FriendDatabaseHelper.getInstatnce(mContext).update(friend);
        }
    }
}
