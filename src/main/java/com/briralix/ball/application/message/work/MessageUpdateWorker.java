/*
 * Asks MessageApplication to refresh conversations from the server in the background and reports
 * whether it succeeded. doInBackground turns the boolean into an empty string or null, because
 * onPostExecute only tests the result for null.
 */
package com.briralix.ball.application.message.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;

public class MessageUpdateWorker extends AsyncTask<Void, Void, String> {

    private static final String TASK_NAME = MessageUpdateWorker.class.getSimpleName();

    private Context mContext;

    private IFeedBack mIFeedBack;

    private int mLoginId;

    public MessageUpdateWorker(Context context, int loginId, IFeedBack feedBack) {
        mContext = context;
        mLoginId = loginId;
        mIFeedBack = feedBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (MessageApplication.getInstance().getConversationFromServer(mContext, mLoginId)) {
            return "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            // The feedback is called without a null check, so the constructor must be given a
            // non-null IFeedBack.
            mIFeedBack.callBack(true, 0, TASK_NAME, null);
        } else {
            mIFeedBack.callBack(false, 0, TASK_NAME, null);
        }
    }

}
