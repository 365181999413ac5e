/*
 * Sends a match-modification request in the background and, on success, mirrors the change into
 * the locally stored match and posts a local message describing it. The constructor takes the
 * match id from the params. doInBackground builds a MatchModifyRequest with a MatchInfoCollector,
 * then loads the stored match, copies the new time, site and address fields into it and saves it,
 * and looks up the opposing group to word the message. onPostExecute reports success with the
 * response or failure with the collected error text, and stays silent when the request never
 * started.
 */
package com.briralix.ball.application.match.worker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.R;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MatchInfoCollector;
import com.briralix.ball.http.collector.ModifyMatchParams;
import com.briralix.ball.http.request.MatchModifyRequest;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMatchWorker extends AsyncTask<Void, Integer, Object> {

    public static final String TASK_NAME = ModifyMatchWorker.class.getSimpleName();

    private Context mContext;

    private ModifyMatchParams mParams;

    private IFeedBack mIFeedBack;

    private String mErrorMsg;

    private int mLoginId;
    
    /**
     * The local message is sent under this group, while mOppGroupId only supplies the group name
     * shown in the message text.
     */
    private int mGroupId;

    private int mOppGroupId;

    /**
     * Copied from the params at construction; used both to load the stored match and as the
     * message's match_id.
     */
    private int mMatchId;

    public ModifyMatchWorker(Context context, ModifyMatchParams modifyMatchParams,
            int loginId, int groupId, int oppGroupId, IFeedBack iFeedBack) {
        mContext = context;
        mParams = modifyMatchParams;
        mIFeedBack = iFeedBack;
        mLoginId = loginId;
        mGroupId = groupId;
        mOppGroupId = oppGroupId;
        mMatchId = modifyMatchParams.getMatch_id();
    }

    @Override
    protected Object doInBackground(Void... arg) {
        Object data = null;
        HttpRequest request = new MatchModifyRequest(mParams);
        MatchInfoCollector collector = new MatchInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        Log.v(TASK_NAME, response.toString());
        // A request that never started clears the feedback so no callback fires.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            Match match = MatchDatabaseHelper.getInstance(mContext).getMatchByMatchId(
                    mMatchId, mLoginId);
            // If no local copy of the match exists, nothing local is changed, yet the call still
            // counts as a success because data is set below.
            if (match != null) {
                // The old start time and site are captured before being overwritten so the message
                // can show both the before and after values.
                DateTime oldTime = match.getStartTime();
                String oldSite = match.getSite();
                
                match.setUpdateProvince(mParams.getProvince());
                match.setUpdateCity(mParams.getCity());
                match.setUpdateStreet(mParams.getStreet());
                match.setUpdateDistrict(mParams.getDistrict());
                
                // When the returned match has type 0, the actual start time and site stay as they
                // were and only the group status is set to 8; other types get the new time, site
                // and street applied directly. The update fields below are written in both cases.
                if(collector.getMatch().getType() == 0){
                	match.setMatchGroupStatus(8);
                } else{
                    match.setStartTime(new DateTime(mParams.getStart_time()));
                    match.setSite(mParams.getSite());
                    match.setStreet(mParams.getStreet());
                }
                
                match.setUpdateStartTime(new DateTime(mParams.getStart_time()));
                match.setUpdateSite(mParams.getSite());
                match.setUpdateStreet(mParams.getStreet());
                match.setUpdateLatitude(mParams.getLatitude());
                match.setUpdateLongitude(mParams.getLongitude());
                // Status is taken from the server's returned match, not from the params.
                match.setStatus(collector.getMatch().getStatus());
                MatchDatabaseHelper.getInstance(mContext).update(match);
                // The group is looked up by the opposing group id; when it is unknown, no message
                // is sent.
                Group group = GroupDatabaseHelper.getInstatnce(mContext).getGroupInfoByGroupId(mOppGroupId, mLoginId);
                if(group != null){
                    JSONObject obj = new JSONObject();
                    try {
                        // Server time arrives in seconds and is multiplied by 1000, so 1500
                        // becomes 1500000 milliseconds; a zero or negative value falls back to the
                        // device's current time.
                        DateTime time = collector.getServer_time() > 0 ? new DateTime(collector.getServer_time() * 1000L) : new DateTime();
                        obj.put("sub_type", String.valueOf(115));
                        obj.put("match_id", mMatchId);
                        DateTime newTime = new DateTime(mParams.getStart_time());
                        obj.put("content", mContext.getString(R.string.match_info_message_modify_match, 
                                group.getName(),
                                oldTime.toString("yyyy/MM/dd HH:mm"),
                                oldSite,
                                newTime.toString("yyyy/MM/dd HH:mm"),
                                mParams.getSite(),
                                DataUtils.toMessageReason(mParams.getContent())));
                        // The message is stored locally for the login user's own group, stamped
                        // with the time chosen above; a JSON error is only logged and the task
                        // still reports success.
                        MessageApplication.getInstance().sendLocalMessage(mLoginId, mGroupId, 1, obj.toString(), time);
                    } catch (JSONException e) {
                        SysLog.error(SysLog.SL_MODULE_MESSAGE, TASK_NAME, "doInBackground(Void... params)->JSONException", e);
                    }
                }
            }
            data = response;
        } else {
            // Error text from the server is preferred over the generic message derived from the
            // status.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);
        if (mIFeedBack != null) {
            if (data != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, data);
            } else {
                // data is null on this branch, so failures pass null as the payload.
                mIFeedBack.callBack(false, 0, mErrorMsg, data);
            }
        }
    }

}
