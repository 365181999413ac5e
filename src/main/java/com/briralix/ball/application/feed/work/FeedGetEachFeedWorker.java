/*
 * Fetches up to five feed categories (area, group, system, group-area and competition) one after
 * another on a background thread, each only when its flag is set. It then stores all five lists in
 * FeedApplication and reports through IFeedBack. The first constructor reads the flags, the sync
 * end times and the competition page from FeedApplication; the second takes them from the caller.
 * Each request helper fills its own list field and returns false on failure, which ends the chain
 * before anything is stored. The task result is non-null on success and null on failure, and
 * onPostExecute reports based on that.
 */
package com.briralix.ball.application.feed.work;

import android.os.AsyncTask;

import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.FeedAreaCollector;
import com.briralix.ball.http.collector.FeedCompetitionCollector;
import com.briralix.ball.http.collector.FeedGroupAreaCollector;
import com.briralix.ball.http.collector.FeedGroupCollector;
import com.briralix.ball.http.collector.FeedListAreaCollector;
import com.briralix.ball.http.collector.FeedListCompetitionCollector;
import com.briralix.ball.http.collector.FeedListGroupAreaCollector;
import com.briralix.ball.http.collector.FeedListGroupCollector;
import com.briralix.ball.http.collector.FeedListSystemCollector;
import com.briralix.ball.http.collector.FeedSystemCollector;
import com.briralix.ball.http.request.CompetitionFeedRequest;
import com.briralix.ball.http.request.FeedAreaRequest;
import com.briralix.ball.http.request.FeedGroupAreaRequest;
import com.briralix.ball.http.request.FeedGroupRequest;
import com.briralix.ball.http.request.FeedSystemRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FeedGetEachFeedWorker extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = FeedGetEachFeedWorker.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private String mErrorMsg;
    /**
     * Flags and end times are primitive copies taken at construction, so later changes inside
     * FeedApplication do not affect a worker that was already built.
     */
    private boolean mNeedRequestFeedArea;
    private boolean mNeedRequestFeedGroup;
    private boolean mNeedRequestFeedSystem;
    private boolean mNeedRequestFeedGroupArea;
    private long mEndAsycTimeArea;
    private long mEndAsycTimeGroup;
    private long mEndAsycTimeSystem;
    private long mEndAsycTimeGroupArea;
    /**
     * A category that is not requested keeps null here, and that null is still passed to
     * FeedApplication together with the fetched lists.
     */
    private List<FeedAreaCollector> mAreaList = null;
    private List<FeedGroupCollector> mGroupList = null;
    private List<FeedSystemCollector> mSystemList = null;
    private List<FeedGroupAreaCollector> mGroupAreaList = null;
    private int mLoginId;
    private int mLoginGroupId;
    private boolean mNeedRequestCompetition;
    /**
     * The page index starts at 1, and only the first constructor replaces it.
     */
    private int mCompetitionPageIndex = 1;
    private List<FeedCompetitionCollector> mCompetitionList=null;

    public FeedGetEachFeedWorker(int loginId, int loginGroupId, IFeedBack iFeedBack) {
        this.mLoginId = loginId;
        this.mLoginGroupId = loginGroupId;
        mIFeedBack = iFeedBack;

        mNeedRequestFeedArea = FeedApplication.getInstance().isNeedReqeustFeedArea();
        mNeedRequestFeedGroup = FeedApplication.getInstance().isNeedReqeustFeedGroup();
        mNeedRequestFeedSystem = FeedApplication.getInstance().isNeedReqeustFeedSystem();
        mNeedRequestFeedGroupArea = FeedApplication.getInstance().isNeedReqeustFeedGroupArea();

        mEndAsycTimeArea = FeedApplication.getInstance().getEndAsycTimeFeedArea();
        mEndAsycTimeGroup = FeedApplication.getInstance().getEndAsycTimeFeedGroup();
        mEndAsycTimeSystem = FeedApplication.getInstance().getEndAsycTimeFeedSystem();
        mEndAsycTimeGroupArea = FeedApplication.getInstance().getEndAsycTimeFeedGroupArea();
        mNeedRequestCompetition=FeedApplication.getInstance().isNeedRequestFeedCompetition();
        mCompetitionPageIndex=FeedApplication.getInstance().getFeedCompetitionsPageIndex();
    }

    /**
     * This constructor leaves mNeedRequestCompetition false, mCompetitionPageIndex at 1 and both
     * login ids at 0. As a result competitions are not fetched, and the group helper's
     * announcement fetch is skipped because it needs a group id above 0.
     */
    public FeedGetEachFeedWorker(boolean needRequestFeedArea, long endAsycTimeFeedArea,
            boolean needRequestFeedGroup, long endAsycTimeFeedGroup, boolean needRequestFeedSystem,
            long endAsycTimeFeedSystem, boolean neeRequestFeedGroupArea,
            long endAsycTimeFeedGroupArea, IFeedBack iFeedBack) {

        mIFeedBack = iFeedBack;
        mNeedRequestFeedArea = needRequestFeedArea;
        mNeedRequestFeedGroup = needRequestFeedGroup;
        mNeedRequestFeedSystem = needRequestFeedSystem;
        mNeedRequestFeedGroupArea = neeRequestFeedGroupArea;

        mEndAsycTimeArea = endAsycTimeFeedArea;
        mEndAsycTimeGroup = endAsycTimeFeedGroup;
        mEndAsycTimeSystem = endAsycTimeFeedSystem;
        mEndAsycTimeGroupArea = endAsycTimeFeedGroupArea;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Only null versus non-null matters for the result: it stays null on every early return
        // and becomes non-null only after all requested fetches succeed.
        String flag = null;

        // Requests run in a fixed order: area, group, system, group-area, then competition. The
        // first failure returns at once, so later categories are not requested and lists already
        // fetched are not stored.
        if (mNeedRequestFeedArea) {
            if (requstFeedArea() == false) {
                return flag;
            }
        }

        if (mNeedRequestFeedGroup) {
            if (requstFeedGroup() == false) {
                return flag;
            }
        }

        if (mNeedRequestFeedSystem) {
            if (requstFeedSystem() == false) {
                return flag;
            }
        }

        if (mNeedRequestFeedGroupArea) {
            if (requstFeedGroupArea() == false) {
                return flag;
            }
        }
        
        if(mNeedRequestCompetition){
        	
        	if(requstFeedCompetition()==false){
        		return flag;
        	}
        }

        // Storing happens only when at least one category was requested. With every flag false,
        // nothing is stored, yet the result still counts as success.
        if (mNeedRequestFeedArea || mNeedRequestFeedGroup || mNeedRequestFeedSystem
                || mNeedRequestFeedGroupArea || mNeedRequestCompetition) {

            FeedApplication.getInstance().setFeedArea(mAreaList);
            FeedApplication.getInstance().setFeedGroup(mGroupList);
            FeedApplication.getInstance().setFeedSystem(mSystemList);
            FeedApplication.getInstance().setFeedGroupArea(mGroupAreaList);
            FeedApplication.getInstance().setFeedCompetition(mCompetitionList);
        }

        flag = "";

        return flag;
    }

    private boolean requstFeedArea() {
        boolean isSuccess = false;
        // The request takes 20 and this category's end time. A request that never starts clears
        // the callback, so the whole task reports nothing, and it still returns false to stop the
        // chain.
        HttpRequest request = new FeedAreaRequest(20, mEndAsycTimeArea);
        FeedListAreaCollector collector = new FeedListAreaCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            mAreaList = collector.getAreas();
            isSuccess = true;
        } else {
            getErrorMsg(collector);
        }
        return isSuccess;
    }

    private boolean requstFeedGroup() {
        boolean isSuccess = false;
        HttpRequest request = new FeedGroupRequest(20, mEndAsycTimeGroup);
        FeedListGroupCollector collector = new FeedListGroupCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            // The announcement fetch starts as soon as the group request succeeds. It therefore
            // runs even if a later category fails and no list is stored.
            mGroupList = collector.getGroups();

            /* a group feed of type 3 means a new announce may be available */
            boolean needRequestLatestAnnounce = false;
            if (mGroupList != null && !mGroupList.isEmpty()) {
                for (FeedGroupCollector collect : mGroupList) {
                    if (collect.getType() == 3) {
                        needRequestLatestAnnounce = true;
                        break;
                    }
                }
            }

            if (needRequestLatestAnnounce) {
                if (mLoginGroupId > 0) {
                    AnnounceApplication.getInstance().getLatestAnnounceFromServer(mLoginGroupId, mLoginId);
                }
            }
            isSuccess = true;
        } else {
            getErrorMsg(collector);
        }
        return isSuccess;
    }

    private boolean requstFeedSystem() {
        boolean isSuccess = false;
        HttpRequest request = new FeedSystemRequest(20, mEndAsycTimeSystem);
        FeedListSystemCollector collector = new FeedListSystemCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            mSystemList = collector.getSystems();
            isSuccess = true;
        } else {
            getErrorMsg(collector);
        }
        return isSuccess;
    }

    private boolean requstFeedGroupArea() {
        boolean isSuccess = false;
        HttpRequest request = new FeedGroupAreaRequest(20, mEndAsycTimeGroupArea);
        FeedListGroupAreaCollector collector = new FeedListGroupAreaCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
            mGroupAreaList = collector.getGroupAreas();
            isSuccess = true;
        } else {
            getErrorMsg(collector);
        }
        return isSuccess;
    }

    private boolean requstFeedCompetition()
    {
    	boolean isSuccess=false;

    	// Unlike the other helpers, this request takes the page index first and 20 second.
    	CompetitionFeedRequest request=new CompetitionFeedRequest(mCompetitionPageIndex, 20);
    	FeedListCompetitionCollector collector=new FeedListCompetitionCollector();
    	HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
        } else if (response.isSuccess()) {
        	mCompetitionList = collector.getActivities();
            isSuccess = true;
        } else {
            getErrorMsg(collector);
        }
        return isSuccess;
    }
    /**
     * The server's message is used first, falling back to text derived from the collector's own
     * status. A null collector leaves the previous mErrorMsg unchanged.
     */
    private void getErrorMsg(BaseCollector collector) {
        if (collector != null) {
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
        }
    }

    /**
     * The callback is skipped when it was cleared. A non-null result reports success with
     * TASK_NAME; a null result reports failure with the message recorded by getErrorMsg, with code
     * 0 in both cases.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            if (result != null) {
                mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, result);
            }
        }
    }
}
