/*
 * Searches users by district, one page at a time, and turns each returned user into an
 * AddFriendUserItem for display, then hands the list to the IFeedBack on the main thread.
 * doInBackground returns the list, or null on failure, and onPostExecute maps null to a failure
 * callback carrying mErrorMsg. If the request never starts, the callback is cleared and nothing is
 * reported.
 */
package com.briralix.ball.application.friend.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchUserListCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.SearchUserCollector;
import com.briralix.ball.http.collector.model.SearchUserParams;
import com.briralix.ball.http.request.SearchUserRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAroundWorker extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = FriendSearchAroundWorker.class.getSimpleName();
    private IFeedBack mIFeedBack;
    private String mRegion;
    /**
     * Forwarded unchanged into the search params, so the caller controls paging.
     */
    private int mPageIndex;
    
    private String mErrorMsg = null;
    
    public FriendSearchAroundWorker(String region, int pageIndex, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mRegion = region;
        mPageIndex = pageIndex;
    }
    
    @Override
    protected Object doInBackground(Integer... arg0) {
        List<AddFriendUserItem> addFriendUserItems = null;
        SearchUserParams params = new SearchUserParams();
        params.setDistrict(mRegion);
        params.setPage_index(mPageIndex);
        HttpRequest request = new SearchUserRequest(params, 20);
        SearchUserListCollector collector = new SearchUserListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isRequestNotStarted()) {
            // With the callback cleared, onPostExecute stays silent for this run.
            mIFeedBack = null;
        } else if (response.isSuccess()){
            List<SearchUserCollector> userInfos = collector.getUser();
            // A null user list gives a null result and so a failure callback, while an empty list
            // gives an empty list and a success callback.
            if (userInfos != null) {
                addFriendUserItems = new ArrayList<AddFriendUserItem>();
                for (SearchUserCollector searchUserCollector : userInfos) {
                    AddFriendUserItem addFriendUserItem = new AddFriendUserItem();
                    addFriendUserItem.setDistrict(searchUserCollector.getDistrict());
                    // The local head-image name is the MD5 of the image URL, the same naming the
                    // friend-list sync uses for stored header images.
                    addFriendUserItem.setUserHeadImage(MD5Utils.genMD5String(searchUserCollector.getHead_image_url()));
                    addFriendUserItem.setUserHeaderUrl(searchUserCollector.getHead_image_url());
                    addFriendUserItem.setUserId(searchUserCollector.getUser_id());
                    addFriendUserItem.setUserName(searchUserCollector.getNick_name());
                    // Every item starts with the "no team" text. The group name replaces it only
                    // when a membership exists and its group id is not -999. For example, group id
                    // 7 named "A" gives "A", while a null membership keeps the default.
                    addFriendUserItem.setTeamName(FindBallApp.getContext().getResources().getString(R.string.common_text_no_team));
                    MemberShipCollector memberShip = searchUserCollector.getMember_ship();
                    if (memberShip != null && memberShip.getGroup_id() != -999) {
                        addFriendUserItem.setTeamName(memberShip.getGroup_name());
                    }
                    addFriendUserItems.add(addFriendUserItem);
                }
            }
        } else {
            // Server message first, then a status-based message when the server gave none.
            mErrorMsg = collector.getError_msg();
            if(StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }
        return addFriendUserItems;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mIFeedBack != null) {
            if(result != null ) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }

}
