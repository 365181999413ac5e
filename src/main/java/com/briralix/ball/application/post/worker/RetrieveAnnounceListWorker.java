/*
 * Fetches a page of up to 20 announces for a group and mirrors it into the local announce table. A
 * latest request asks from sync time 0 and first clears the group's stored announces. A history
 * request instead resumes from a sync time saved per group and login under a settings key. After
 * every successful response, the server's end sync time is saved under that key, so the next
 * history call continues from there. IFeedBack receives the HttpResponse on success or null on
 * failure.
 */
package com.briralix.ball.application.post.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.AnnounceListInfoCollector;
import com.briralix.ball.http.collector.model.AnnounceCollector;
import com.briralix.ball.http.request.AnnounceListRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAnnounceListWorker extends AsyncTask<Void, Integer, Object> {
    private static final String TASK_NAME = RetrieveAnnounceListWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private String mErrorMsg;

    /**
     * Stays 0 for latest requests, and also when no saved time exists for the group.
     */
    private long mLastSyncTime = 0;
    private Context mContext;
    private int mGroupId;
    private int mLoginId;
    private boolean mIsLatest;

    public RetrieveAnnounceListWorker(Context context, int loginId, int groupId, boolean isLatest, IFeedBack iFeedBack) {
        mContext = context;
        mLoginId = loginId;
        mGroupId = groupId;
        mIsLatest = isLatest;
        mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (!mIsLatest) {
            // The setting is a map from group id to the saved time as text. A missing map or a
            // missing group leaves the time at 0, and a stored value that is not a number makes
            // Long.valueOf throw NumberFormatException.
            Map<Integer, String> map = SettingDatabaseHelper.getInstatnce(mContext).getValue(
                    mLoginId, "history_announce_request_lastSyncTime");
            String time = null;
            if (map != null) {
                if (map.containsKey(mGroupId)) {
                    time = map.get(mGroupId);
                }
            }
            if (time != null) {
                mLastSyncTime = Long.valueOf(time);
            }
        }

        // The third argument sets the page size to 20.
        HttpRequest request = new AnnounceListRequest(mLastSyncTime, mIsLatest, 20);
        AnnounceListInfoCollector collector = new AnnounceListInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else if (response.isSuccess()) {
            List<AnnounceCollector> list = collector.getAnnounceList();
            if (mIsLatest) {
                // Clears this login's stored announces for the group before the fresh page is
                // inserted, so this step must come before the loop.
                AnnounceDatabaseHelper.getInstatnce(mContext).deleteAnnounceByGroupId(mGroupId, mLoginId);
            }
            if (list != null && list.size() > 0) {
                // Each server announce is copied field by field into a new Announce; entries whose
                // announce is null are skipped.
                for (AnnounceCollector announceCollector : list) {
                    Announce ann = new Announce();
                    Announce serverAnn = announceCollector.getAnnounce();
                    if (serverAnn != null) {
                        ann.setAnnounceId(serverAnn.getAnnounceId());
                        ann.setGroupId(serverAnn.getGoupId());
                        ann.setCreatorId(serverAnn.getCreatorId());
                        ann.setContent(serverAnn.getContent());
                        ann.setCommentCount(serverAnn.getCommentCount());
                        ann.setIsHistory(serverAnn.isHistory());
                        ann.setCreatedTime(serverAnn.getCreatedTime());
                        ann.setUpdatedTime(serverAnn.getUpdatedTime());

                        // The login id stored here comes from LoginApplication's current login.
                        ann.setLoginId(LoginApplication.getInstance().getLoginId());

                        // The second argument is the inverse of the history flag, so a non-history
                        // announce passes true.
                        AnnounceDatabaseHelper.getInstatnce(mContext).insertWithCheck(ann, !ann.isHistory());
                    }
                }
            }
            // Runs for every successful response, including an empty list and latest requests, and
            // saves only this group's entry. For example, group 7 maps to the end sync time
            // converted to text.
            Map<Integer, String> temp_map = new HashMap<Integer, String>();
            temp_map.put(mGroupId, String.valueOf(collector.getEndSyncTime()));
            SettingDatabaseHelper.getInstatnce(mContext).insertWithCheck(
                    "history_announce_request_lastSyncTime", temp_map, mLoginId);
        } else {
            mErrorMsg = collector.getError_msg();
            // Only a null message falls back to status text; an empty server message is passed
            // through as it is.
            if (mErrorMsg == null) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            response = null;
        }
        return response;
    }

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
}
