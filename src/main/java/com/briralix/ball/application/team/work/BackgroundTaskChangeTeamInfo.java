/*
 * Sends edited group details to the server and returns the qr code url from the reply. The
 * constructor copies the Group's fields into a GroupUpdateParams. doInBackground sends it, parses
 * the reply through a GroupUpdateCollector and, on success, keeps the returned url in a field.
 * onPostExecute passes either that url or an error message to an optional IFeedBack. Unlike the
 * other team tasks it takes no callback state and always reports 0.
 */
package com.briralix.ball.application.team.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupUpdateCollector;
import com.briralix.ball.http.collector.model.GroupUpdateParams;
import com.briralix.ball.http.request.GroupUpdateRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

/**
 * change team's info. after upload the information to server,
 * the server responds with a qr code image url when it receives
 * the request successfully.
 *
 */
public class BackgroundTaskChangeTeamInfo extends AsyncTask<Integer, Integer, Object> {

    private static final String TASK_NAME = BackgroundTaskChangeTeamInfo.class.getSimpleName();

    /**
     * Created with the task, so a null group still leaves params to send, just with no fields
     * copied in.
     */
    private GroupUpdateParams mParams = new GroupUpdateParams();

    private IFeedBack mIFeedBack;

    /**
     * Null until a successful reply sets it.
     */
    private String mQrCodeUrl;

    private String mErrorMsg;
    
    private Group mGroup;
    
    /**
     * @param group {@link Group}
     * @param callback {@link IFeedBack}
     */
    public BackgroundTaskChangeTeamInfo(Group group, IFeedBack callback) {
        mIFeedBack = callback;
        mGroup = group;
        if (mGroup != null) {
            mParams.setCity(mGroup.getCity());
            mParams.setDistrict(mGroup.getDistrict());
            // The boolean is sent as an int: true becomes 1, false 0.
            mParams.setIs_recruiting(mGroup.isRecruiting() ? 1 : 0);
            mParams.setName(mGroup.getName());
            mParams.setProvince(mGroup.getProvince());
            mParams.setSite(mGroup.getSite());
            mParams.setStreet(mGroup.getStreet());
            mParams.setHeader_image_url(mGroup.getHeaderImageUrl());
            mParams.setCover_image_url(mGroup.getCoverImageUrl());
            // The group's profile text goes out under the introduce field.
            mParams.setIntroduce(mGroup.getProfile());
            mParams.setQrcode_image_url(mGroup.getQRcodeUrl());
        }
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new GroupUpdateRequest(mParams);
        Object object = null;
        GroupUpdateCollector collector = new GroupUpdateCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        if (response.isSuccess()) {
            // Taken from the group parsed out of the reply; this value, not the one sent, reaches
            // the callback.
            mQrCodeUrl = collector.getGroup().getQrcode_image_url();
            object = "";
        } else {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return object;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                // on success the qr code url is passed back in place of a message
                mIFeedBack.callBack(true, 0, mQrCodeUrl, null);
            } else {
                // On failure the third argument is the error text, built the same way as in the
                // other tasks.
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }

}
