/*
 * Sends a request through the sender it carries into a response built around its collector, then,
 * if the reply succeeded, runs the follow-up action the bundle names. The only action handled
 * stores a Qiniu upload token and its deadline in the settings database. One shared instance holds
 * the application context.
 */
package com.briralix.ball.http;

import android.content.Context;
import android.os.Bundle;

import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.QiniuTokenCollector;
import com.briralix.ball.http.request.BaseRequest;
import com.briralix.ball.lib.log.SysLog;

/**
 * Runs a BaseRequest and then performs the action the bundle names with the successful reply.
 */
public class HttpHelper {

    private static final String LOG_TAG = HttpHelper.class.getSimpleName();

    /**
     * Qiniu tokens are stored under this login id, as ImageManager reads them.
     */
    private static final int COMMON_LOGIN_ID = 999;

    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static HttpHelper mInstance = null;

    private Context mContext;

    private HttpHelper(Context context) {
        // The application context is kept rather than the one passed in, so the long-lived
        // instance does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static HttpHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpHelper(context);
        }
        return mInstance;
    }

    /**
     * Sends the request on the calling thread and returns its response.
     */
    public HttpResponse request(BaseRequest request, Bundle bundle) {
        HttpResponse response = new HttpResponse(request.getCollector());
        request.getRequest().doRequest(response);
        if (response.isSuccess() && bundle != null) {
            // A bundle without the key gives 0, which matches no action, so the response is just
            // returned.
            int action = bundle.getInt(HttpConstants.HTTP_BUNDLE_POST_ACTION_KEY);
            if (action == HttpConstants.HTTP_BUNDLE_POST_ACTION_VALUE_GET_QINIU_TOKEN) {
                saveQiniuToken(response.getCollector());
            }
        }
        return response;
    }

    /**
     * Stores the token and its deadline (milliseconds) under the public or private keys.
     */
    private void saveQiniuToken(BaseCollector collector) {
        // A reply parsed into any other collector type stores nothing.
        if (!(collector instanceof QiniuTokenCollector)) {
            return;
        }
        QiniuTokenCollector tokenCollector = (QiniuTokenCollector) collector;
        if (tokenCollector.getToken() == null) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "saveQiniuToken", new Exception(
                    "no token in the reply"));
            return;
        }
        // One flag picks both keys, so the token and its deadline always land in the same public
        // or private pair.
        boolean isPublic = tokenCollector.isPublic();
        SettingDatabaseHelper setting = SettingDatabaseHelper.getInstatnce(mContext);
        setting.insertWithCheck(isPublic ? SettingDatabaseHelper.QINIU_UPLOAD_TOKEN_PUBLIC
                : SettingDatabaseHelper.QINIU_UPLOAD_TOKEN_PRIVATE, tokenCollector.getToken(),
                COMMON_LOGIN_ID);
        setting.insertWithCheck(isPublic ? SettingDatabaseHelper.QINIU_DEADLINE_PUBLIC
                : SettingDatabaseHelper.QINIU_DEADLINE_PRIVATE,
                String.valueOf(tokenCollector.getDeadline()), COMMON_LOGIN_ID);
    }
}
