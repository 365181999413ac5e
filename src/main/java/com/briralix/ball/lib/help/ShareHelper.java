/*
 * Wraps the social SDK to sign in with Weibo and to share content to Weibo, WeChat friends or
 * WeChat Moments, and reports each outcome to a caller-supplied listener. Every public call builds
 * its own Handler and SDK listener. SDK callbacks only post a success or failure message, and the
 * Handler then calls the listener on the thread whose Looper it is bound to. shareFeed turns a
 * feed item into the SDK's share data for the chosen platform and passes it to share, which picks
 * the SDK entry point and decides, per platform, how to read the result.
 */
package com.briralix.ball.lib.help;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state in fields, so overlapping auth or share calls do not mix up their
 * results; each call captures its own listener in its own Handler.
 */
public class ShareHelper {

    private final static String LOG_TAG = ShareHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ShareHelper mInstance;

    /**
     * Platform codes accepted by share and shareFeed. Any other value makes share call no SDK
     * method, so the listener is never called.
     */
    public static final int SHARE_PLATFROM_SINA = 5;
    public static final int SHARE_PLATFROM_WECHAT_FRIEND = 6;
    public static final int SHARE_PLATFROM_WECHAT_CIRCLE = 7;
    /**
     * Message codes used only inside this class's Handlers. Auth uses 1 and 2, share uses 3 and 4,
     * and each Handler ignores codes outside its pair.
     */
    private static final int HANDLE_LOAD_AUTH_SUCCESS = 1;
    private static final int HANDLE_LOAD_AUTH_FAIL = 2;
    private static final int HANDLE_LOAD_SHARE_SUCCESS = 3;
    private static final int HANDLE_LOAD_SHARE_FAIL = 4;

