/*
 * Searches groups and then users for one keyword on a single background thread, converting each
 * server record into a list item model. Each request calls publishProgress when it ends, success
 * or not, so onProgressUpdate delivers each list on the main thread as soon as it is ready, tagged
 * SEARCH_TYPE_GROUP_LIST or SEARCH_TYPE_USER_LIST. A failed request still publishes, so its list
 * arrives empty with success true. onPostExecute adds a failure callback only when both requests
 * failed. A request that never starts clears the feedback reference, which silences every callback
 * after that point.
 */
package com.briralix.ball.application.search.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchPartnerListCollector;
import com.briralix.ball.http.collector.UserSearchCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.SearchGroupCollector;
import com.briralix.ball.http.collector.model.UserSearchListItemCollector;
import com.briralix.ball.http.request.SearchPartnerListRequest;
import com.briralix.ball.http.request.UserSearchRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAllWorker extends AsyncTask<Integer, Integer, Object> {
    private IFeedBack mIFeedBack;
    private String mKeyword;

    /**
     * Both flags must be true before onPostExecute sends the failure callback; one failure alone
     * produces no error report.
     */
    private boolean mIsUserRequestFailed = false;
    private boolean mIsGroupRequestFailed = false;

    private int mErrorCode;
    private String mErrorMsg;

    private int mGroupPageIndex;
    private int mGroupPageLength;

    private static final String TASK_NAME = SearchAllWorker.class.getSimpleName();
    public static final int SEARCH_TYPE_USER_LIST = 1;
    public static final int SEARCH_TYPE_GROUP_LIST = 2;

    /**
     * Each list is filled on the background thread before its publishProgress call, and the same
     * instance is then passed to the callback.
     */
    private List<AddFriendUserItem> mUserList;
    private List<AddPartnerTeamItem> mGroupList;

    public SearchAllWorker(String keyword, IFeedBack feedBack) {
        mIFeedBack = feedBack;
        mKeyword = keyword;

        mGroupList = new ArrayList<AddPartnerTeamItem>();
        mUserList = new ArrayList<AddFriendUserItem>();
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Groups are fetched first, so their progress callback comes before the users' callback.
        // The return value is always null because results travel through progress updates.
        getGroupFromServer();
        getUserFromServer();

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Example: the group request fails and the user request succeeds, giving two progress
        // callbacks and no failure callback. If both fail, mErrorMsg holds the user request's
        // text, because that request runs last and overwrites it.
        if (mIFeedBack != null && mIsUserRequestFailed && mIsGroupRequestFailed) {
            mIFeedBack.callBack(false, 0, mErrorMsg, mErrorCode);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Only a single-value update is acted on; publishProgress here always passes exactly one
        // search type.
        if (mIFeedBack != null && values != null && values.length == 1) {
            if (values[0] == SEARCH_TYPE_GROUP_LIST) {
                mIFeedBack.callBack(true, SEARCH_TYPE_GROUP_LIST, TASK_NAME, mGroupList);
            }

            if (values[0] == SEARCH_TYPE_USER_LIST) {
                mIFeedBack.callBack(true, SEARCH_TYPE_USER_LIST, TASK_NAME, mUserList);
            }
        }

    }

    private boolean getGroupFromServer() {
        boolean isResult = false;

        HttpRequest findUserRequest = new SearchPartnerListRequest(mKeyword, 1, 100);

        SearchPartnerListCollector findPartnerTeamCollector = new SearchPartnerListCollector();
        HttpResponse response = new HttpResponse(findPartnerTeamCollector);

        findUserRequest.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            // Nothing is published on this branch, and clearing the listener also suppresses later
            // callbacks, including those for the user search.
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            List<SearchGroupCollector> groupCollectors = findPartnerTeamCollector.getGroup();
            if (groupCollectors != null) {
                for (SearchGroupCollector groupCollector : groupCollectors) {

                    AddPartnerTeamItem addPartnerTeamItem = new AddPartnerTeamItem();
                    addPartnerTeamItem.setGroupId(groupCollector.getGroup_id());
                    addPartnerTeamItem.setGroupName(groupCollector.getName());
                    addPartnerTeamItem.setSite(groupCollector.getSite());
                    addPartnerTeamItem.setDistrict(groupCollector.getDistrict());
                    // A server value of 1 maps to true; any other value maps to false.
                    addPartnerTeamItem.setIsRecruiting(groupCollector.getIs_recruiting() == 1 ? true : false);
                    addPartnerTeamItem.setIsPartnerTeam(groupCollector.getPartnership() == 1 ? true : false);
                    addPartnerTeamItem.setMatchTimes(groupCollector.getMatch_times());
                    addPartnerTeamItem.setMemberNum(groupCollector.getTotal_members());
                    // The image key is the MD5 of the image URL, and the URL itself is stored
                    // alongside it.
                    addPartnerTeamItem.setGroupHeaderImage(MD5Utils.genMD5String(groupCollector.getHead_image_url()));
                    addPartnerTeamItem.setGroupHeaderImageUrl(groupCollector.getHead_image_url());
                    mGroupList.add(addPartnerTeamItem);

                }
            }
            isResult = true;

            publishProgress(SEARCH_TYPE_GROUP_LIST);
        } else {
            // The error text comes from the collector, or from the HTTP status when the server
            // gave none.
            mIsGroupRequestFailed = true;

            mErrorMsg = findPartnerTeamCollector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }

            publishProgress(SEARCH_TYPE_GROUP_LIST);
        }
        return isResult;
    }

    private boolean getUserFromServer() {
        boolean isResult = false;

        HttpRequest request = new UserSearchRequest(mKeyword);
        UserSearchCollector collector = new UserSearchCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            List<UserSearchListItemCollector> itemCollectoros = collector.getUserFriendList();
            if (itemCollectoros != null) {
                for (UserSearchListItemCollector itemCollector : itemCollectoros) {
                    AddFriendUserItem addFriendUserItem = new AddFriendUserItem();
                    addFriendUserItem.setDistrict(itemCollector.getDistrict());
                    addFriendUserItem.setEmail(itemCollector.getEmail());
                    addFriendUserItem.setUserHeadImage(MD5Utils.genMD5String(itemCollector.getHead_image_url()));
                    addFriendUserItem.setUserHeaderUrl(itemCollector.getHead_image_url());
                    addFriendUserItem.setUserId(itemCollector.getUser_id());
                    addFriendUserItem.setUserName(itemCollector.getNickname());

                    // Each user starts with the "no team" resource text; only a membership whose
                    // group id is not -999 replaces it with that group's name.
                    addFriendUserItem.setTeamName(FindBallApp.getContext().getResources().getString(R.string.common_text_no_team));
                    MemberShipCollector memberShip = itemCollector.getMembership();
                    if (memberShip != null) {
                        if (memberShip.getGroup_id() != -999)
                            addFriendUserItem.setTeamName(memberShip.getGroup_name());
                    }

                    mUserList.add(addFriendUserItem);
                }
            }

            publishProgress(SEARCH_TYPE_USER_LIST);
            isResult = true;
        } else {
            // A failed user search still publishes its empty list and sets the flag that
            // onPostExecute checks.
            mIsUserRequestFailed = true;
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
            publishProgress(SEARCH_TYPE_USER_LIST);
        }
        return isResult;
    }
}
