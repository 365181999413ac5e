/*
 * Downloads an image over HTTP on a background thread, buffers the whole body in memory and writes
 * it to a local path, reporting progress and the outcome through IFeedBack. The stored URL is
 * first transformed by DataUtils.geneSmallImageOriginUrl. doInBackground returns one of the
 * DOWNLOAD_* codes. onProgressUpdate forwards (stage, value) pairs to the callback. onPostExecute
 * maps the returned code to a callback with a payload, then clears the flag that isRunning reads.
 */
package com.briralix.ball.application.space.work;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackGroundTaskDownloadBigImage extends AsyncTask<Integer, Integer, Integer> {

    /**
     * DOWNLOAD_PREPARE and DOWNLOAD_WORK are progress stages sent first in each publishProgress
     * pair. The other codes are results returned by doInBackground and passed as the callback's
     * second argument.
     */
    public final static int DOWNLOAD_PREPARE = 1;
    public final static int DOWNLOAD_WORK = 2;
    public final static int DOWNLOAD_OK = 3;
    public final static int DOWNLOAD_ERROR = 4;
    public final static int DOWNLOAD_ERROR_NO_SD_CARD = 5;
    public final static int DOWNLOAD_ERROR_NET_WORK_UNVAILABLE = 6;
    public final static String TASK_NAME = BackGroundTaskDownloadBigImage.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private String mImageURL = null;
    private String mLocalPath = null;
    private Context mContext = null;
    /**
     * Set true in the constructor and cleared only at the end of onPostExecute, so isRunning
     * reports true until the result has been delivered.
     */
    private boolean mIsRuning = true;
    private ImageView mIimageView;

    public BackGroundTaskDownloadBigImage(Context context, ImageView imageView, String localPath, String url,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mImageURL = url;
        mLocalPath = localPath;
        mContext = context;
        mIsRuning = true;
        mIimageView = imageView;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        Integer iResult = DOWNLOAD_OK;

        if (mImageURL != null) {
            // The download uses the URL derived from mImageURL, not mImageURL itself.
            String originUrl = DataUtils.geneSmallImageOriginUrl(mImageURL, false);

            InputStream inputStream = null;
            HttpURLConnection connection = null;
            ByteArrayOutputStream bos = null;
            try {
                // Storage is checked before any network work, so nothing is fetched when it could
                // not be saved.
                if (!FileUtils.isSDCardAvailableToAccess()) {
                    iResult = DOWNLOAD_ERROR_NO_SD_CARD;
                    return iResult;
                }
                URL url = new URL(originUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect phase gets a 5000 ms limit here; no read timeout is set.
                connection.setConnectTimeout(5 * 1000);
                inputStream = connection.getInputStream();
                if (connection.getResponseCode() != 200) {
                    iResult = DOWNLOAD_ERROR;
                    return iResult;
                }
                int totalSize = connection.getContentLength();

                // A length of 0 is rejected. getContentLength returns -1 when the length is
                // unknown, which passes this check and is then sent as the total in the
                // DOWNLOAD_PREPARE update.
                if (totalSize == 0 || inputStream == null) {
                    iResult = DOWNLOAD_ERROR;
                    return iResult;
                }

                // download
                publishProgress(DOWNLOAD_PREPARE, totalSize);
                int downLoadSize = 0;
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Progress is the running byte count. For a 2500-byte body read in full 1024-byte
                // chunks, the updates report 1024, 2048, then 2500.
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    downLoadSize += len;
                    publishProgress(DOWNLOAD_WORK, downLoadSize);
                }
                byte[] resultArray = bos.toByteArray();
                if (resultArray != null) {
                    // Storage is checked again because it may have become unavailable during the
                    // download; the whole body stays in memory until this write.
                    if (!FileUtils.isSDCardAvailableToAccess()) {
                        iResult = DOWNLOAD_ERROR_NO_SD_CARD;
                        return iResult;
                    }
                    boolean bSuccess = FileUtils.saveFileFromBytes(resultArray, mLocalPath);
                    if (bSuccess) {
                        iResult = DOWNLOAD_OK;
                    } else {
                        iResult = DOWNLOAD_ERROR;
                    }
                } else {
                    iResult = DOWNLOAD_ERROR;
                }

            } catch (IOException e) {
                // Any IOException, including a MalformedURLException from building the URL or a
                // failed read, is reported as a network failure.
                SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.1", e);
                iResult = DOWNLOAD_ERROR_NET_WORK_UNVAILABLE;
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.2", e);
                }

                // The input stream is closed in its own try, so a failure there is logged
                // separately from the closes above.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        SysLog.warn(SysLog.SL_MODULE_OTHERS, TASK_NAME, "doInBackground.3", e);
                    }
                }

            }
        } else {
            iResult = DOWNLOAD_ERROR;
        }

        return iResult;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (mIFeedBack != null) {
            // Only two-value updates are forwarded: the stage code goes as the second argument and
            // the total size or byte count as the payload.
            if (progress != null && progress.length == 2) {
                mIFeedBack.callBack(true, progress[0], TASK_NAME, progress[1]);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // The first argument is true for the OK, no-SD-card and network results and false for any
        // other code. The payload is the ImageView on success and a localized message otherwise.
        if (mIFeedBack != null) {
            if (result != null) {
                if (result == DOWNLOAD_OK) {
                    mIFeedBack.callBack(true, result, TASK_NAME, mIimageView);
                } else if (result == DOWNLOAD_ERROR_NO_SD_CARD) {
                    mIFeedBack
                            .callBack(true, result, TASK_NAME,
                                    mContext.getString(R.string.common_insert_sd_card));
                } else if (result == DOWNLOAD_ERROR_NET_WORK_UNVAILABLE) {
                    mIFeedBack.callBack(true, result, TASK_NAME,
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
                mIFeedBack
                        .callBack(
                                false,
                                DOWNLOAD_ERROR,
                                TASK_NAME,
                                mContext.getString(R.string.team_image_album_page_toast_download_image_failed));
            }
        }
        mIsRuning = false;
    }

    public boolean isRunning() {
        return mIsRuning;
    }
}
