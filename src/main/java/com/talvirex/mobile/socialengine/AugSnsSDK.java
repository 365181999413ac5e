package com.talvirex.mobile.socialengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.talvirex.mobile.socialengine.common.MKEY;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.Logger;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.SnsSsoFactory;
import com.talvirex.mobile.socialengine.controller.handler.SnsSsoHandler;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.view.SnsBridgeActivity;
import com.talvirex.mobile.socialengine.view.SnsShareActivity;
import com.talvirex.mobile.socialengine.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Entry point of the social engine: sign-in with a social network (which also signs in to the
 * engine's connect server), sharing, invitations and friend lists. Network names are "weibo",
 * "tqq", "qq", "qzone", "renren", and for sharing also "wechat_friend" and
 * "wechat_friend_circle".
 */
public class AugSnsSDK {

    private static final String TAG = "AugSnsSDK";
    /**
     * logoutSnsAccount walks this list; the "qq" account is removed separately there.
     */
    private static final String[] NETWORKS = { "weibo", "tqq", "qzone", "renren" };

    private static Context mAppContext;

    /**
     * Call once from the application's onCreate, on the main thread. The config file at the root
     * of assets holds one element per MKEY field, for example
     * {@code <SNS_QQ_APP_ID>100000000</SNS_QQ_APP_ID>}.
     */
    public static void init(Context context, String configFile) {
        // The application context, so the static field never holds an Activity.
        mAppContext = context.getApplicationContext();
        WaitingDialogUtil.init(mAppContext);
        try {
            InputStream in = mAppContext.getAssets().open(configFile);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Depth 2 means the direct children of the root element. nextText throws on a
                    // child that has elements of its own, which ends the whole read.
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        setKey(parser.getName(), parser.nextText().trim());
                    }
                }
            } finally {
                // Closed in finally, so the stream is released even when parsing fails.
                in.close();
            }
        } catch (Exception e) {
            // Failures are only logged. Keys read before the failure stay set, and the rest keep
            // their values in MKEY.
            Logger.error(TAG, "cannot read " + configFile + " from assets: " + e);
        }
    }

    private static void setKey(String name, String value) {
        try {
            // Only public fields are found. A non-static or non-String field throws out of this
            // method, and init's catch then stops reading the file.
            Field field = MKEY.class.getField(name);
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "unknown key in the sns config: " + name);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "cannot set " + name + ": " + e);
        }
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static String getAppId() {
        return MKEY.AUG_APP_ID;
    }

    /**
     * Signs in with the network through SnsBridgeActivity. The listener's onFinish gets the
     * network user's UserInfo; with bind the engine user id and token are then available from
     * getTalviRexUserId and getTalviRexScToken.
     */
    public static void doSnsOauthVerify(Activity activity, String type, boolean bind, SnsListeners.SnsSsoListener listener) {
        Intent intent = bridgeIntent(activity, SnsBridgeActivity.SNS_OAUTH_ACTION, type, listener);
        // With bind, the bridge also signs in to the connect server, which stores the engine
        // account.
        intent.putExtra(SnsBridgeActivity.SHARE_BIND, bind);
        activity.startActivity(intent);
    }

    public static boolean isAuthorised(String type) {
        SnsSsoHandler handler = SnsSsoFactory.getSNSSsoHandler(type);
        // A type with no handler counts as not authorised.
        return handler != null && handler.isAuthorised();
    }

    /**
     * Signs out of every network and of the engine.
     */
    public static void logoutSnsAccount() {
        for (String type : NETWORKS) {
            // Each of these types must have a handler; logout is called without a null check.
            SnsSsoFactory.getSNSSsoHandler(type).logout();
        }
        SnsAccount.removeAccount("qq");
        SnsAccount.removeAccount(APIConnectionManager.AUG_TOKEN_KEY);
    }

    /**
     * The engine user id of the signed-in engine account; null when none.
     */
    public static String getTalviRexUserId() {
        SnsAccount account = SnsAccount.getAccount(APIConnectionManager.AUG_TOKEN_KEY);
        return account == null ? null : account.getOpenId();
    }

    /**
     * The connect server's token of the signed-in engine account; null when none.
     */
    public static String getTalviRexScToken() {
        SnsAccount account = SnsAccount.getAccount(APIConnectionManager.AUG_TOKEN_KEY);
        return account == null ? null : account.getAccessToken();
    }

    /**
     * Shares through the share screen, where the user can edit the text first. WeChat gets the
     * content straight away and answers "ok".
     */
    public static void shareToSns(Activity activity, String type, SnsInfo info, SnsListeners.SnsSsoListener listener) {
        share(activity, type, info, false, listener);
    }

    /**
     * Publishes on each network without showing the share screen.
     */
    public static void shareToSnsDirectly(Activity activity, List<String> types, SnsInfo info,
            SnsListeners.SnsSsoListener listener) {
        // Each network starts its own bridge screen, and all of them report to the same listener.
        for (String type : types) {
            share(activity, type, info, true, listener);
        }
    }

    /**
     * Invites friends: on WeChat by sharing the invitation, on Weibo by picking friends from the
     * friend list.
     */
    public static void inviteToSns(Activity activity, String type, SnsInfo info, SnsListeners.SnsSsoListener listener) {
        // WeChat needs no bridge screen; WXEntryActivity shares the invitation directly.
        if (isWechat(type)) {
            WXEntryActivity.share(activity, type, info, listener);
            return;
        }
        Intent intent = bridgeIntent(activity, SnsBridgeActivity.SNS_INVITE_ACTION, type, listener);
        intent.putExtra(SnsBridgeActivity.SHARE_SNSINFO, info);
        activity.startActivity(intent);
    }

    /**
     * Sends an invitation to one network user; onFinish gets the server's reply as JSON text.
     */
    public static void inviteFriend(String type, String uid, String content, String url, String logo,
            SnsListeners.SnsSsoListener listener) {
        APIConnectionManager.inviteFriend(type, uid, content, url, logo, toConnectionHandler(listener));
    }

    /**
     * The user's mutual friends on the network, those in the app ("in") or not ("notIn");
     * onFinish gets a List of UserInfo.
     */
    public static void getFriendsList(String type, String inApp, SnsListeners.SnsSsoListener listener) {
        APIConnectionManager.getBilateralFriends(type, inApp, toConnectionHandler(listener));
    }

    private static void share(Activity activity, String type, SnsInfo info, boolean directly,
            SnsListeners.SnsSsoListener listener) {
        if (isWechat(type)) {
            WXEntryActivity.share(activity, type, info, listener);
            return;
        }
        // The listener is held in static fields, so a later share or sign-in replaces the listener
        // of one still running.
        SnsShareActivity.mSnsSsoListener = listener;
        Intent intent = bridgeIntent(activity, SnsBridgeActivity.SNS_SHARE_ACTION, type, listener);
        intent.putExtra(SnsBridgeActivity.SHARE_SNSINFO, info);
        intent.putExtra(SnsBridgeActivity.SHARE_DIRECTLY, directly);
        activity.startActivity(intent);
    }

    /**
     * An intent that has SnsBridgeActivity run the action for the network; the bridge reports to
     * the listener.
     */
    private static Intent bridgeIntent(Activity activity, int action, String type, SnsListeners.SnsSsoListener listener) {
        // Static as well: only the most recent call's listener gets the bridge's callbacks.
        SnsBridgeActivity.mSNSnsSsoListener = listener;
        Intent intent = new Intent(activity, SnsBridgeActivity.class);
        intent.putExtra(SnsBridgeActivity.SHARE_ACTION, action);
        intent.putExtra(SnsBridgeActivity.SHARE_TYPE, type);
        return intent;
    }

    private static boolean isWechat(String type) {
        return "wechat_friend".equals(type) || "wechat_friend_circle".equals(type);
    }

    /**
     * The listener must not be null. Any result other than OK goes to SnsError.onErrorCallback
     * with the response object.
     */
    private static APIConnectionManager.ConnectionHandler toConnectionHandler(final SnsListeners.SnsSsoListener listener) {
        return new APIConnectionManager.ConnectionHandler() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFinish(APIConnectionManager.ConnectionResult result, Object responseObj) {
                if (result == APIConnectionManager.ConnectionResult.OK) {
                    listener.onFinish(responseObj);
                } else {
                    SnsError.onErrorCallback(listener, responseObj);
                }
            }
        };
    }
}
