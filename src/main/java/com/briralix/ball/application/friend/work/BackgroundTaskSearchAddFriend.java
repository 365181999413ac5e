/*
 * Searches users by keyword off the UI thread and turns each result into an AddFriendUserItem.
 * doInBackground returns a list on success or null otherwise. onPostExecute sends that list with a
 * success callback, or sends the error text gathered in doInBackground with a failure callback.
 * The listener is cleared when the request never starts, so that case reports nothing.
 */
package com.briralix.ball.application.friend.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserSearchCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.UserSearchListItemCollector;
import com.briralix.ball.http.request.UserSearchRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskSearchAddFriend extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskSearchAddFriend.class.getSimpleName();
    private String mKeyWord;
    private IFeedBack mIFeedBack;
    private String mErrorMsg = null;

    public BackgroundTaskSearchAddFriend(String keyWord, IFeedBack iFeedBack) {

        this.mIFeedBack = iFeedBack;
        this.mKeyWord = keyWord;

    }

    @Override
    protected Object doInBackground(Integer... params) {

        // Stays null unless the request succeeds with a non-null list; a success without a list is
        // therefore reported through the failure callback.
        List<AddFriendUserItem> searchResultList = null;
        
        HttpRequest request = new UserSearchRequest(mKeyWord);
        UserSearchCollector collector = new UserSearchCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else {
            
            if (response.isSuccess()) {
                
            	List<UserSearchListItemCollector> friendList = collector.getUserFriendList();
                if (friendList != null) {
                	
                	// A non-null but empty server list gives an empty result, which still counts
                	// as success.
                	searchResultList = new ArrayList<AddFriendUserItem>();
                	
                    for (UserSearchListItemCollector friend : friendList) {
                    	
                    	AddFriendUserItem item = new AddFriendUserItem();
                    	
                    	item.setDistrict(friend.getDistrict());
                    	item.setEmail(friend.getEmail());
                    	// The image name is the MD5 string of the head image URL, alongside the
                    	// URL itself.
                    	item.setUserHeadImage(MD5Utils.genMD5String(friend.getHead_image_url()));
                    	item.setUserHeaderUrl(friend.getHead_image_url());
                    	item.setUserId(friend.getUser_id());
                    	item.setUserName(friend.getNickname());
                    	
                    	// Every item starts with the no team text; only a membership whose group
                    	// id is not -999 replaces it with the group name.
                    	item.setTeamName(FindBallApp.getContext().getResources().getString(R.string.common_text_no_team));
                    	
                    	MemberShipCollector memberShip = friend.getMembership();
                    	
                    	if (memberShip != null) {
                    		
                    		if (memberShip.getGroup_id() != -999) {
                    			item.setTeamName(memberShip.getGroup_name());
                    		}
                    		
                    	}
                    	
                    	searchResultList.add(item);
                    }
                }
            } else {
                // The collector's message comes first; when it is empty, a message derived from
                // the response status is used.
                mErrorMsg = collector.getError_msg();
                
                if (StrUtils.isEmpty(mErrorMsg)) {
                    mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
                }

            }
        }

        return searchResultList;
    }

    @Override
    protected void onPostExecute(Object searchResultList) {
        super.onPostExecute(searchResultList);

        if (mIFeedBack != null) {
        	
        	// A null result covers both a failed request and a success without a list, so the
        	// message may be null.
        	if (searchResultList != null) {
        		mIFeedBack.callBack(true, 0, TASK_NAME, searchResultList);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
