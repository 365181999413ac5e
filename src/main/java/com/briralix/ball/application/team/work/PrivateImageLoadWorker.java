/*
 * Downloads one user's private image over HTTP into memory on a background thread, saves it to a
 * local path, and reports the outcome to an IFeedBack callback. doInBackground reduces each
 * outcome to one of the DOWNLOAD_* status codes. onPostExecute then turns that code into a success
 * flag and a localized message for the callback. The context, target path, user id and callback
 * are fixed in the constructor, so each instance serves one download, and as an AsyncTask it can
 * be executed only once.
 */
package com.briralix.ball.application.team.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PrivateImageLoadWorker extends
        AsyncTask<Integer, Integer, Integer> {

    private Context mContext;

    private IFeedBack mIFeedBack;

    /**
     * The same id is sent as both the login user and the member parameter of the request URL.
     */
    private int mUserId;

    private String mLocalPath;

    public static final int DOWNLOAD_PREPARE = 1;

    public static final int DOWNLOAD_WORK = 2;

    /**
     * Only this code leads to a successful callback; codes 5 and 6 get their own messages, and
     * every other code, including 4 and a null result, gets the generic download-failed message.
     */
    public static final int DOWNLOAD_OK = 3;

    public static final int DOWNLOAD_ERROR = 4;

    public static final int DOWNLOAD_ERROR_NO_SD_CARD = 5;

    public static final int DOWNLOAD_ERROR_NET_WORK_UNVAILABLE = 6;

    public static final String TASK_NAME = PrivateImageLoadWorker.class
            .getSimpleName();

    public PrivateImageLoadWorker(Context context, String mLocalPath,
            int mUserId, IFeedBack iFeedBack) {
        super();
        mIFeedBack = iFeedBack;
        this.mUserId = mUserId;
        this.mLocalPath = mLocalPath;
        mContext = context;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // The execute arguments are never read; the request depends only on the constructor
        // fields.
        String imagePath = "http://api.example/api.php?op=findball&path=/image/info_private/&login_user_id="
                + mUserId + "&member_id=" + mUserId;
        int fileSize = 0;
        int downLoadSize = 0;
        // Every branch below assigns a status before a normal return, so this initial value is
        // never the one returned.
        Integer downLoadStatus = DOWNLOAD_ERROR_NO_SD_CARD;

        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        URL url = null;

        try {
            // Only download when the SD card can be written
            if (FileUtils.isSDCardAvailableToAccess()) {

                // Create connection
                url = new URL(imagePath);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Bounds only the connection setup, to 5000 ms.
                urlConnection.setConnectTimeout(5 * 1000);
                // The stream is opened before the status check, so an error status that makes
                // HttpURLConnection throw here is reported through the IOException branch as
                // DOWNLOAD_ERROR_NET_WORK_UNVAILABLE rather than DOWNLOAD_ERROR.
                inputStream = urlConnection.getInputStream();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Get download image size
                    fileSize = urlConnection.getContentLength();

                    // getContentLength returns -1 when the server sends no length, and -1 passes
                    // this test, so only an explicit zero length is rejected.
                    if (fileSize != 0 && inputStream != null) {
                        outputStream = new ByteArrayOutputStream();

                        // Use byte array buffer
                        byte[] buffer = new byte[1024];
                        int readLength = 0;

                        // Read the image into memory, counting downloaded bytes
                        while ((readLength = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, readLength);
                            downLoadSize += readLength;
                        }

                        // Write image to local
                        byte[] imageByteArray = outputStream.toByteArray();
                        if (imageByteArray != null) {

                            // The card is checked again because the download takes time, so a card
                            // lost in the meantime reports the no-SD-card status instead of a
                            // failed write.
                            if (FileUtils.isSDCardAvailableToAccess()) {
                                boolean isSaveOK = FileUtils.saveFileFromBytes(
                                        imageByteArray, mLocalPath);
                                if (isSaveOK) {
                                    downLoadStatus = DOWNLOAD_OK;
                                } else {
                                    downLoadStatus = DOWNLOAD_ERROR;
                                }
                            } else {
                                downLoadStatus = DOWNLOAD_ERROR_NO_SD_CARD;
                            }

                        } else {
                            downLoadStatus = DOWNLOAD_ERROR;
                        }

                    } else {
                        downLoadStatus = DOWNLOAD_ERROR;
                    }
                } else {
                    downLoadStatus = DOWNLOAD_ERROR;
                }
            } else {
                downLoadStatus = DOWNLOAD_ERROR_NO_SD_CARD;
            }
        } catch (IOException e) {
            // Malformed URLs, connection failures, timeouts and read errors all end here and are
            // reported as a network problem.
            SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.1", e);
            downLoadStatus = DOWNLOAD_ERROR_NET_WORK_UNVAILABLE;
        } finally {
            // The buffer and the connection are released in one try, and the input stream is
            // closed in its own try, so a failure there is only logged and never changes the
            // returned status.
            try {
                // Release the resources
                if (outputStream != null) {
                    outputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            } catch (IOException e) {
                SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.2", e);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.3", e);
                }
            }
        }

        return downLoadStatus;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                if (result == DOWNLOAD_OK) {
                    mIFeedBack.callBack(true, result, TASK_NAME, null);
                } else if (result == DOWNLOAD_ERROR_NO_SD_CARD) {
                    mIFeedBack.callBack(false, result, TASK_NAME,
                            mContext.getString(R.string.common_insert_sd_card));
                } else if (result == DOWNLOAD_ERROR_NET_WORK_UNVAILABLE) {
                    mIFeedBack
                            .callBack(
                                    false,
                                    result,
                                    TASK_NAME,
                                    mContext.getString(R.string.common_text_can_not_connect_to_sever));
                } else {
                    mIFeedBack
                            .callBack(
                                    false,
                                    result,
                                    TASK_NAME,
                                    mContext.getString(R.string.team_image_album_page_toast_download_image_failed));
                }
            } else {
                // A null status is reported with the DOWNLOAD_ERROR code and the generic failure
                // message.
                mIFeedBack
                        .callBack(
                                false,
                                DOWNLOAD_ERROR,
                                TASK_NAME,
                                mContext.getString(R.string.team_image_album_page_toast_download_image_failed));
            }
        }

    }

}
