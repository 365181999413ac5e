/*
 * Shows stadium search results in a paged pull-to-refresh list and reloads from page one whenever
 * the search criteria change. Pulling the header or footer calls getDataFromServer, which starts a
 * StadiumListWorker with the inherited search fields and the current page index. The worker's
 * callback gathers pages into mDataItems, and updateList then copies them into mItems, the list
 * the adapter reads. The page index moves forward only after a full page of 20, which also shows
 * the footer for loading more. An empty first page swaps the list for a not-found view whose image
 * depends on whether a keyword was entered.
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

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;
import com.briralix.ball.application.stadium.adapter.StadiumAdapter;
import com.briralix.ball.application.stadium.model.StadiumEntity;
import com.briralix.ball.application.stadium.work.StadiumListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchStadiumFragment extends BaseSearchFragment
        implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = CommonSearchStadiumFragment.class.getSimpleName();
    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private CommonPullRefreshView mRefreshView;
    private CommonPullRefreshListView mListView;
    private StadiumAdapter mAdapter;
    /**
     * The list handed to the adapter. updateList rebuilds it from mDataItems, so onItemClick can
     * index it by the row's position.
     */
    private List<StadiumEntity> mItems;
    /**
     * Holds every page loaded since the last first-page load. A first-page result clears it, and
     * later pages are appended.
     */
    private List<StadiumEntity> mDataItems;
    /**
     * The 1-based page to request next. It is reset to 1 in onCreate, on a header refresh and in
     * updateData, and it rises only after a full page comes back.
     */
    private int mPageIndex;
    private int mLoginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting at page 1 makes the first load after the view is built count as a first page,
        // so it replaces any earlier items.
        mPageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_search_stadiums, container, false);
        // initView must run before initData, because initData sets the adapter on the mListView
        // that initView looks up.
        initView(view);
        initData();
        // The list enters the refreshing state only after the adapter and listeners exist.
        mListView.setRefreshing();
        return view;
    }

    private void initView(View view) {
        mViewNotFound = view.findViewById(R.id.fragment_stadiums_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        mRefreshView = (CommonPullRefreshView) view
                .findViewById(R.id.fragment_stadiums_list_refreshview);
        mListView = (CommonPullRefreshListView) view
                .findViewById(R.id.fragment_stadiums_list_listview);

        mListView.setOnItemClickListener(this);
        mImageViewNotFound.setImageResource(R.drawable.img_no_stadium);
        // The footer stays hidden until a full page shows that more data may exist.
        mListView.hiddenFooter(true);
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard. Returning false lets the list still
                // handle scrolling and clicks.
                hideSoftKeyboard();
                return false;
            }
        });
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                // Setting the page back to 1 makes the callback clear the old items instead of
                // appending to them. Scrolling to the top puts the reloaded first page in view.
                mPageIndex = 1;
                if (mListView.getChildCount() > 0) {
                    mListView.setSelection(0);
                }
                getDataFromServer();
            }
        });
        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

            @Override
            public void onRefresh() {
                // The footer asks for mPageIndex as it stands, which a previous full page has
                // already moved to the next page.
                getDataFromServer();
            }
        });
    }

    private void initData() {
        mItems = new ArrayList<StadiumEntity>();
        mDataItems = new ArrayList<StadiumEntity>();
        mAdapter = new StadiumAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollingStateListener(mAdapter);
    }

    @Override
    public void updateData(String keyword, String cityId, String districtId,
            boolean isDistrictValid, int memberType, int sex) {
        super.updateData(keyword, cityId, districtId, isDistrictValid, memberType, sex);
        mPageIndex = 1;
        // When the base class marks the district invalid, the worker is sent a null district.
        if (!mIsDistrictValid) {
            mDistrictId = null;
        }
        mListView.setRefreshing();
    }

    private void getDataFromServer() {

        // The list is shown and the not-found view hidden before each request, so an earlier empty
        // result does not stay on screen while loading.
        mRefreshView.setVisibility(View.VISIBLE);
        mViewNotFound.setVisibility(View.GONE);

        StadiumListWorker task = new StadiumListWorker(getActivity(), mKeyword, mCityId, mDistrictId, mArg0, mPageIndex, mLoginId,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg,
                            Object data) {
                        // The refresh indicator is stopped on every outcome, including failure and
                        // null data.
                        mListView.onRefreshComplete();
                        if (isSucceed) {
                            if (data != null) {
                                List<StadiumEntity> list = (List<StadiumEntity>) data;
                                if (list != null && list.size() > 0) {
                                    // Results for page 1 replace what is stored, and results for
                                    // later pages are appended.
                                    if (mPageIndex == 1) {
                                        mDataItems.clear();
                                        mRefreshView.setVisibility(View.VISIBLE);
                                        mViewNotFound.setVisibility(View.GONE);
                                    }
                                    mDataItems.addAll(list);
                                    // For example, 20 items move the page from 1 to 2 and show the
                                    // footer, while 13 items hide the footer and leave the page
                                    // index where it is.
                                    if (list.size() >= 20) {
                                        mPageIndex++;
                                        mListView.hiddenFooter(false);
                                    } else {
                                        mListView.hiddenFooter(true);
                                    }
                                } else {
                                    // An empty later page only hides the footer and keeps the
                                    // items already loaded. An empty first page clears them and
                                    // shows the not-found view.
                                    mListView.hiddenFooter(true);
                                    if (mPageIndex == 1) {
                                        mDataItems.clear();
                                        mRefreshView.setVisibility(View.GONE);
                                        mViewNotFound.setVisibility(View.VISIBLE);
                                        // With no keyword the image shown is the no-stadium
                                        // picture; with a keyword it is the picture for a search
                                        // that found nothing.
                                        if (StrUtils.isEmpty(mKeyword)) {
                                            mImageViewNotFound
                                            .setImageResource(R.drawable.img_no_stadium);
                                        } else {
                                            mImageViewNotFound
                                            .setImageResource(R.drawable.img_stadium_search_no_info);
                                        }
                                    }
                                }
                                updateList();
                            }
                        } else {
                            // On failure the list keeps its current items and the message is shown
                            // as a toast.
                            showToast(msg);
                        }
                    }
                });
        task.execute();
        
        SysLog.debug(SysLog.SL_MODULE_SEARCH, LOG_TAG, "Get data from server----" + ">mCity:" + mCityId + "district:"
                + mDistrictId + ";mArg0:" + mArg0);
    }

    private void updateList() {
        // Clearing and refilling the adapter's own list object keeps mItems in the same order as
        // the rows on screen.
        mItems.clear();
        mItems.addAll(mDataItems);
        mAdapter.updateData(mItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
        // Positions count header views too, so header and footer rows are skipped. For example,
        // with one header, position 1 maps to mItems index 0.
        if (position >= mListView.getHeaderViewsCount()
                && position < mListView.getCount() - mListView.getFooterViewsCount()) {
            Intent intent = new Intent(getActivity(), StadiumDetailActivity.class);
            intent.putExtra("com.briralix.ball.application.stadium.activity.StadiumDetailActivity.stadium.id",
                    mItems.get(position - mListView.getHeaderViewsCount()).getStadiumId());
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh indicator is stopped when the fragment pauses, so it does not keep spinning
        // while the fragment is not in front.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }
    
}
