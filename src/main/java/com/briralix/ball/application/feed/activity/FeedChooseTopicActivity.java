/*
 * Lets the user pick a competition or stadium name as a topic for a feed post, passing the choice
 * back to the caller as the activity result. The intent's topic type decides which worker serves
 * each page, and both header and footer refreshes go through getData. Results build up in
 * mDataList across pages, and updateList copies them into the list the adapter shows. For stadiums
 * the activity first seeds coordinates from the stored geo point, then starts the location client,
 * which overwrites them once a fix arrives. A returned page of 20 or more advances mPageIndex, so
 * the footer loads the next page.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.feed.adapter.FeedChooseTopicAdapter;
import com.briralix.ball.application.feed.work.FeedCompetitionTagListWorker;
import com.briralix.ball.application.feed.work.FeedStadiumTagListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.activity.BaseSearchActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.util.NetworkUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class FeedChooseTopicActivity extends BaseSearchActivity {

    /**
     * Extra the caller sets to choose the list; any value other than the two constants below makes
     * getData close the activity.
     */
    public static final String INTENT_KEY_TOPIC_TYPE = "com.briralix.ball.application.feed.activity.FeedChooseTopicActivity.intent.key.topic.type";
    public static final int INTENT_VALUE_TOPIC_TYPE_COMPETITION = 1;
    public static final int INTENT_VALUE_TOPIC_TYPE_STADIUM = 2;

    private CommonPullRefreshView mRefreshView;
    private CommonPullRefreshListView mListView;
    private FeedChooseTopicAdapter mAdapter;

    /**
     * Read from the intent in onCreate and defaults to 0, so getData finishes the screen if the
     * extra is missing.
     */
    private int mType;
    private TextView mTextViewTip;

    /**
     * Every name loaded since the last first-page load, in server order; cleared only when a
     * page-1 response succeeds.
     */
    private List<String> mDataList;
    /**
     * The list the adapter was built with; updateList refills it from mDataList so the adapter
     * sees the same instance.
     */
    private List<String> mItemList;

    /**
     * Page the next request asks for: reset to 1 by a header refresh and advanced only after a
     * page of 20 or more arrives.
     */
    private int mPageIndex = 1;
    private int mLoginId;

    private LocationClient mLocClient;

    /**
     * Sent with stadium queries; stays 0 until either the stored geo point or a location fix sets
     * it.
     */
    private float mLatitude = 0.0f;
    private float mLongitude = 0.0f;
    /**
     * The login user's city, used only when no located city id is stored in settings.
     */
    private String mCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_choose_topic);
        initTitleBar(false, null);
        // The views and adapter must exist before the login check, because the early finish path
        // still runs after them.
        initView();
        initData();

        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            mLoginId = user.getLoginId();
            mCityId = user.getCity();
            Intent intent = getIntent();
            if (intent != null) {
                mType = intent.getIntExtra(INTENT_KEY_TOPIC_TYPE, 0);
                // Only stadium queries use coordinates, so the location client is started only for
                // that type.
                if (mType == INTENT_VALUE_TOPIC_TYPE_STADIUM) {
                    try {
                        GeoPoint geoPoint = ShareReferenceUtils.getInstance()
                                .getGeoPoint();
                        if (geoPoint != null) {
                            // The stored point is in millionths of a degree, so 39915000 becomes
                            // 39.915.
                            mLatitude = (float) (geoPoint.getLatitudeE6() * 1e-6);
                            mLongitude = (float) (geoPoint.getLongitudeE6() * 1e-6);
                        }
                        // The location fix arrives later on its own, so a query sent before it
                        // uses the stored coordinates, or 0 if there are none.
                        locate();
                    } catch (Exception e) {

                    }
                }
                // Puts the list into its refreshing state for the first load, even if locating
                // failed above.
                mListView.setRefreshing();
            }
        }
    }

    private void initView() {
        mTextViewTip = (TextView) findViewById(R.id.activity_feed_choose_topic_textview);
        mRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_feed_choose_topic_refreshview);
        mListView = (CommonPullRefreshListView) findViewById(R.id.activity_feed_choose_topic_listview);
        mTextViewTip.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                // The key matches the topic key the editor screen reads, and the selected name is
                // the value.
                intent.putExtra(
                        "com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.topic",
                        mItemList.get(position
                                - mListView.getHeaderViewsCount()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and gets
                // item clicks after the keyboard is hidden.
                return false;
            }
        });
        mListView
                .setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // No page reset here: mPageIndex was already advanced after the last full
                        // page, so this asks for the next one.
                        getData();
                    }
                });
        mListView
                .setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull from the top starts over, so the page-1 response clears mDataList
                        // before refilling it.
                        mPageIndex = 1;
                        getData();
                    }
                });
    }

    private void initData() {
        mDataList = new ArrayList<String>();
        mItemList = new ArrayList<String>();
        mAdapter = new FeedChooseTopicAdapter(this, mItemList);
        mListView.setAdapter(mAdapter);
    }

    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            showToast(getResources().getString(
                    R.string.common_text_net_problem));
            // Ends the refresh indicator when offline, since no worker callback will arrive to end
            // it.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            return;
        }
        if (mType == INTENT_VALUE_TOPIC_TYPE_COMPETITION) {
            getCompetitionFromServer();
        } else if (mType == INTENT_VALUE_TOPIC_TYPE_STADIUM) {
            getStadiumFromServer();
        } else {
            finish();
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        hideSoftKeyboard();
        // The empty tip hides the list; a new search brings it back before refreshing with the new
        // title-bar text.
        if (mRefreshView.getVisibility() == View.GONE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        mListView.setRefreshing();
    }

    private void getStadiumFromServer() {
        String name = getTitlebarInputText();
        // The located city id stored in settings is preferred over the profile city.
        String cityID = SettingDatabaseHelper.getInstatnce(this).getValue(
                "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
                0);
        if (StrUtils.isEmpty(cityID)) {
            cityID = mCityId;
        }
        FeedStadiumTagListWorker task = new FeedStadiumTagListWorker(this,
                name, cityID, mPageIndex, mLoginId, mLatitude, mLongitude,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int type,
                            String msg, Object data) {
                        // Runs on every response, success or failure, so the indicator never stays
                        // spinning.
                        mListView.onRefreshComplete();
                        if (isSucceed) {
                            // A page-1 reply replaces the old results; later pages append to them.
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }
                            if (data != null) {
                                List<Stadium> entities = (List<Stadium>) data;
                                if (entities != null && entities.size() > 0) {
                                    for (Stadium entity : entities) {
                                        mDataList.add(entity.getName());
                                    }
                                    // A full page means there may be more to load
                                    if (entities.size() >= 20) {
                                        mPageIndex++;
                                        mListView.hiddenFooter(false);
                                    } else {
                                        mListView.hiddenFooter(true);
                                    }
                                } else {
                                    // An empty page means the end of the list, so no footer is
                                    // offered.
                                    mListView.hiddenFooter(true);
                                }
                                // The tip depends on the whole accumulated list, so an empty later
                                // page keeps earlier results visible.
                                if (mDataList.size() <= 0) {
                                    mTextViewTip.setVisibility(View.VISIBLE);
                                    mRefreshView.setVisibility(View.GONE);
                                    mTextViewTip
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.feed_text_no_related_stadium));
                                } else {
                                    mTextViewTip.setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A null payload clears nothing: on page 1 the tip shows, but any
                                // previous names in mDataList stay and are shown again by
                                // updateList.
                                if (mPageIndex == 1) {
                                    mTextViewTip.setVisibility(View.VISIBLE);
                                    mTextViewTip
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.feed_text_no_related_stadium));
                                    mRefreshView.setVisibility(View.GONE);
                                }
                            }
                            updateList();
                        } else {
                            // On failure the list and page index stay unchanged, so a retry asks
                            // for the same page again.
                            showToast(msg);
                        }
                    }
                });
        task.execute();
    }

    private void updateList() {
        mItemList.clear();
        mItemList.addAll(mDataList);
        mAdapter.updateList(mItemList);
    }

    private void getCompetitionFromServer() {
        String keyword = getTitlebarInputText();
        String city = SettingDatabaseHelper.getInstatnce(this).getValue(
                "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
                0);
        if (StrUtils.isEmpty(city)) {
            // A null or missing city also lands in the catch below, because Integer.valueOf(null)
            // throws NumberFormatException.
            city = mCityId;
        }
        // Fall back to the default city id when the stored one is not a number
        int cityId = 3;
        try {
            cityId = Integer.valueOf(city);
        } catch (NumberFormatException e) {
        }
        FeedCompetitionTagListWorker work = new FeedCompetitionTagListWorker(
                this, keyword, cityId, mPageIndex, mLoginId, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int type,
                            String msg, Object data) {
                        mListView.onRefreshComplete();
                        if (isSucceed) {
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }
                            if (data != null) {
                                List<Competition> competitions = (List<Competition>) data;
                                if (competitions != null
                                        && competitions.size() > 0) {
                                    for (Competition competition : competitions) {
                                        if (!StrUtils.isEmpty(competition
                                                .getName())) {
                                            // Blank names are skipped, but the page-size check
                                            // below counts every returned item, so 20 results with
                                            // 2 blank add 18 names and still advance the page.
                                            mDataList.add(competition.getName());
                                        }
                                    }
                                    if (competitions.size() >= 20) {
                                        mPageIndex++;
                                        mListView.hiddenFooter(false);
                                    } else {
                                        mListView.hiddenFooter(true);
                                    }
                                } else {
                                    mListView.hiddenFooter(true);
                                }
                                if (mDataList.size() <= 0) {
                                    mTextViewTip.setVisibility(View.VISIBLE);
                                    mRefreshView.setVisibility(View.GONE);
                                    mTextViewTip
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.feed_text_no_related_competition));
                                } else {
                                    mTextViewTip.setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mPageIndex == 1) {
                                    mTextViewTip
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.feed_text_no_related_competition));
                                    mTextViewTip.setVisibility(View.VISIBLE);
                                    mRefreshView.setVisibility(View.GONE);
                                }
                            }
                            updateList();
                        } else {
                            showToast(msg);
                        }
                    }
                });
        work.execute();
    }

    private void locate() {
        mLocClient = new LocationClient(this);
        BDLocationListener listener = new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (mLocClient != null) {
                    // The client is stopped after the first callback, so the scan span below only
                    // matters until the first fix.
                    mLocClient.stop();
                }
                if (location != null) {
                    // Only later stadium queries see these coordinates; results already loaded are
                    // not fetched again.
                    mLatitude = (float) location.getLatitude();
                    mLongitude = (float) location.getLongitude();
                }
            }
        };
        mLocClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for coordinates in the bd09ll system with GPS on and a 1000 ms scan interval.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

}