    /**
     * Returns the same lazily created instance on every call after the first.
     */
    public static ShareHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ShareHelper();
        }
        return mInstance;
    }

    /**
     * Starts Weibo OAuth through the SDK and reports the outcome through listener.authFinish. The
     * data argument is null on success, and on failure it is either null or the localized
     * account-binding error text.
     */
    public void authSina(final Activity activity, final ISinaAuthListener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so authSina must be called
        // from a thread that has one, and authFinish runs on that thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                // Every result message is logged, even when no listener was given.
                SysLog.info(SysLog.SL_MODULE_SPACE, LOG_TAG, "handleMessage:msg.obj:" + msg.obj + ";msg.what:" + msg.what);
                if (listener != null) {
                    switch (msg.what) {
                        case HANDLE_LOAD_AUTH_SUCCESS:
                            listener.authFinish(true, null);
                            break;
                        case HANDLE_LOAD_AUTH_FAIL:
                            // msg.obj is filled only for SDK error code 600; every other failure
                            // path leaves it null.
                            listener.authFinish(false, msg.obj);
                            break;

                        default:
                            break;
                    }
                }
            }

        };

        AugSnsSDK.doSnsOauthVerify(activity, "weibo", true,
                new SnsListeners.SnsListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFinish(Object obj) {
                        if (obj != null) {
                            // Success needs three things: a UserInfo result, and a non-null user
                            // id and a non-null token from the SDK. For example, a UserInfo
                            // returned while the token is still null is reported as a failure.
                            if (obj instanceof UserInfo && AugSnsSDK.getTalviRexUserId() != null
                                    && AugSnsSDK.getTalviRexScToken() != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = HANDLE_LOAD_AUTH_SUCCESS;
                                msg.sendToTarget();
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = HANDLE_LOAD_AUTH_FAIL;
                                msg.sendToTarget();
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLE_LOAD_AUTH_FAIL;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onErrorDetail(SnsError obj) {
                        // The SDK's code and message are wrapped in an Exception only so that the
                        // warn call records them.
                        SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onErrorDetail(Object obj)", new Exception ("errorCode="+obj.errorCode+";errorMsg="+obj.errorMsg));
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_LOAD_AUTH_FAIL;
                        // error code 600: the account binding failed
                        if(obj.errorCode == 600) {
                            msg.obj = activity.getResources().getString(R.string.common_text_auth_bind_error);
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void onError(Object obj) {
                        SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onError(Object obj)", new Exception("obj = " + (obj == null ? "null" : obj.toString())));
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_LOAD_AUTH_FAIL;
                        msg.sendToTarget();
                    }
                });
    }

    /**
     * Sends info to the platform given by the code. Weibo goes through the direct-share call with
     * a one-item platform list, and both WeChat targets go through shareToSns with their channel
     * key. The result is read differently per platform: WeChat must return the text "ok", while
     * Weibo must return JSON whose code is 200.
     */
    public void share(final Activity activity, final int platform, SnsInfo info,
            final IShareListener listener) {

        // Bound to the calling thread's Looper, like the auth Handler, so shareFinish runs on the
        // thread that called share.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (listener != null) {
                    switch (msg.what) {
                        case HANDLE_LOAD_SHARE_SUCCESS:
                            listener.shareFinish(true, null, null);
                            break;
                        case HANDLE_LOAD_SHARE_FAIL:
                            // The failure text is msg.obj as a string, or null when the failure
                            // path set none. The third argument is always null here.
                            listener.shareFinish(false, msg.obj == null ? null : msg.obj.toString(), null);
                            break;

                        default:
                            break;
                    }
                }
            }

        };

        SnsListeners.SnsListener mSnsSsoShareListener = new SnsListeners.SnsListener() {

            @Override
            public void onFinish(Object arg) {
                SysLog.info(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onErrorDetail(Object obj):"
                        + (arg == null ? "arg =null" : "arg=" + arg.toString()));
                if (arg != null) {
                    // For WeChat, the result's toString must equal "ok" exactly. For example, "OK"
                    // or "ok " counts as a failure.
                    if (platform == SHARE_PLATFROM_WECHAT_CIRCLE
                            || platform == SHARE_PLATFROM_WECHAT_FRIEND) {
                        if (arg.toString().equals("ok")) {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLE_LOAD_SHARE_SUCCESS;
                            msg.sendToTarget();
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLE_LOAD_SHARE_FAIL;
                            msg.sendToTarget();
                        }
                    } else {
                        try {
                            // For Weibo, optInt returns 0 when "code" is missing, so {"code":200}
                            // succeeds, {} fails, and text that is not JSON goes to the catch
                            // below as a failure.
                            JSONObject jsonObj = new JSONObject(arg.toString());
                            if (jsonObj.optInt("code") == 200) {
                                Message msg = handler.obtainMessage();
                                msg.what = HANDLE_LOAD_SHARE_SUCCESS;
                                msg.sendToTarget();
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = HANDLE_LOAD_SHARE_FAIL;
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLE_LOAD_SHARE_FAIL;
                            msg.sendToTarget();
                            e.printStackTrace();
                            return;
                        }

                    }
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_LOAD_SHARE_FAIL;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onErrorDetail(SnsError obj) {
                SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onErrorDetail(Object obj)", new Exception ("errorCode="+obj.errorCode+";errorMsg="+obj.errorMsg));
                // Code 2004 is reported as WeChat not being installed, and any other code gets the
                // generic share-failed text. Detailed SDK errors therefore always reach the
                // listener with a message.
                if (obj.errorCode == 2004) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_LOAD_SHARE_FAIL;
                    msg.obj = activity.getResources().getString(R.string.friend_page_text_weichat_client_not_installed);
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_LOAD_SHARE_FAIL;
                    msg.obj = activity.getResources().getString(R.string.friend_page_text_share_failed);
                    msg.sendToTarget();
                }
            }

            @Override
            public void onError(Object obj) {
                SysLog.warn(SysLog.SL_MODULE_SPACE, LOG_TAG, "doSnsOauthVerify()->onError(Object obj)", new Exception("obj = " + (obj == null ? "null" : obj.toString())));
                // A null obj becomes a placeholder so that equals() is called on a non-null value.
                // Any text other than "Wechat not installed" posts a failure without a message.
                Object text = obj == null ? "obj = null" : obj;
                if (text.equals("Wechat not installed")) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_LOAD_SHARE_FAIL;
                    msg.obj = activity.getResources().getString(R.string.friend_page_text_weichat_client_not_installed);
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_LOAD_SHARE_FAIL;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress() {

            }
        };

        // Picks the SDK entry point. The default branch does nothing, so an unknown platform
        // produces no callback at all.
        switch (platform) {
            case SHARE_PLATFROM_SINA:
                // Weibo uses direct sharing with a list holding only the "weibo" key.
                List<String> snsList = new ArrayList<String>();
                snsList.add("weibo");
                AugSnsSDK.shareToSnsDirectly(activity, snsList, info, mSnsSsoShareListener);
                break;
            case SHARE_PLATFROM_WECHAT_FRIEND:
                AugSnsSDK.shareToSns(activity, "wechat_friend", info,
                        mSnsSsoShareListener);
                break;
            case SHARE_PLATFROM_WECHAT_CIRCLE:
                AugSnsSDK.shareToSns(activity, "wechat_friend_circle", info,
                        mSnsSsoShareListener);
                break;
            default:
                break;
        }
    }

    /**
     * Builds SnsInfo from a feed item, then hands it to share. A null activity or feed fails at
     * once, on the caller's thread, with "invalid data", and share is not called.
     */
    public void shareFeed(Activity activity, int platform, FeedListItem feed,
            IShareListener listener) {

        if (activity == null || feed == null) {
            if (listener != null) {
                listener.shareFinish(false, "invalid data", null);
            }
            return;
        }
        SnsInfo info = new SnsInfo();
        // The link carries the feed id. Weibo also appends the same link to the post text.
        String link = "http://share.example/index.php?c=share&a=info&id="+feed.getFeedId();
        info.mLink = link;
        String content = feed.getContent();
        // Null or empty content becomes "" so the concatenations below never insert the text
        // "null".
        if (StrUtils.isEmpty(content)) {
            content = "";
        }
        String imageUrl = "";
        // Only the first image of the feed is used. With no images, imageUrl stays the empty
        // string.
        if (feed.getmImageInfoList() != null && feed.getmImageInfoList().size() > 0) {
            imageUrl = feed.getmImageInfoList().get(0).getImageUrl();
        }
        switch (platform) {
            case SHARE_PLATFROM_SINA:
                // Weibo text is the content, then the link, then a fixed mention, joined with no
                // separator between content and link. The title is the app name, and the image is
                // the remote URL.
                info.mContent = content + link + " @ExampleAccount";
                info.mTitle = activity.getResources().getString(R.string.app_name);
                info.mImage = imageUrl;
                break;
            case SHARE_PLATFROM_WECHAT_FRIEND:
            case SHARE_PLATFROM_WECHAT_CIRCLE:
                // WeChat gets a single space instead of empty content, so even a feed with no text
                // sends content that is not empty.
                if (StrUtils.isEmpty(content)) {
                    content = " ";
                }
                info.mContent = content;
                // Friend shares carry no title, while Moments shares reuse the content as the
                // title.
                if (platform == SHARE_PLATFROM_WECHAT_FRIEND) {
                    info.mTitle = null;
                } else {
                    info.mTitle = content;
                }
                if (imageUrl != null) {
                    // WeChat takes only a locally cached copy of the image, found under external
                    // storage at a fixed folder plus the MD5 of the URL. If no such file exists,
                    // mImage stays unset and the share goes out without an image.
                    String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/findball/images/userheader/small/" + MD5Utils.genMD5String(imageUrl);

                    if (FileUtils.isFileExists(localPath)) {
                        info.mImage = localPath;
                    }
                }
                break;
            default:
                break;
        }

        // Platform routing and the listener callback happen in share. A platform outside the three
        // codes leaves the listener uncalled.
        share(activity, platform, info, listener);
    }

    /**
     * Receives share results. errorMsg is null on success and may also be null on failure; data is
     * always null from this class.
     */
    public interface IShareListener {
        public void shareFinish(boolean isSucceed, String errorMsg, Object data);
    }

    /**
     * Receives Weibo auth results. data is null on success and holds either null or a localized
     * error string on failure.
     */
    public interface ISinaAuthListener {
        public void authFinish(boolean isSucceed, Object data);
    }
}
