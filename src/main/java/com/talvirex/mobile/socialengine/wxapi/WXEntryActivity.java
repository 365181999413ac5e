/*
 * Runs a share in two steps. The static share method checks that the WeChat package is installed,
 * keeps the listener in a static field, and starts this activity in the caller's own package with
 * the SnsInfo as an extra. onCreate then builds an ACTION_SEND intent bound to that package,
 * attaching an image stream when one is available, and starts it for a result. onActivityResult
 * turns the result into success or cancel, and report hands it to the stored listener and finishes
 * the activity.
 */
package com.talvirex.mobile.socialengine.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.FileUtils;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;

import java.io.File;

/**
 * Shares to WeChat. The app declares its subclass as {package}.wxapi.WXEntryActivity; it hands
 * the content to the WeChat app with a send intent and reports the outcome: "ok" to onFinish,
 * 2004 "Wechat not installed" or 2008 "Cancel Share" as errors.
 */
public class WXEntryActivity extends Activity {

    /**
     * The package that share probes and that the send intent is bound to.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "wx_type";
    private static final String EXTRA_SNS_INFO = "wx_sns_info";
    /**
     * Request code matched in onActivityResult, so results for other requests are ignored.
     */
    private static final int REQUEST_SHARE = 1;

    /**
     * Listener of the share in progress; one WeChat share runs at a time.
     */
    private static SnsListeners.SnsSsoListener mListener;

    /**
     * type is "wechat_friend" or "wechat_friend_circle".
     */
    public static void share(Activity activity, String type, SnsInfo info, SnsListeners.SnsSsoListener listener) {
        try {
            // Only the presence of the package is checked; when it is missing, 2004 goes to the
            // listener and nothing is started.
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SnsError.onErrorCallback(listener, 2004, "Wechat not installed");
            return;
        }
        mListener = listener;
        Intent intent = new Intent();
        // The class name is built from the caller's package, so it resolves to the subclass
        // declared in the app's own .wxapi package.
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SNS_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance does not build or start the send again.
        if (savedInstanceState != null) {
            return;
        }
        SnsInfo info = getIntent().getParcelableExtra(EXTRA_SNS_INFO);
        if (info == null) {
            finish();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(WECHAT_PACKAGE);
        send.putExtra(Intent.EXTRA_SUBJECT, info.mTitle);
        // join drops empty parts and parts already contained in the text built so far, so a
        // content that repeats the title is sent once.
        send.putExtra(Intent.EXTRA_TEXT, join(info.mTitle, info.mContent, info.mLink));
        File image = imageFile(info);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            send.setType("text/plain");
        }
        try {
            startActivityForResult(send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            // Also reached when the package is installed but starting the send intent throws
            // ActivityNotFoundException.
            report(new SnsError(2004, "Wechat not installed"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // Any result code other than RESULT_CANCELED counts as success and reports "ok".
            report(resultCode == RESULT_CANCELED ? new SnsError(2008, "Cancel Share") : "ok");
        }
    }

    private void report(Object result) {
        // The listener is read and cleared first, so it is called at most once even if report runs
        // again.
        SnsListeners.SnsSsoListener listener = mListener;
        mListener = null;
        if (listener != null) {
            if (result instanceof SnsError) {
                SnsError.onErrorCallback(listener, result);
            } else {
                listener.onFinish(result);
            }
        }
        finish();
    }

    /**
     * The bitmap saved to a file, or the local image file; null for none or a remote image.
     */
    private File imageFile(SnsInfo info) {
        if (info.mBitmap != null) {
            // The bitmap is always written under the fixed name wechat.png in the base path, so
            // each share replaces the previous file.
            String path = FileUtils.getBasePath() + "wechat.png";
            FileUtils.saveFile(info.mBitmap, path);
            return new File(path);
        }
        // Only an existing regular file is used; a remote address fails isFile, gives null, and
        // the share goes out as plain text.
        if (!StrUtils.isEmpty(info.mImage) && new File(info.mImage).isFile()) {
            return new File(info.mImage);
        }
        return null;
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!StrUtils.isEmpty(part) && text.indexOf(part) < 0) {
                // Parts are joined by newlines, and a part found anywhere in the earlier text is
                // skipped. For example ("Cup final", "Cup final", "Join us") gives "Cup
                // final\nJoin us".
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
