/*
 * Runs an incremental friend list sync off the UI thread and reports the outcome to an IFeedBack
 * listener on the UI thread. doInBackground reads the last sync time stored for the logged-in user
 * and requests the friends changed since then. It then stores the server's new sync time and
 * writes each returned friend into the local user, membership and friend tables. onPostExecute
 * turns the returned HttpResponse, together with the error text gathered in doInBackground, into a
 * single success or failure callback. When the request never starts, the listener is cleared so no
 * callback is made.
 */
package com.briralix.ball.application.friend.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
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

public class BackgroundTaskGetFriendsList extends AsyncTask<Integer, Integer, Object> {

    /**
     * Passed as the message of a success callback, so a shared listener can tell which task
     * answered.
     */
    public static final String TASK_NAME = BackgroundTaskGetFriendsList.class.getSimpleName();
    private Context mContext;
    private IFeedBack mIFeedBack;
    private int mLoginId;
    private long mLastSyncTime = 0;
    /**
     * Written only on failure in doInBackground and read in onPostExecute, which AsyncTask runs
     * after doInBackground returns.
     */
    private String mErrorMsg;

    public BackgroundTaskGetFriendsList(int loginUserId, IFeedBack iFeedBack) {
        this.mIFeedBack = iFeedBack;
        this.mLoginId = loginUserId;
        // All database helpers get the application context from FindBallApp, so callers pass no
        // Context.
        this.mContext = FindBallApp.getContext();
    }

    @Override
    protected Object doInBackground(Integer... params) {

        // The sync time is kept per login id under one fixed key, so each account keeps its own
        // sync position.
        String friendsLastSyncTime = SettingDatabaseHelper.getInstatnce(mContext).getValue(
                "com.briralix.ball.common.database.SettingDatabaseHelper.user.friend.last.sync.time", mLoginId);

        // An empty or missing stored value sends 0 as the since time. Any other value must parse
        // as a long, or Long.parseLong throws NumberFormatException.
        if (StrUtils.isEmpty(friendsLastSyncTime)) {
            mLastSyncTime = 0;
        } else {
            mLastSyncTime = Long.parseLong(friendsLastSyncTime);
        }

        HttpRequest request = new UserFriendRequest(mLastSyncTime, 1);
        UserFriendCollector collector = new UserFriendCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        // Clearing the listener makes onPostExecute skip every callback, and the task returns
        // null.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {

            // An exactly empty stored string leads to an insert of the new sync time; otherwise
            // the existing row is updated. This happens before any friend is saved.
            if ("".equals(friendsLastSyncTime)) {
                SettingDatabaseHelper.getInstatnce(mContext).insert(
                        "com.briralix.ball.common.database.SettingDatabaseHelper.user.friend.last.sync.time",
                        String.valueOf(collector.getLast_sync_time()), mLoginId);
            } else {
                SettingDatabaseHelper.getInstatnce(mContext).update(
                        "com.briralix.ball.common.database.SettingDatabaseHelper.user.friend.last.sync.time",
                        String.valueOf(collector.getLast_sync_time()), mLoginId);
            }

            List<UserFriendListItemCollector> friendList = collector.getUserFriendList();
            // A null or empty list leaves the local tables untouched, though the sync time has
            // already been advanced.
            if (friendList != null && friendList.size() > 0) {

                for (UserFriendListItemCollector friend : friendList) {

                    // Each server item becomes a User tied to the login id, and its friendship
                    // value becomes the status of that user's friend row.
                    User user = friend.toUser(mLoginId);
                    int friendship = friend.getFriendship();

                    toSaveUserInfoToLocal(user, friendship);
                }
            }
        } else {
            // The collector's own error text is used first; only when it is empty is a message
            // derived from the response status.
            mErrorMsg = collector.getError_msg();

            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        return response;
    }

    /**
     * Save user info to local database
     * 
     * @param user
     * @param friendship
     */
    private void toSaveUserInfoToLocal(User user, int friendship) {

        // The login id is set first so an inserted user row is scoped to the same account used for
        // the lookup.
        user.setLoginId(mLoginId);

        User userLocalInfo = UserDatabaseHelper.getInstatnce(mContext).getUserInfoByUserId(user.getUserId(), mLoginId);

        if (userLocalInfo == null) {
            UserDatabaseHelper.getInstatnce(mContext).insertWithCheck(user);
        } else {
            // An existing row keeps its other columns; only the id, nickname and its pinyin,
            // district, position and header image fields are overwritten.
            userLocalInfo.setUserId(user.getUserId());
            userLocalInfo.setNickName(user.getNickName());
            userLocalInfo.setNickNamePinYin(user.getNickNamePinYin());
            userLocalInfo.setDistrict(user.getDistrict());
            userLocalInfo.setPosition(user.getPosition());

            userLocalInfo.setUserHeaderImageUrl(user.getUserHeaderImageUrl());
            // The local image name is the MD5 string of the header URL, the name the adapters add
            // to the small header folder when building the cache path.
            userLocalInfo.setUserHeaderImage(MD5Utils.genMD5String(user.getUserHeaderImageUrl()));
            UserDatabaseHelper.getInstatnce(mContext).update(userLocalInfo);

        }

        MemberShip memberShip = user.getMemberShip();

        if (memberShip != null) {
            // The membership gets the user and login ids before the lookup, so inserted and
            // updated rows carry the same keys.
            memberShip.setUserId(user.getUserId());
            memberShip.setLoginId(mLoginId);
            MemberShip memberShipLocal = MemberShipDatabaseHelper.getInstatnce(mContext).getMemberShipByUserId(
                    user.getUserId(), mLoginId);

            if (memberShipLocal == null) {
                MemberShipDatabaseHelper.getInstatnce(mContext).insertWithCheck(user.getMemberShip());
            } else {
                MemberShipDatabaseHelper.getInstatnce(mContext).update(user.getMemberShip());
            }
        }

        // The friend row is found by the friend's user id and the login id. Its userId is set to
        // the login id, and its status is the server's friendship value.
        Friend friend = FriendDatabaseHelper.getInstatnce(mContext).getFriendByFriendId(user.getUserId(), mLoginId);

        if (friend == null) {
            Friend newFriend = new Friend();
            newFriend.setFriendId(user.getUserId());
            newFriend.setLoginId(mLoginId);
            newFriend.setStatus(friendship);
            newFriend.setUserId(mLoginId);
            FriendDatabaseHelper.getInstatnce(mContext).insert(newFriend);
        } else {
            friend.setFriendId(user.getUserId());
            friend.setLoginId(mLoginId);
            friend.setStatus(friendship);
            friend.setUserId(mLoginId);
            FriendDatabaseHelper.getInstatnce(mContext).update(friend);
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A null listener means the request never started, so no callback is sent.
        if (mIFeedBack != null) {

            if (result != null) {
                HttpResponse response = (HttpResponse) result;

                if (response.isSuccess()) {
                    // On success the task name goes in the message slot and the full response goes
                    // in the data slot.
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    mIFeedBack.callBack(false, 0, mErrorMsg, result);
                }

            } else {
                mIFeedBack.callBack(false, 0, FindBallApp.getContext().getResources()
                        .getString(R.string.common_text_unknown_error), null);

            }
        }
    }

}
