/*
 * Uploads local image files to Qiniu storage, links uploaded QR codes to groups and challenges,
 * and downloads images through a background task. An upload first checks that the file exists,
 * then compares the upload-token deadline in the settings database with the current time. When the
 * deadline has passed, it asks the server for a new token on a worker thread, and a Handler on the
 * caller's thread continues the upload from there. The upload itself reads the token from the
 * settings database, sends the file under a generated key, and reports a URL built from the
 * returned key. The QR code methods chain that upload with a server-side or database update and
 * report through the same IUploadBack.
 */
package com.briralix.ball.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.work.ChallengeUpdateWorker;
import com.briralix.ball.application.dashboard.work.BackGroundTaskGetImage;
import com.briralix.ball.application.login.work.BackgroundTaskUploadOneImage;
import com.briralix.ball.application.team.work.BackgroundTaskChangeTeamInfo;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.http.HttpConstants;
import com.briralix.ball.http.HttpHelper;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.RequestFactory;
import com.briralix.ball.http.collector.ImageUploadCollector;
import com.briralix.ball.http.request.BaseRequest;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.qiniu.auth.JSONObjectRet;
import com.briralix.ball.lib.qiniu.io.IO;
import com.briralix.ball.lib.qiniu.io.PutExtra;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps no mutable instance state, so one shared instance serves every caller.
 */
public class ImageManager {

    private final static String LOG_TAG = ImageManager.class.getSimpleName();

    private static ImageManager mInstance = null;

    /* Key used to sign the qiniu token request */
    private static final String mHexData = "qiniuToken";
    /**
     * Token and deadline settings are stored under this fixed id rather than a user's login id, so
     * every account on the device shares them.
     */
    private final static int COMMON_LOGIN_ID = 999;

    /**
     * The only message code that the token Handler acts on.
     */
    private final int HANDLER_CODE_GENE_QINIU_TOKEN = 1;

