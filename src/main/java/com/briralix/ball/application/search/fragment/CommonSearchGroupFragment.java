/*
 * Searches teams by the current filters and shows the results in two lists. The pull-to-refresh
 * list holds paged results: a header pull restarts at page 1, and a footer pull asks for
 * mPageIndex. A page of 18 or more items moves mPageIndex on and keeps the footer, while a shorter
 * page hides it. A second, plain list shows page-1 matches for a non-blank keyword given to
 * onKeywordChanged, and it replaces the paged list until onKeyDownEvenConsumed or updateData
 * switches back. Both kinds of request run through BackgroundTaskTeam with the search type, and
 * mFeedBack tells the replies apart by their state. A click on either list opens
 * ViewTeamInfoActivity for the chosen group.
 */
package com.briralix.ball.application.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.application.search.SearchApplication;
import com.briralix.ball.application.search.adapter.CommonSearchGroupKeywordAdapter;
import com.briralix.ball.application.search.adapter.TeamListAdapter;
import com.briralix.ball.application.search.model.SearchItemTeam;
import com.briralix.ball.application.search.work.BackgroundTaskTeam;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.model.SearchGroupParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchGroupFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {

    /**
     * Container of the paged list; it is shown or hidden as a whole, opposite mListView and the
     * not-found image.
     */
    private CommonPullRefreshView mRefreshView;

    private CommonPullRefreshListView mRefreshListView;

    private ImageView mImageViewNotFound;

    /**
     * Passed to SearchApplication when replies are converted into items; set to -1 in onCreate and
     * never changed here.
     */
    private int mLoginGroupId;
    
    private TeamListAdapter mTeamListAdapter;

    /**
     * Static, so every instance shares one list, and initData replaces it with a new empty list
     * each time a view is created. The paged adapter, the callback and the click handler all use
     * it.
     */
    private static List<SearchItemTeam> mTeamListItemList;

    /**
     * Next page to request for the paged list; it is 1 after onCreate or a header pull.
     */
    private int mPageIndex;
    
    /**
     * Keyword result list, visible only while a non-blank keyword is being shown and GONE
     * otherwise.
     */
    private ListView mListView;

    /**
     * Static like mTeamListItemList; it holds only the latest keyword reply, because each keyword
     * reply clears it first.
     */
    private static List<SearchItemTeam> mSearchKeywordList;

    /**
     * Created by the first keyword reply; initData resets it to null so that a new view gets a new
     * adapter bound to the new list.
     */
    private CommonSearchGroupKeywordAdapter mSearchKeywordAdapter;

    /**
     * Search types passed to BackgroundTaskTeam and compared with the state that the callback
     * receives.
     */
    private static final int SEARCH_TYPE_IN_KEYWORD = 0X00000001;
    private static final int SEARCH_TYPE_NOT_IN_KEYWORD = 0X00000002;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging starts at 1, and the group id stays -1 for this fragment.
        mPageIndex = 1;
        mLoginGroupId = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_search_group, container, false);
        initView(v);
        initData();
        mRefreshListView.setRefreshing();
        return v;
    }

    private void initView(View v) {
        mImageViewNotFound = (ImageView) v.findViewById(
            R.id.fragment_common_search_group_image_view_not_found);
        mRefreshView = (CommonPullRefreshView) v
            .findViewById(R.id.fragment_common_search_group_common_pull_refresh_view);
        mRefreshListView = (CommonPullRefreshListView) v
            .findViewById(R.id.fragment_common_search_group_refresh_listview);
        mListView = (ListView) v
                .findViewById(R.id.fragment_common_search_group_listview);
        mRefreshListView.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        // Touching the list hides the keyboard but returns false, so the list still handles its
        // own scrolling and clicks.
        mRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        mRefreshListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                // A header pull always restarts from page 1 and scrolls to the top before the
                // request goes out.
                mPageIndex = 1;
                if (mRefreshListView.getChildCount() > 0) {
                    mRefreshListView.setSelection(0);
                }
                getDataFromServer(SEARCH_TYPE_NOT_IN_KEYWORD);
            }
        });
        mRefreshListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

            @Override
            public void onRefresh() {
                // A footer pull requests mPageIndex, which the callback has already moved past the
                // last full page.
                getDataFromServer(SEARCH_TYPE_NOT_IN_KEYWORD);
            }
        });
    }

    private void initData() {
        // New lists for a new view; the adapter is built around mTeamListItemList and also
        // receives the list's scrolling state.
        mTeamListItemList = new ArrayList<SearchItemTeam>();
        mSearchKeywordList = new ArrayList<SearchItemTeam>();
        mSearchKeywordAdapter = null;
        mTeamListAdapter = new TeamListAdapter(getActivity(), mTeamListItemList);
        mRefreshListView.setAdapter(mTeamListAdapter);
        mRefreshListView.setOnScrollingStateListener(mTeamListAdapter);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        super.onKeywordChanged(keyword);
        // When keyword is null or StrUtils.isEmpty reports its trimmed text empty, the view
        // switches back to the paged list without a request. Otherwise the keyword list is shown
        // and a page-1 keyword search starts. For example, "  " trims to empty and only switches
        // the views.
        if (null == keyword || StrUtils.isEmpty(keyword.trim())) {
            mRefreshView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mRefreshView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getDataFromServer(SEARCH_TYPE_IN_KEYWORD);            
        }
    }

    @Override
    public void updateData(String keyword, String cityId, String districtId,
        boolean isDistrictValid, int arg0, int arg1) {
        // A new filter always returns to the paged list and starts a refresh on it.
        super.updateData(keyword, cityId, districtId, isDistrictValid, arg0, arg1);
        mRefreshView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mRefreshListView.setRefreshing();
    }

    /**
     * Builds SearchGroupParams from the shared filters and runs one BackgroundTaskTeam. Without a
     * valid district, the district is sent as -999 together with the city. mArg0 and mArg1 go to
     * is_recruiting and has_site.
     */
    private void getDataFromServer(int searchType) {
        // Prepare param
        SearchGroupParams param = new SearchGroupParams();
        if (mIsDistrictValid) {
            param.setDistrict(mDistrictId);
        } else {
            param.setDistrict(String.valueOf(-999));
            param.setCity(mCityId);
        }
        param.setIs_recruiting(mArg0);
        param.setHas_site(mArg1);
        param.setKeyword(mKeyword);
        // Fixed coordinates
        param.setLatitude(21.0F);
        param.setLongitude(131.0F);
        param.setPage_index(mPageIndex);
        // Keyword searches always ask for page 1 and leave mPageIndex alone. Paged requests use
        // mPageIndex and show the paged list again in place of the not-found image.
        if (searchType == SEARCH_TYPE_NOT_IN_KEYWORD) {
            param.setPage_index(mPageIndex);
            hideListView(false);
        } else {
            param.setPage_index(1);
        }

        BackgroundTaskTeam work = new BackgroundTaskTeam(
            param, mFeedBack, searchType);
        work.execute();
    }

    /**
     * true shows the not-found image in place of the paged list; false does the reverse.
     */
    private void hideListView(boolean hide) {
        if (hide) {
            mImageViewNotFound.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
        } else {
            mImageViewNotFound.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Routes each reply by its state: SEARCH_TYPE_IN_KEYWORD rebuilds the keyword list, and any
     * other state is handled as a paged reply.
     */
    IFeedBack mFeedBack = new IFeedBack() {

        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {
            if (state == SEARCH_TYPE_IN_KEYWORD) {
                    // Cleared even when the search fails, so a failed keyword search leaves an
                    // empty list.
                    mSearchKeywordList.clear();
                    if (null == mSearchKeywordAdapter) {
                        mSearchKeywordAdapter = new CommonSearchGroupKeywordAdapter(getActivity(),
                            mSearchKeywordList);
                        mListView.setAdapter(mSearchKeywordAdapter);
                    }
                    if (isSucceed == true) {
                        SearchGroupListCollector collector = (SearchGroupListCollector) data;
                        List<SearchItemTeam> list = SearchApplication.getInstance().getTeamListItemList(
                            collector, mLoginGroupId);
                        if (null != list && !list.isEmpty()) {
                            mSearchKeywordList.addAll(list);
                        }
                    }
                    mSearchKeywordAdapter.updateAdapter(mSearchKeywordList);
            } else {
                // Ends the pull state before any branch runs, on success or failure.
                mRefreshListView.onRefreshComplete();
                if (isSucceed == true) {
                    SearchGroupListCollector collector = (SearchGroupListCollector) data;
                    List<SearchItemTeam> list = SearchApplication.getInstance().getTeamListItemList(
                        collector, mLoginGroupId);

                    // Page 1 replaces the list. Example: 20 items fill the list, move mPageIndex
                    // to 2 and keep the footer; 5 items hide the footer and leave mPageIndex at 1.
                    // A null or empty page clears the list and shows the not-found image.
                    if (mPageIndex == 1) {
                        if (null != list && !list.isEmpty()) {
                            hideListView(false);
                            mTeamListItemList.clear();
                            mTeamListItemList.addAll(list);
                            mTeamListAdapter.updateList(mTeamListItemList);
                            mRefreshListView.setSelection(0);
                            if (list.size() >= 18) {
                                mPageIndex++;
                                mRefreshListView.hiddenFooter(false);
                            } else {
                                mRefreshListView.hiddenFooter(true);
                            }
                        } else {
                            mRefreshListView.hiddenFooter(true);
                            mTeamListItemList.clear();
                            mTeamListAdapter.updateList(mTeamListItemList);
                            hideListView(true);
                        }
                    } else {
                        // Later pages are appended. A page shorter than 18 items, or an empty one,
                        // hides the footer, and only a page of 18 or more moves mPageIndex on.
                        if (null != list && !list.isEmpty()) {
                            if (list.size() >= 18) {
                                mPageIndex++;
                            } else {
                                mRefreshListView.hiddenFooter(true);
                            }
                            mTeamListItemList.addAll(list);
                            mTeamListAdapter.updateList(mTeamListItemList);
                        } else {
                            mRefreshListView.hiddenFooter(true);
                        }
                    }
                } else {
                    // A failed first page clears the list and shows the not-found image. A failed
                    // later page keeps the items already shown and only shows the message.
                    if (mPageIndex == 1) {
                        mTeamListItemList.clear();
                        mTeamListAdapter.updateList(mTeamListItemList);
                        mRefreshListView.hiddenFooter(true);
                        hideListView(true);
                    } else {
                        showToast(msg);
                    }
                    // An Integer reply of 160001 also hides the footer, whichever page failed.
                    if (null != data && data instanceof Integer
                        && Integer.valueOf(data.toString()) == 160001) {
                        mRefreshListView.hiddenFooter(true);
                    }
                }
            }
        }
    };

    /**
     * While the keyword list is showing, a call switches back to the paged list and reports the
     * key as consumed. Otherwise it defers to the base, which returns false.
     */
    @Override
    public boolean onKeyDownEvenConsumed() {
        if (mListView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);            
            return true;
        }
        return super.onKeyDownEvenConsumed();
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
        if (parentView.getId() == R.id.fragment_common_search_group_refresh_listview) {
            // Positions on the paged list count its header and footer views, so those positions
            // are ignored and the rest are shifted by the header count. Example: with one header,
            // position 3 opens item 2.
            if (position < mRefreshListView.getHeaderViewsCount()
                || position >= mRefreshListView.getCount() - mRefreshListView.getFooterViewsCount()) {
                return;
            }
            hideSoftKeyboard();
            SearchItemTeam item = mTeamListItemList.get(position
                - mRefreshListView.getHeaderViewsCount());
            int groupId = item.getGroupId();
            Intent intent = new Intent(getActivity(), ViewTeamInfoActivity.class);
            // The group id is passed to ViewTeamInfoActivity under this extra key.
            intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", groupId);
            startActivity(intent);
        } else if (parentView.getId() == R.id.fragment_common_search_group_listview) {
            // The keyword list has no header offset, so a position maps straight to an index;
            // positions past the end are ignored.
            if (mSearchKeywordList.size() <= position) {
                return;
            }
            hideSoftKeyboard();
            SearchItemTeam item = mSearchKeywordList.get(position);
            int groupId = item.getGroupId();
            Intent intent = new Intent(getActivity(), ViewTeamInfoActivity.class);
            intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", groupId);
            startActivity(intent);
        }        
    }
}
