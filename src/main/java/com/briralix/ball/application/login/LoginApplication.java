/*
 * Keeps the signed-in user and access token for the whole process in one lazily created instance.
 * The login id and the per-user token are stored through ShareReferenceUtils, and profile and
 * membership rows come from the local database helpers. login records the id and token, and
 * updateUser copies the database row into the in-memory user and then broadcasts refresh actions.
 * getLoginUser rebuilds a session from the stored id and token when no user is in memory, so
 * isLogin and getLoginId can trigger that restore. logout clears notifications, the stored and
 * cached token, and the user.
 */
package com.briralix.ball.application.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvirex.mobile.socialengine.common.utils.ResourceUtil;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Locale;

public class LoginApplication extends BaseApplication {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static LoginApplication mInstance;

    /**
     * The in-memory signed-in user. Null means no session is loaded yet, and getLoginUser takes
     * that as the cue to try restoring one from storage.
     */
    private User mUser;

    /**
     * Cached token. An empty value makes getAccessToken read it again from storage, and logout
     * sets it back to empty.
     */
    private String mAccessToken = "";

    private static int mUnreadMessageCount = 0;

    public static LoginApplication getInstance() {
        if (mInstance == null) {
            mInstance = new LoginApplication();
        }

        return mInstance;
    }

    /**
     * Creates the user object on first use and sets both userId and loginId to the same id, then
     * stores that id as the persisted login id. A storage exception is printed and ignored, and
     * the in-memory user keeps the new id anyway.
     */
    public void login(int userId) {

        if (mUser == null) {
            mUser = new User();
        }

        mUser.setUserId(userId);
        mUser.setLoginId(userId);

        try {
            ShareReferenceUtils.getInstance().setLoginId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the id-only login first, then stores the token under that user id and caches it. The
     * cache assignment comes after the store call inside the try, so the cache changes only when
     * storing does not throw.
     */
    public void login(int loginUserId, String userToken) {

        login(loginUserId);

        try {
            ShareReferenceUtils.getInstance().setUserToken(loginUserId, userToken);
            mAccessToken = userToken;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached token. If the cache is empty, it reads the stored login id and then that
     * id's stored token. Either way the value goes through StrUtils.notNullStr before it is
     * returned.
     */
    public String getAccessToken() {
        if (StrUtils.isEmpty(mAccessToken)) {
            try {
                int userId = ShareReferenceUtils.getInstance().getLoginId();
                mAccessToken = ShareReferenceUtils.getInstance().getUserToken(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return StrUtils.notNullStr(mAccessToken);
    }

    /**
     * Does nothing when no user is loaded. Otherwise it queries the user row and the membership
     * with status argument 0 for the current ids, and it sends the refresh broadcasts even when no
     * row was found.
     */
    public void updateUser() {

        if (mUser != null) {

            User user = UserDatabaseHelper.getInstatnce(FindBallApp.getContext())
                    .getUserInfoByUserId(mUser.getUserId(), mUser.getLoginId());

            MemberShip memberShip = MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext())
                    .getMemberShipByUserIdStatus(mUser.getUserId(),
                            0, mUser.getLoginId());

            // Fields are copied one by one into the existing object rather than replacing mUser,
            // so any code holding that reference sees the update. A field added to User stays
            // stale unless a line is also added here.
            if (user != null) {
                mUser.setUserId(user.getUserId());
                mUser.setLoginId(user.getLoginId());
                mUser.setCity(user.getCity());
                mUser.setCreatedTime(user.getCreatedTime());
                mUser.setDesc(user.getDesc());
                mUser.setDistrict(user.getDistrict());
                mUser.setDistance(user.getDistance());
                mUser.setEmail(user.getEmail());
                mUser.setHeight(user.getHeight());
                mUser.setId(user.getId());
                mUser.setIsDeleted(user.isDeleted());
                mUser.setLastLoginTime(user.getLastLoginTime());
                mUser.setLatitude(user.getLatitude());
                mUser.setLongitude(user.getLongitude());
                mUser.setMatchTimes(user.getMatchTimes());
                mUser.setNickName(user.getNickName());
                mUser.setNickNamePinYin(user.getNickNamePinYin());
                mUser.setPhone(user.getPhone());
                mUser.setPosition(user.getPosition());
                mUser.setProvince(user.getProvince());
                mUser.setRegTime(user.getRegTime());
                mUser.setSex(user.getSex());
                mUser.setStatus(user.getStatus());
                mUser.setStyle(user.getStyle());
                mUser.setUpdatedTime(user.getUpdatedTime());
                mUser.setUserHeaderImage(user.getUserHeaderImage());
                mUser.setUserHeaderImageUrl(user.getUserHeaderImageUrl());
                mUser.setUserName(user.getUserName());
                mUser.setUserNamePinYin(user.getUserNamePinYin());
                mUser.setWeight(user.getWeight());
                mUser.setQRcodeUrl(user.getQRcodeUrl());
                mUser.setPrivateName(user.getPrivateName());
                mUser.setPrivateIdCard(user.getPrivateIdCard());
                mUser.setMemberShip(memberShip);
            }

            // Each of these three calls ends in a broadcast. Receivers then read the refreshed
            // user.
            updateUnreadMessageCount(FindBallApp.getContext());
            sendHomeMenuUpdateUserInfoBroadcast();
            sendDashBoardBroardCast();
        }
    }

    /**
     * Reads mUser without a null check, so it must only run once a user is loaded, as updateUser
     * ensures. It finishes by asking the app class to broadcast a home menu list refresh.
     */
    public void updateUnreadMessageCount(Context context) {
        MemberShip memberShip = mUser.getMemberShip();
        if (memberShip != null) {
            memberShip.getGroupId();
        }

        FindBallApp.sendHomeMenuRefreshListBroadcast();

    }

    /**
     * Static, so it can be called without the instance. A receiver gets this only if it registered
     * for exactly this action string.
     */
    public static void sendHomeMenuUpdateUserInfoBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_USER_INFO");
        FindBallApp.getContext().sendBroadcast(intent);
    }

    public void sendDashBoardBroardCast() {
        Intent intent = new Intent();
        intent.setAction("com.briralix.ball.application.dashboard.fragment.TeamFragment.SEND_BROADCAST_ACTION_REFESH_TEAM");
        FindBallApp.getContext().sendBroadcast(intent);
    }

    /**
     * Looks up a drawable for the build channel read from application meta-data. It returns -1
     * when that value is empty or any step throws, and otherwise returns whatever
     * ResourceUtil.getResource gives.
     */
    public static int getChannelLogo(Context context) {
        int resourceId = -1;
        try {
            String channelName = StrUtils.getApplicationMetaData("UMENG_CHANNEL");
            if (!StrUtils.isEmpty(channelName)) {
                // The whole name is lowercased, including the prefix. For example, a channel value
                // Abc gives r.drawable.img_channel_logo_abc.
                channelName = "R.drawable.img_channel_logo_" + channelName;
                resourceId = ResourceUtil.getResource(channelName.toLowerCase(Locale.CHINA));
            }
        } catch (Exception e) {
        }

        return resourceId;
    }

    public static int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    /**
     * Gives the loaded user's userId, or -1 when getLoginUser yields null. Calling it can trigger
     * the storage restore.
     */
    public int getLoginId() {
        return getLoginUser() != null ? getLoginUser().getUserId() : -1;
    }

    /**
     * With no user in memory, it reads the stored login id and that id's token. An empty token
     * leaves the result null. Otherwise login and updateUser rebuild mUser from the database.
     * Exceptions are printed, and the current mUser, possibly still null, is returned.
     */
    public User getLoginUser() {

        if (mUser == null) {
            try {
                int oldLoginId = ShareReferenceUtils.getInstance().getLoginId();
                String oldToken = ShareReferenceUtils.getInstance().getUserToken(oldLoginId);
                if (!StrUtils.isEmpty(oldToken)) {
                    User user = UserDatabaseHelper.getInstatnce(FindBallApp.getContext())
                            .getUserInfoByUserId(oldLoginId, oldLoginId);
                    // A stored token with no matching local user row returns null without logging
                    // in, so the stored id and token stay as they were.
                    if (user == null) {
                        return null;
                    }
                    login(oldLoginId, oldToken);
                    updateUser();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mUser;
    }

    public void updateLoginUserLocation(float latitude, float longitude) {
        if (getLoginUser() != null) {
        }
    }

    public boolean isLogin() {
        return getLoginUser() != null;
    }

    public boolean logout() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) FindBallApp
                    .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            // getLoginId is read here, before mUser is cleared below, so the token blanked is the
            // current user's.
            ShareReferenceUtils.getInstance().setUserToken(getLoginId(), "");
            mAccessToken = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even when the steps above throw, and the method returns true in every case.
        mUser = null;

        return true;
    }

}
