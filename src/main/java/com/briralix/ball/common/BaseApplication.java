/*
 * Provides one lazily created shared instance with two services. The first downloads an image over
 * HTTP into a Bitmap and also writes a JPEG copy to a local file when external storage can be
 * reached. The second keeps a per-user search history as one comma-joined string in the settings
 * database. The history methods look up the logged-in user's id on each call and store the value
 * under that id plus the caller's key, so addHistorySearchKeywordByKey writes the string that
 * getHistorySearchListByKey later splits and clearHistorySearchListByKey deletes.
 */
package com.briralix.ball.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication {
    
    private static final String LOG_TAG = BaseApplication.class.getSimpleName();
    
    private static BaseApplication mInstance;
    
    protected BaseApplication() {
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BaseApplication getInstance() {
        
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        
        return mInstance;
    }
    
    /**
     * Returns the decoded image, or null when urlStr is empty, the server does not answer 200, the
     * content length is reported as 0, the bytes don't decode, or any exception or out-of-memory
     * error occurs; localFileName is only used for the copy saved on success.
     */
    public Bitmap imageDownload(String localFileName, String urlStr) {
        
        if (StrUtils.isEmpty(urlStr)) {
            return null;
        }
        
        Bitmap bitmap = null;

        ByteArrayOutputStream outputStream = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 5 seconds and each read up to 60 seconds before an
            // exception ends the download with a null result.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(60 * 1000);  
            conn.setRequestMethod("GET");
            is = conn.getInputStream();  
            if (conn.getResponseCode() == 200) {
                int count = 0;
                int totalCount = conn.getContentLength();
                
                // A length of -1 (unknown) still passes this check, so the body is read until the
                // end of the stream whatever the header says.
                if ((totalCount != 0) && (is != null)) {
                    
                    outputStream = new ByteArrayOutputStream();
                    byte buf[] = new byte[1024];
                    int len;
                    // Copies the body in 1024-byte chunks into memory so that the whole image can
                    // be decoded in one call.
                    while ((len = is.read(buf)) != -1) {
                        count += len;
                        outputStream.write(buf, 0, len);
                    }
                    byte[] byteArray = outputStream.toByteArray();
                    
                    if (byteArray != null) {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    }

                    // The file is written only after a successful decode and only when the card
                    // can be accessed; the result of the save does not change the returned bitmap.
                    if (bitmap != null) {
                        if (FileUtils.isSDCardAvailableToAccess()) {
                            saveFile(bitmap, localFileName);
                        }
                    }
                }
            }
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "imageDownload.1", e);
            bitmap = null;
        } catch (OutOfMemoryError e) {
            Exception ex = new Exception(e != null ? "Out of memory error." : e.getMessage());
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "imageDownload.2", ex);
            bitmap = null;
        } catch (Exception e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "imageDownload.3", e);
            bitmap = null;
        } finally {
            // Runs on every path, success or failure, so the buffer, the connection and the input
            // stream are released even when the download was abandoned.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "imageDownload.2", e);
            }
            
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "imageDownload.3", e);
                }
            }
        }
        

        return bitmap;
    }
    
    /**
     * Creates the target file if it is missing, then writes the bitmap as JPEG at quality 80;
     * returns false if creating or writing fails and true otherwise.
     */
    private boolean saveFile(Bitmap bm, String filePath) throws IOException {
        
        final String savedFileName = filePath;
        
        boolean result = true;
        
        File exportDirPath = new File(savedFileName);
        if (!exportDirPath.exists()) {
            try {
                exportDirPath.createNewFile();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
                return result;
            }
        }
        
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(exportDirPath));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    
    public void clearHistorySearchListByKey(String userKey) {
        int userId = LoginApplication.getInstance().getLoginId();
        SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).delete(userKey, userId);
    }
    
    /**
     * Splits the stored string on commas, skips empty entries and stops once maxKeywordCount items
     * are collected; for stored "a,,b,c" and a max of 2 it returns [a, b], and a max of 0 or less
     * gives an empty list.
     */
    public List<String> getHistorySearchListByKey(int maxKeywordCount, String userKey) {
        List<String> items = new ArrayList<String>();

        int userId = LoginApplication.getInstance().getLoginId();
        String value = SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).getValue(userKey, userId);
        if (!StrUtils.isEmpty(value)) {
            String[] keywords = value.split(",");
            for (int i = 0; i < keywords.length && items.size() <= maxKeywordCount - 1; i++) {
                if (!StrUtils.isEmpty(keywords[i])) {
                    items.add(keywords[i]);
                }
            }
        }
        return items;
    }
    
    /**
     * Stores userInput at the front, followed by the earlier keywords minus empty entries and
     * copies of userInput, so repeating a search moves it to the front; empty input changes
     * nothing.
     */
    public void addHistorySearchKeywordByKey(String userInput, String userKey, int maxKeywordCount) {
        if (!StrUtils.isEmpty(userInput)) {
            int userId = LoginApplication.getInstance().getLoginId();
            String value = SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).getValue(userKey, userId);
            if (!StrUtils.isEmpty(value)) {
                int j = 0;
                String cacheVale = userInput;
                String[] keywords = value.split(",");
                for (int i = 0; i < keywords.length; i++) {
                    // j counts the old entries kept, so up to maxKeywordCount of them follow the
                    // new keyword: with stored "a,b,c", input "b" and a max of 2, the result is
                    // "b,a,c", three entries, of which the reader's own limit returns the first
                    // two.
                    if (j <= maxKeywordCount - 1) {
                        String tmp = keywords[i];
                        if (!StrUtils.isEmpty(tmp) && !userInput.equals(tmp)) {
                            cacheVale += ("," + tmp);
                            j++;
                        }
                    }
                }
                SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(userKey, cacheVale, userId);
            } else {
                SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(userKey, userInput, userId);
            }
        }
    }
}
