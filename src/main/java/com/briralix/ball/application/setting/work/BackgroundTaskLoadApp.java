/*
 * Downloads a file over HTTP on an AsyncTask worker thread, saves it to a local path and reports
 * the outcome to an IFeedBack listener. doInBackground deletes any earlier file at the path and
 * then calls appDownload. appDownload buffers the whole response in memory, publishes progress in
 * steps of at least five percent, and writes the bytes with saveFile when external storage is
 * accessible. Progress reaches the listener with code 1, and the final result with code 0.
 */
package com.briralix.ball.application.setting.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackgroundTaskLoadApp extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME  = BackgroundTaskLoadApp.class.getSimpleName();
    private String             mUrl;
    private String             mFilePath;
    private IFeedBack          mIFeedBack;
    private String             mErrorMsg;

    public BackgroundTaskLoadApp(Context context, String url, String filePath,
            IFeedBack iFeedBack) {
        mUrl = url;
        mFilePath = filePath;
        mIFeedBack = iFeedBack;
        // The message is resolved here, so the task never keeps the Context.
        mErrorMsg = context.getResources().getString(R.string.setting_text_app_load_failed);
    }

    @Override
    protected Object doInBackground(Integer... params) {
        File myFile = new File(mFilePath);
        // Removes an earlier copy, so a failed download does not leave that old file at the path.
        if (myFile.exists()) {
            myFile.delete();
        }

        return appDownload(mFilePath, mUrl);
    }

    /**
     * A null result means failure; any non-null value, including the empty string from
     * appDownload, means success.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }

    /**
     * Returns "" on success and null on every failure, including a non-200 response, which skips
     * the body and leaves isSucc false.
     */
    private String appDownload(String localPath, String serverUrl) {
        URL url;
        HttpURLConnection conn;
        InputStream input = null;
        ByteArrayOutputStream bos = null;
        byte[] fileData = null;
        boolean isSucc = false;
        try {
            url = new URL(serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(60*1000);
            conn.setRequestMethod("GET");
            input = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int fileSize = conn.getContentLength();
                int len = 0;
                // A reported length of zero returns null at once, without touching the file.
                if (fileSize != 0 && input != null) {
                    bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int position = 0;
                    int download_precent = 0;

                    while ((len = input.read(buf)) != -1) {

                        // Sum it and show the download percent
                        position += len;
                        bos.write(buf, 0, len);
                        // The percent comes from bytes read so far over the Content-Length, for
                        // example 51200 of 1024000 gives 5. Progress is only published when it has
                        // moved at least five points past the last value sent.
                        int temp = (int) (((double) position / (double) fileSize) * 100);
                        if ((temp - download_precent) >= 5) {
                            download_precent = temp;
                            publishProgress(download_precent);
                        }
                    }
                    fileData = bos.toByteArray();

                    // If external storage cannot be accessed, the data is discarded and the method
                    // returns null.
                    if (fileData != null && FileUtils.isSDCardAvailableToAccess()) {
                        isSucc = saveFile(fileData, localPath);
                    }
                } else {
                    return null;

                }
            }

        } catch (IOException ex) {
            SysLog.warn(SysLog.SL_MODULE_SETTING, TASK_NAME,
                    "appDownload(String localPath, String serverUrl)", ex);
            return null;
        } catch (OutOfMemoryError ex) {
            SysLog.error(SysLog.SL_MODULE_SETTING, TASK_NAME,
                    "appDownload(String localPath, String serverUrl)", new Exception(
                            "Out Of Memory Error"));
            return null;
        } finally {
            // The finally block runs on the early returns as well, so both streams are closed on
            // every path.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    SysLog.warn(SysLog.SL_MODULE_SETTING, TASK_NAME,
                            "appDownload(String localPath, String serverUrl)", ex);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_SETTING, TASK_NAME,
                            "appDownload(String localPath, String serverUrl)", e);
                }
            }
        }
        if (isSucc) {
            return "";
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mIFeedBack != null && values != null) {
            // Code 1 marks a progress update, and values[0] is the percent just published.
            mIFeedBack.callBack(true, 1, TASK_NAME, values[0]);
        }
    }

    /**
     * Creates missing parent directories and the file, then overwrites its contents. Returns false
     * if creation or writing throws.
     */
    private boolean saveFile(byte[] data, String fileName) throws IOException {
        File exportDirPath = new File(fileName);

        if (!exportDirPath.exists()) {
            // create the file
            try {
                exportDirPath.getParentFile().mkdirs();
                exportDirPath.createNewFile();
            } catch (IOException e) {
                SysLog.warn(SysLog.SL_MODULE_SETTING, TASK_NAME, "saveFile(byte[] data, String fileName)",
                        e);
                return false;
            }
        }

        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            fout.write(data);
            fout.close();
            // the package installer reads the file by its path: it may read it and pass its folders
            exportDirPath.setReadable(true, false);
            exportDirPath.getParentFile().setExecutable(true, false);
            exportDirPath.getParentFile().getParentFile().setExecutable(true, false);
            return true;
        } catch (Exception e) {
            SysLog.warn(SysLog.SL_MODULE_SETTING, TASK_NAME, "saveFile(byte[] data, String fileName)",
                    e);
        }

        return false;
    }

}
