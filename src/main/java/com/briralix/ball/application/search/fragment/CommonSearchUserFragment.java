/*
 * Searches for users in two modes that share one background task and one callback. The first mode
 * is a paged pull-to-refresh result list; the second is a keyword suggestion list shown in its
 * place while the user types. getDataFromServer builds SearchUserParams from the inherited filters
 * and starts BackgroundTaskUser with the mode. mFeedBack treats a reply with state 1 as
 * suggestions and any other state as a page of the main list. Only the main list is paged: it
 * moves forward when a page holds at least 18 users, and an empty or failed first page swaps it
 * for a not-found image. The back key closes the suggestion list before the base class sees the
 * key.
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
import com.briralix.ball.application.search.adapter.CommonSearchUserKeywordAdapter;
import com.briralix.ball.application.search.adapter.UserListAdapter;
import com.briralix.ball.application.search.model.SearchItemUser;
import com.briralix.ball.application.search.work.BackgroundTaskUser;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.SearchUserListCollector;
import com.briralix.ball.http.collector.model.SearchUserParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchUserFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {
    private ImageView mImageViewNotFound;

    private CommonPullRefreshView mRefreshView;

    /**
     * The paged main result list, backed by mUserListItemList.
     */
    private CommonPullRefreshListView mListViewUserList;

    /**
     * The plain suggestion list, shown in place of mRefreshView while a non-blank keyword is being
     * typed.
     */
    private ListView mListView;

    private UserListAdapter mUserListAdapter;

    private List<SearchItemUser> mUserListItemList;

    private CommonSearchUserKeywordAdapter mSearchKeywordAdapter;

    /**
     * Suggestions from the latest keyword reply. Its adapter is created on the first such reply.
     */
    private List<SearchItemUser> mSearchKeywordList;

    private static final int SEARCH_TYPE_NOT_IN_KEYWORD = 2;

    private static final int SEARCH_TYPE_IN_KEYWORD = 1;

    /**
     * The next page of the main list to request. It goes back to 1 on a header refresh and rises
     * by one after each page of 18 or more users.
     */
    private int mPageIndex = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_search_user, container, false);

        initView(view);
        initData();
        // The main list enters the refreshing state only after initView and initData have set up
        // its adapter and listeners.
        mListViewUserList.setRefreshing();
        return view;
    }

    private void initView(View view) {
        mImageViewNotFound = (ImageView) view
                .findViewById(R.id.fragment_common_search_user_image_view_not_found);
        mRefreshView = (CommonPullRefreshView) view
                .findViewById(R.id.fragment_common_search_user_common_pull_refresh_view);
        mListViewUserList = (CommonPullRefreshListView) view
                .findViewById(R.id.fragment_common_search_user_refresh_listview);
        mListView = (ListView) view.findViewById(R.id.fragment_common_search_user_listview);

        // Both lists share onItemClick, which tells them apart by view id.
        mListViewUserList.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        mListViewUserList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard. Returning false lets the list still
                // scroll and take clicks.
                hideSoftKeyboard();
                return false;
            }
        });

        mListViewUserList.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback replace the list instead of appending to
                // it.
                mPageIndex = 1;
                if (mListViewUserList.getChildCount() > 0) {
                    mListViewUserList.setSelection(0);
                }
                getDataFromServer(SEARCH_TYPE_NOT_IN_KEYWORD);
            }

        });

        mListViewUserList.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads the page in mPageIndex, which the previous full page has already advanced.
                getDataFromServer(SEARCH_TYPE_NOT_IN_KEYWORD);
            }
        });
    }

    private void initData() {
        mUserListItemList = new ArrayList<SearchItemUser>();
        mSearchKeywordList = new ArrayList<SearchItemUser>();

        mUserListAdapter = new UserListAdapter(getActivity(), mUserListItemList);

        mListViewUserList.setAdapter(mUserListAdapter);
        mListViewUserList.setOnScrollingStateListener(mUserListAdapter);

    }

    @Override
    public void updateData(String keyword, String cityId, String districtId,
            boolean isDistrictValid, int memberType, int sex) {
        super.updateData(keyword, cityId, districtId, isDistrictValid, memberType, sex);
        // New criteria close any open suggestion list and show the main list before it reloads.
        mRefreshView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mListViewUserList.setRefreshing();
    }
    /**
     * Handles replies for both modes. In suggestion mode it rebuilds mSearchKeywordList; in main
     * mode it stops the refresh indicator and updates the page state and visibility.
     */
    IFeedBack mFeedBack = new IFeedBack() {

        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {
            if (state == 1) {
                // The suggestions are cleared before checking isSucceed, so a failed suggestion
                // reply leaves the list empty.
                mSearchKeywordList.clear();
                if (mSearchKeywordAdapter == null) {
                    mSearchKeywordAdapter = new CommonSearchUserKeywordAdapter(getActivity(), mSearchKeywordList);
                    mListView.setAdapter(mSearchKeywordAdapter);
                }
                if (isSucceed) {
                    SearchUserListCollector collector = (SearchUserListCollector) data;
                    List<SearchItemUser> list = SearchApplication.getInstance()
                                .getUserListItemList(collector);
                    if (list != null && !list.isEmpty()) {
                        mSearchKeywordList.addAll(list);
                    }
                }
                // The adapter is refreshed on every suggestion reply, whether it succeeded or
                // failed.
                mSearchKeywordAdapter.updateAdapter(mSearchKeywordList);
            } else {
                mListViewUserList.onRefreshComplete();
                if (isSucceed) {
                    SearchUserListCollector collector = (SearchUserListCollector) data;

                    List<SearchItemUser> list = SearchApplication.getInstance()
                            .getUserListItemList(collector);
                    // A first page replaces the list and scrolls to the top. A later page is
                    // appended.
                    if (mPageIndex == 1) {
                        if (list != null && !list.isEmpty()) {
                            mUserListItemList.clear();
                            mUserListItemList.addAll(list);

                            mUserListAdapter.updateList(mUserListItemList);
                            mListViewUserList.setSelection(0);
                            // For example, 18 users move the page from 1 to 2 and show the footer,
                            // while 10 users hide the footer and leave the page at 1.
                            if (list.size() >= 18) {
                                mPageIndex += 1;
                                mListViewUserList.hiddenFooter(false);
                            } else {
                                mListViewUserList.hiddenFooter(true);
                            }
                        } else {
                            // An empty first page clears the list and shows the not-found image in
                            // place of the list.
                            mListViewUserList.hiddenFooter(true);
                            mUserListItemList.clear();
                            mUserListAdapter.updateList(mUserListItemList);
                            hideListView(true);
                        }
                    } else {
                        if (list != null && !list.isEmpty()) {
                            // On later pages a short or empty page hides the footer. A full page
                            // advances the index and leaves the footer as it was.
                            if (list.size() >= 18) {
                                mPageIndex += 1;
                            } else {
                                mListViewUserList.hiddenFooter(true);
                            }
                            mUserListItemList.addAll(list);

                            mUserListAdapter.updateList(mUserListItemList);
                        } else {
                            mListViewUserList.hiddenFooter(true);
                        }
                    }
                } else {
                    // A failed first page is shown like an empty result. A failed later page keeps
                    // the loaded items and only shows the message as a toast.
                    if (mPageIndex == 1) {
                        mUserListItemList.clear();
                        mUserListAdapter.updateList(mUserListItemList);
                        mListViewUserList.hiddenFooter(true);
                        hideListView(true);
                    } else {
                        showToast(msg);
                    }
                    // A failure whose data is the Integer 160001 also hides the footer, so no
                    // further page can be requested from it.
                    if (data != null && data instanceof Integer) {
                        if (Integer.valueOf(data.toString()) == 160001) {
                            mListViewUserList.hiddenFooter(true);
                        }
                    }
                }
            }
        }
    };

    private void getDataFromServer(int searchType) {
        SearchUserParams mParam = new SearchUserParams();

        // With a valid district only the district is set. Otherwise the district is sent as the
        // string "-999" and the city is set as well.
        if (mIsDistrictValid) {
            mParam.setDistrict(mDistrictId);
        } else {
            mParam.setDistrict(String.valueOf(-999));
            mParam.setCity(mCityId);
        }

        // mArg0 maps to two flags. -999 gives is_leader 0 and is_member 2, and 2 gives is_leader 1
        // and is_member 1. Any other value, for example 1, gives is_leader 0 and is_member equal
        // to that value.
        if (mArg0 == -999) {
            mParam.setIs_leader(0);
            mParam.setIs_member(2);
        } else if (mArg0 == 2 ) {
            mParam.setIs_leader(1);
            mParam.setIs_member(1);
        } else {
            mParam.setIs_leader(0);
            mParam.setIs_member(mArg0);
        }
        mParam.setKeyword(mKeyword);
        // The same fixed latitude and longitude are sent with every request.
        mParam.setLatitude(20);
        mParam.setLongitude(131);
        // Main-list requests use the current page and first make sure the list is visible.
        // Suggestion requests always ask for page 1 and leave visibility to the caller.
        if (searchType == SEARCH_TYPE_NOT_IN_KEYWORD) {
            mParam.setPage_index(mPageIndex);
            hideListView(false);
        } else {
            mParam.setPage_index(1);
        }
        mParam.setSex(mArg1);

        BackgroundTaskUser work = new BackgroundTaskUser(mParam, mFeedBack, searchType);
        work.execute();

    }

    @Override
    public void onKeywordChanged(String str) {
        super.onKeywordChanged(str);
        // A null, empty or whitespace-only keyword closes the suggestions and sends nothing. Any
        // other keyword opens the suggestion list and requests matches right away.
        if (str == null || StrUtils.isEmpty(str.trim())) {
            mRefreshView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mRefreshView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getDataFromServer(SEARCH_TYPE_IN_KEYWORD);
        }

    }

    /**
     * Switches only between the not-found image and the refresh view; the suggestion list's
     * visibility is not touched.
     */
    private void hideListView(boolean isHide) {
        if (isHide) {
            mImageViewNotFound.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
        } else {
            mImageViewNotFound.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDownEvenConsumed() {
        boolean isConsumed = false;
        // While the suggestion list is visible, the back key closes it and is reported as
        // consumed.
        if (mListView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            isConsumed = true;
        } else {
            isConsumed = super.onKeyDownEvenConsumed();
        }
        return isConsumed;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
        if (parentView.getId() == R.id.fragment_common_search_user_refresh_listview) {
            if (position >= mListViewUserList.getHeaderViewsCount()
                    && position < mListViewUserList.getCount() - mListViewUserList.getFooterViewsCount()) {
                hideSoftKeyboard();
                SearchItemUser item = mUserListItemList.get(position
                        - mListViewUserList.getHeaderViewsCount());
                int userId = item.getUserId();
                Intent intent = new Intent(getActivity(), TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
                startActivity(intent);
            }
        } else if (parentView.getId() == R.id.fragment_common_search_user_listview) {
            // The suggestion list has no header views, so the position indexes mSearchKeywordList
            // directly once the size check passes.
            if (mSearchKeywordList.size() > position) {
                hideSoftKeyboard();
                SearchItemUser item = mSearchKeywordList.get(position);
                int userId = item.getUserId();
                Intent intent = new Intent(getActivity(), TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
                startActivity(intent);
            }
        }
    }
}
