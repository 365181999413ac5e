/*
 * Signs a user in on the server with a third-party account, off the UI thread, and reports the
 * outcome to an IFeedBack listener. The constructor keeps the third-party id, token, nickname and
 * avatar URL. doInBackground sends them as a LoginSCAuthRequest and then either builds a LoginUser
 * from the collector or stores an error code and message in fields. onPostExecute runs on the UI
 * thread and reads those fields to pick the success or the failure callback. Clearing the listener
 * in the background step suppresses both callbacks.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.application.login.module.LoginUser;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.LoginSCAuthCollector;
import com.briralix.ball.http.request.LoginSCAuthRequest;
import com.briralix.ball.lib.util.DataUtils;

public class LoginSCAuthWorker extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = LoginSCAuthWorker.class.getSimpleName();

    /**
     * Set only on the failure path of doInBackground and read by onPostExecute; otherwise they
     * stay 0 and null.
     */
    private int mErrorCode;
    private String mErrorMsg;
    private IFeedBack mIFeedBack;
    private String mUid;
    private String mToken;
    private String mNickname;
    private String mImageAvatar;

    /**
     * create function
     * 
     * @param uid
     *            third-party user id
     * @param token
     *            third-party token
     * @param nickname
     *            user nickname
     * @param imageAvatar
     *            avatar url
     * @param callBackLis
     *            call back listener
     */
    public LoginSCAuthWorker(String uid, String token, String nickname,
            String imageAvatar,
            IFeedBack callBackLis) {
        this.mIFeedBack = callBackLis;
        mUid = uid;
        mToken = token;
        mNickname = nickname;
        mImageAvatar = imageAvatar;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // request init
        LoginUser sc = null;
        HttpRequest request = new LoginSCAuthRequest(mUid, mToken, mNickname,
                mImageAvatar);
        // response
        LoginSCAuthCollector collector = new LoginSCAuthCollector();
        HttpResponse response = new HttpResponse(collector);
        // The branches below read the response status and the collector's fields once this call
        // returns.
        request.doRequest(response, false);
        // result
        if (response.isRequestNotStarted()) {
            // A request that never started produces no callback at all, because with the listener
            // cleared onPostExecute skips both branches.
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            // Any sc_type other than 1 or 2 still returns this LoginUser with no fields set, so
            // the caller gets a success callback.
            sc = new LoginUser();
            // type 1 returns the full user, type 2 only user and group ids
            if (collector.getSc_type() == 1) {
                sc.setType(collector.getSc_type());
                sc.setToken(collector.getToken());
                sc.setHeadUrl(collector.getUser().getHead_image_url());
                sc.setNickname(collector.getUser().getNickname());
                sc.setNickNamePinyin(collector.getUser().getNickname_pinyin());
                sc.setUserId(collector.getUser().getUser_id());
            } else if (collector.getSc_type() == 2) {
                sc.setType(collector.getSc_type());
                sc.setToken(collector.getToken());
                sc.setUserId(collector.getUser_id());
                sc.setGroupId(collector.getGroup_id());
            }
        } else {
            mErrorCode = collector.getStatus();
            mErrorMsg = collector.getError_msg();
            // When the body carried no message, one is derived from the HTTP status instead.
            if (null == mErrorMsg) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return sc;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            // A non-null result means success. The error code is then 0, and the message slot
            // carries TASK_NAME, the simple class name "LoginSCAuthWorker".
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, mErrorCode, mErrorMsg, null);
            }
        }
    }
}
