/*
 * Searches groups by keyword off the UI thread and maps each result to an AddPartnerTeamItem.
 * doInBackground returns a list when the response status is 0 and a group list is present, and
 * null otherwise. onPostExecute turns that into a success callback with the list, or a failure
 * callback with the error text. A request that never starts clears the listener so no callback is
 * made.
 */
package com.briralix.ball.application.friend.work;

import android.os.AsyncTask;

import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SearchPartnerListCollector;
import com.briralix.ball.http.collector.model.SearchGroupCollector;
import com.briralix.ball.http.request.SearchPartnerListRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskSearchAddPartner extends AsyncTask<Integer, Integer, Object> {

    public static final String TASK_NAME = BackgroundTaskSearchAddPartner.class.getSimpleName();
    private String mKeyWord;
    private IFeedBack mIFeedBack;
    private String mErrorMsg = null;

    public BackgroundTaskSearchAddPartner(String keyWord, IFeedBack iFeedBack) {

        this.mIFeedBack = iFeedBack;
        this.mKeyWord = keyWord;
    }

    @Override
    protected Object doInBackground(Integer... params) {

        List<AddPartnerTeamItem> searchResultList = null;
        
        HttpRequest request = new SearchPartnerListRequest(mKeyWord, 1, 100);
        SearchPartnerListCollector collector = new SearchPartnerListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else {
            
            // Success is judged here by status 0 directly, not through isSuccess.
            if (response.getStatus() == 0) {
                
            	List<SearchGroupCollector> searchGroupList = collector.getGroup();
                // A null group list leaves the result null, which onPostExecute reports as failure
                // with a null message.
                if (searchGroupList != null) {
                	
                	searchResultList = new ArrayList<AddPartnerTeamItem>();
                	
                    for (SearchGroupCollector friend : searchGroupList) {
                    	
                    	AddPartnerTeamItem item = new AddPartnerTeamItem();
                    	
                    	item.setGroupId(friend.getGroup_id());
                    	item.setGroupName(friend.getName());
                    	item.setSite(friend.getSite());
                    	item.setDistrict(friend.getDistrict());
                    	// Integer flags from the server become booleans: 1 gives true, and any
                    	// other value, 0 included, gives false.
                    	item.setIsRecruiting(friend.getIs_recruiting() == 1);
                    	item.setIsPartnerTeam(friend.getPartnership() == 1);
                    	item.setMatchTimes(friend.getMatch_times());
                    	item.setMemberNum(friend.getTotal_members());
                    	// The local image name is the MD5 string of the head image URL, and the
                    	// URL is kept beside it for downloading.
                    	item.setGroupHeaderImage(MD5Utils.genMD5String(friend.getHead_image_url()));
                    	item.setGroupHeaderImageUrl(friend.getHead_image_url());
                    	
                    	searchResultList.add(item);
                    }
                }
            } else {
                // The collector's error text is preferred; when it is empty, a message derived
                // from the response status is used.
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
        	
        	// An empty list is still non-null, so it is reported as success with no rows.
        	if (searchResultList != null) {
        		mIFeedBack.callBack(true, 0, TASK_NAME, searchResultList);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