    public static ImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageManager();
        }
        return mInstance;
    }

    /**
     * Uploads the QR image to the public bucket, sets its URL on the group loaded from the
     * database, and runs the team-info change task. The result is a failure if the upload fails,
     * the group is missing, the task fails, or the group is missing when it is read again.
     */
    public void updateGroupQrCode(final Context context, String qrcodeLocalPath,
            final int groupId, final int loginId, final IUploadBack uploadBack) {

        IUploadBack qrCodeUploadBack = new IUploadBack() {

            @Override
            public void onComplete(boolean isSucceed, String msg, final UploadResult result) {

                if (isSucceed && result != null) {
                    final String qrImageUrl = result.getImageUrl();

                    // get the group data from database
                    final Group group = GroupDatabaseHelper.getInstatnce(context)
                            .getGroupInfoByGroupId(groupId, loginId);
                    // A group missing from the database ends the flow with an empty message, and
                    // no server update is attempted.
                    if (group == null) {
                        if (uploadBack != null) {
                            uploadBack.onComplete(false, "", null);
                        }
                        return;
                    }

                    // update team info
                    group.setQRcodeUrl(qrImageUrl);
                    BackgroundTaskChangeTeamInfo task = new BackgroundTaskChangeTeamInfo(group,
                            new IFeedBack() {

                                @Override
                                public void callBack(boolean isSucceed, int state, String msg,
                                        Object data) {

                                    if (isSucceed) {
                                        
                                        // get the newest group data from database
                                        Group group = GroupDatabaseHelper
                                                .getInstatnce(context).getGroupInfoByGroupId(
                                                        groupId, loginId);
                                        if (group == null) {
                                            if (uploadBack != null) {
                                                uploadBack.onComplete(false, "", null);
                                            }
                                            return;
                                        }

                                        // override newest QR code url
                                        group.setQRcodeUrl(qrImageUrl);
                                        GroupDatabaseHelper.getInstatnce(FindBallApp.getContext())
                                                .update(group);
                                        if (uploadBack != null) {
                                            // Success passes the original upload result through,
                                            // so the caller receives the new image URL.
                                            uploadBack.onComplete(true, "", result);
                                        }
                                    } else {
                                        if (uploadBack != null) {
                                            uploadBack.onComplete(false, msg, null);
                                        }
                                    }
                                }
                            });
                    task.execute(100);
                } else {
                    if (uploadBack != null) {
                        uploadBack.onComplete(false, msg, null);
                    }
                }
            }
        };

        uploadImage(context, qrcodeLocalPath, qrCodeUploadBack);
    }

    // Note : first you should create a challenge,then you can retrieve the challenge id for updateChallengeQrCode.
    public void updateChallengeQrCode(final Context context, String qrcodeLocalPath,
            final int challengeId, final int loginId, final IUploadBack uploadBack) {

        IUploadBack qrCodeUploadBack = new IUploadBack() {

            @Override
            public void onComplete(boolean isSucceed, String msg, final UploadResult result) {

                if (isSucceed && result != null) {
                    final String qrCodeImageUrl = result.getImageUrl();

                    ChallengeUpdateWorker task = new ChallengeUpdateWorker(context, challengeId,
                            loginId, qrCodeImageUrl, new IFeedBack() {
                                @Override
                                public void callBack(boolean isSucceed, int state, String msg,
                                        Object data) {
                                    if (isSucceed) {
                                        if (uploadBack != null) {
                                            uploadBack.onComplete(true, "", result);
                                        }
                                    } else {
                                        if (uploadBack != null) {
                                            uploadBack.onComplete(false, msg, null);
                                        }
                                    }
                                }
                            });
                    task.execute();
                } else {
                    if (uploadBack != null) {
                        uploadBack.onComplete(false, msg, null);
                    }
                }

            }
        };
        uploadImage(context, qrcodeLocalPath, qrCodeUploadBack);
    }

    /**
     * Uploads to the public bucket. A missing, empty or non-file path fails at once with the
     * not-existed message.
     */
    public void uploadImage(final Context context, final String localPath,
            final IUploadBack uploadBack) {

        if (!StrUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            uploadImage2Qiniu(context, localPath, true, uploadBack);
        } else {
            if (uploadBack != null) {
                uploadBack.onComplete(false, context.getResources().getString(
                        R.string.common_text_file_is_not_existed), null);
            }
        }
    }

    /**
     * Same as uploadImage, except that it uses the private bucket and its token and deadline.
     */
    public void uploadImageFromPrivateAPI(final Context context, final String localPath,
            final IUploadBack uploadBack) {

        if (!StrUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            uploadImage2Qiniu(context, localPath, false, uploadBack);
        } else {
            if (uploadBack != null) {
                uploadBack.onComplete(false, context.getResources().getString(
                        R.string.common_text_file_is_not_existed), null);
            }
        }

    }

    /*
     * check the qiniu token is valid or not.
     */
    public boolean isQiniuTokenValid(Context context, boolean mIsPublicImage) {
        boolean isTokenValid = false;
        String expiredTime = null;

        // retrieve expire time from database
        if (mIsPublicImage) {
            expiredTime = SettingDatabaseHelper.getInstatnce(context).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.deadline.public", COMMON_LOGIN_ID);
        } else {
            expiredTime = SettingDatabaseHelper.getInstatnce(context).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.deadline.private", COMMON_LOGIN_ID);
        }
        // check expire time
        if (!StrUtils.isEmpty(expiredTime)) {
            long currentTime = new DateTime().getTime();
            if (currentTime < Long.valueOf(expiredTime)) {
                isTokenValid = true;
            }
        }
        return isTokenValid;
    }

    /**
     * Requests a new upload token on a new thread and reports back on the caller's thread through
     * a Handler. Success is reported with a null result, because this method stores nothing
     * itself. uploadImagetoQiniu later reads the token from the settings database.
     */
    public void geneQiniuToken(final Context context, final boolean mIsPublicImage,
            final IUploadBack uploadBack) {
        Handler handler = new Handler() {
            public void handleMessage(Message message) {

                switch (message.what) {
                    case HANDLER_CODE_GENE_QINIU_TOKEN:
                        // Only a String in obj is treated as a failure. A null obj, or one of any
                        // other type, is reported as success.
                        Object obj = message.obj;
                        String errormsg = null;
                        if (obj != null && obj instanceof String) {
                            errormsg = obj.toString();
                            if (uploadBack != null) {
                                uploadBack.onComplete(false, errormsg, null);
                            }
                        } else {
                            if (uploadBack != null) {
                                uploadBack.onComplete(true, "", null);
                            }
                        }
                        break;
                }
            }
        };


        // The sign value is the MD5 of the constant, the app version, the constant, the device id
        // and the constant, joined in that order. It is sent together with the constant itself in
        // the token request.
        final String signKeyMD5 = MD5Utils.encryptToMd5(ImageManager.mHexData
                + FindBallApp.getAppVersion() + ImageManager.mHexData + FindBallApp.getDeviceId_2()
                + ImageManager.mHexData);

        Thread getQiniuTokenThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The bundle tags this request with the token action for HttpHelper.request.
                bundle.putInt(HttpConstants.HTTP_BUNDLE_POST_ACTION_KEY,
                        HttpConstants.HTTP_BUNDLE_POST_ACTION_VALUE_GET_QINIU_TOKEN);

                HttpHelper httphelper = HttpHelper.getInstance(context);
                BaseRequest httpRequest = RequestFactory.newQiniuTokenRequest(context,
                        ImageManager.mHexData, signKeyMD5, mIsPublicImage);

                // The request runs on this background thread, so the network call stays off the
                // thread that created the Handler.
                HttpResponse httpResponse = httphelper.request(httpRequest, bundle);
                if (httpResponse.getCollector().isSuccessful()) {
                    message.what = HANDLER_CODE_GENE_QINIU_TOKEN;
                    message.obj = null;
                    handler.sendMessage(message);
                } else {
                    message.what = HANDLER_CODE_GENE_QINIU_TOKEN;
                    message.obj = httpResponse.getCollector().getErrorMsg();
                    handler.sendMessage(message);
                }

            }
        });
        getQiniuTokenThread.start();
    }

    /**
     * Returns false at once for an empty URL without calling uploadBack. Otherwise it starts
     * BackgroundTaskUploadOneImage, returns true, and delivers the server's image URL later
     * through uploadBack.
     */
    private boolean uploadImage2FindballServer(Context context, String imageUrl, final int loginId,
            final IUploadBack uploadBack) {
        // check parameter validation
        if (StrUtils.isEmpty(imageUrl)) {
            return false;
        } else {
            BackgroundTaskUploadOneImage task = new BackgroundTaskUploadOneImage(imageUrl,
                    new IFeedBack() {

                        @Override
                        public void callBack(boolean taskSucceed, int state, String msg, Object data) {

                            if (uploadBack != null) {
                                if (taskSucceed) {
                                    // On success this assumes the task's data is an HttpResponse
                                    // whose collector is an ImageUploadCollector.
                                    HttpResponse response = (HttpResponse) data;
                                    ImageUploadCollector collector = (ImageUploadCollector) response
                                            .getCollector();
                                    UploadResult uploadResult = new UploadResult();
                                    uploadResult.setImageUrl(collector.getImage_url());
                                    uploadBack.onComplete(taskSucceed, msg, uploadResult);
                                } else {
                                    uploadBack.onComplete(taskSucceed, msg, null);
                                }
                            }
                        }
                    });

            task.execute();
            return true;
        }
    }
    
    /**
     * There should check the token is valid or not. <br>
     * If not, get the new token and set the result listener. <br>
     * If yes, direct to start up the task of upload image to qiniu.
     * @param context
     * @param localPath
     * @param isPublic
     * @param uploadBack
     */
    private void uploadImage2Qiniu(final Context context, final String localPath,
            final boolean isPublic, final IUploadBack uploadBack) {
        // An empty path and a path that is not a file both end with the same not-existed message.
        // The check repeats the one done by the public entry points, so this method also stands on
        // its own.
        if (!StrUtils.isEmpty(localPath)) {

            File file = new File(localPath);
            if (file.isFile()) {
                // When the deadline has passed, the upload waits for the token request. It then
                // continues inside that callback, which runs on the thread that started the
                // upload.
                if (!isQiniuTokenValid(context, isPublic)) {
                    // create the new token to access the qiniu api
                    geneQiniuToken(context, isPublic, new IUploadBack() {
                        
                        @Override
                        public void onComplete(boolean isSucceed, String errorMsg, UploadResult result) {
                            
                            if(isSucceed){
                                uploadImagetoQiniu(context, localPath, isPublic, uploadBack);
                            }else{
                                if (uploadBack != null) {
                                    uploadBack.onComplete(false, errorMsg, null);
                                }
                            }
                        }
                    });
                } else {
                    uploadImagetoQiniu(context, localPath, isPublic, uploadBack);
                }
            } else {
                if (uploadBack != null) {
                    uploadBack.onComplete(false, context.getResources().getString(
                            R.string.common_text_file_is_not_existed), null);
                }
            }
        } else {
            if (uploadBack != null) {
                uploadBack.onComplete(false, context.getResources().getString(
                        R.string.common_text_file_is_not_existed), null);
            }
        }
    }

    /**
     * Reads the stored upload token for the chosen bucket and sends the file to Qiniu under a
     * newly generated key. On success it reports a URL made from the bucket's host and the key
     * that Qiniu returned.
     */
    private void uploadImagetoQiniu(final Context context, final String localPath,
            final boolean mIsPublicImage, final IUploadBack uploadBack) {
        String mUpToken = null;
        if (mIsPublicImage) {
            mUpToken = SettingDatabaseHelper.getInstatnce(context).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.upload.token.public", COMMON_LOGIN_ID);
        } else {
            mUpToken = SettingDatabaseHelper.getInstatnce(context).getValue(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.upload.token.private", COMMON_LOGIN_ID);
        }

        // use the format of upload image[eg. jpg]
        String mKey = String.valueOf(System.currentTimeMillis());
        // Math.random() is in [0,1), so this value is in [1000,9999] and always has four digits.
        int radomIdentification = (int) (Math.random() * 9000 + 1000);
        mKey += radomIdentification + ".jpg";

        PutExtra mPutExtra = new PutExtra();
        // An empty parameter map is sent, so the upload carries no extra custom fields.
        mPutExtra.params = new HashMap<String, String>();
        File file = new File(localPath);
        IO.putFile(context, mUpToken, mKey, Uri.fromFile(file), mPutExtra, new JSONObjectRet() {

            public void onProcess(long current, long total) {

            }

            public void onSuccess(JSONObject resp) {
                String hash = resp.optString("hash", "");
                String key = resp.optString("key", "");
                String xa = resp.optString("x:a", "");
                String returnCallBackUrl = null;
                if (mIsPublicImage) {
                    // The host depends only on the bucket flag, and the path is the key from
                    // Qiniu's response. An empty string is used if the response has no key.
                    returnCallBackUrl = "http://img.example/" + key;
                } else {
                    returnCallBackUrl = "http://img-private.example/" + key;
                }

                Log.i(LOG_TAG, resp.toString());

                if (uploadBack != null) {
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.setImageUrl(returnCallBackUrl);
                    uploadBack.onComplete(true, "", uploadResult);
                }

            }

            public void onFailure(Exception ex) {
                // The exception goes only to the log. The caller receives the localized generic
                // upload-failed text instead.
                SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "", ex);
                if (uploadBack != null) {
                    uploadBack.onComplete(false, context.getResources().getString(
                            R.string.common_upload_picture_failed), null);
                }
            }
        });
    }

    /**
     * Fails at once, through the application context's resources, when images cannot be loaded or
     * when the URL or local path is empty. Otherwise BackGroundTaskGetImage runs, and its result
     * counts as success only when the task succeeds and returns a Bitmap. A task that succeeds
     * without a Bitmap is reported as a failure with the task's message.
     */
    public void downloadImage(String localPath, String imageUrl, boolean isThumb, final IDownloadBack downloadBack) {
        // check parameters validation
        if (!DataUtils.canLoadImages() || StrUtils.isEmpty(imageUrl)
                || StrUtils.isEmpty(localPath)) {
            if (downloadBack != null) {
                downloadBack.onComplete(
                        false,
                        FindBallApp
                                .getContext()
                                .getResources()
                                .getString(
                                        R.string.common_text_image_url_is_null_or_sdcard_unavailabe),
                        null);
            }
        } else {
            BackGroundTaskGetImage task = new BackGroundTaskGetImage(localPath, imageUrl, isThumb,
                    new IFeedBack() {

                        @Override
                        public void callBack(boolean taskSucceed, int state, String msg, Object data) {
                            if (taskSucceed) {
                                if (data != null && data instanceof Bitmap) {
                                    Bitmap bitmap = (Bitmap) data;
                                    if (downloadBack != null) {
                                        downloadBack.onComplete(taskSucceed, "", bitmap);
                                    }
                                } else {
                                    if (downloadBack != null) {
                                        downloadBack.onComplete(false, msg, null);
                                    }
                                }
                            } else {
                                if (downloadBack != null) {
                                    downloadBack.onComplete(false, msg, null);
                                }
                            }
                        }
                    },0);
            task.execute();
        }
    }
}
