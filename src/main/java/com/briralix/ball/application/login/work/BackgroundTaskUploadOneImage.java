/*
 * Uploads one image file in the background and reports through an IFeedBack callback. A missing
 * file returns a sentinel string instead of a response. A file outside DataUtils.IMAGE_CAPTURE_URI
 * is first copied to that path; the upload always sends from that path under a fixed file name,
 * and the copy is removed afterwards. A file already at that path is left in place. onPostExecute
 * tells the sentinel from a response by type, then maps status 0, status 200002 and every other
 * status to separate callbacks.
 */
package com.briralix.ball.application.login.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.ImageUploadCollector;
import com.briralix.ball.http.request.ImageUploadRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;

public class BackgroundTaskUploadOneImage extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskUploadOneImage.class.getSimpleName();

    private IFeedBack mIFeedBack = null;
    private String mUploadFile = null;
    /**
     * Returned by doInBackground when the file is missing; onPostExecute compares against it to
     * choose the picture-failed message.
     */
    private static final String CAN_LOAD_IMAGE = "com.briralix.ball.application.login.work.BackgroundTaskUploadOneImage.CAN_LOAD_IMAGE";
    
    public BackgroundTaskUploadOneImage(String uPloadFile, IFeedBack feedback) {
        mIFeedBack = feedback;
        mUploadFile = uPloadFile;
    }

    @Override
    protected Object doInBackground(Integer... arg0) {
        if (!DataUtils.isImageExist(mUploadFile)) {
            return CAN_LOAD_IMAGE;
        }
        // Records whether a temporary copy was made, so that only that copy is removed after the
        // request.
        boolean iScpy = false;
        if (!DataUtils.IMAGE_CAPTURE_URI.getPath().equals(mUploadFile)) {
            iScpy = true;
            FileUtils.copyFile(mUploadFile, DataUtils.IMAGE_CAPTURE_URI.getPath());
        }
        HttpRequest request = new ImageUploadRequest(
                DataUtils.IMAGE_CAPTURE_URI.getPath(), 
                "new_pic_1.jpg");
        BaseCollector collector = new ImageUploadCollector();
        HttpResponse mHttpResponse = new HttpResponse(collector);
        request.doRequest(mHttpResponse, false);
        // The copy is removed once the request returns, whether it succeeded or failed; a file
        // that was already at the capture path is kept.
        if (iScpy) {
            FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
        }
        return mHttpResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (null != mIFeedBack) {
            if (result != null) {
                if (result instanceof String) {
                    if (CAN_LOAD_IMAGE.equals(result)) {
                        mIFeedBack.callBack(false, 0,
                                FindBallApp.getStringByResId(R.string.picture_filter_page_get_picture_failed), null);
                    } else {
                        mIFeedBack.callBack(false, 0, FindBallApp.getContext().getResources().getString(R.string.common_text_unknown_error), null);
                    }
                } else {
                    HttpResponse httpResponse = (HttpResponse) result;
                    if (0 == httpResponse.getStatus()) {
                        mIFeedBack.callBack(true, 0, TASK_NAME, result);
                    } else if (httpResponse.getStatus() == 200002) {
                        mIFeedBack.callBack(false, 200002, "上传失败，图片过大", result);
                    } else {
                        // Other failures use only the status-based text; the collector's own
                        // message is not read here.
                        String errorMsg = DataUtils.getResponseErrorMsg(httpResponse.getStatus());
                        mIFeedBack.callBack(false, 0, errorMsg, result);
                    }
                }
            } else {
                mIFeedBack.callBack(false, 0, FindBallApp.getContext()
                        .getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
    }
}
