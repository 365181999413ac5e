/*
 * Hosts a four-tab search screen for stadiums, users, groups and competitions, with a swappable
 * result fragment below the tabs. onCreate reads the city, keyword and search type from the
 * intent, builds the fragment for that type with a Bundle of filter arguments, and starts a
 * one-shot location lookup. Tapping a tab fills the shared mList with that tab's conditions and
 * shows them in an overlay list; picking one either swaps the fragment (tab 0) or stores the
 * filter and calls updateData on the current fragment (tabs 1 to 3). The keyword, city, district
 * and the two arg values live in fields and are passed on every refresh.
 */
package com.briralix.ball.application.search.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.model.AddressInfo;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.application.search.adapter.CommonSearchAdapter;
import com.briralix.ball.application.search.fragment.BaseSearchFragment;
import com.briralix.ball.application.search.fragment.CommonSearchCompetitionFragment;
import com.briralix.ball.application.search.fragment.CommonSearchGroupFragment;
import com.briralix.ball.application.search.fragment.CommonSearchStadiumFragment;
import com.briralix.ball.application.search.fragment.CommonSearchUserFragment;
import com.briralix.ball.application.search.model.SearchConditionEntity;
import com.briralix.ball.application.search.model.SearchHelper;
import com.briralix.ball.application.search.view.SearchTabHost;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;

public class CommonSearchActivity extends BaseSearchActivity implements View.OnClickListener,
        SearchTabHost.OnTabSelectedListener {

    /**
     * Intent extra holding the city id as a String; onCreate finishes the activity when it is
     * missing or empty.
     */
    public final static String INTENT_KEY_CITY_ID = "com.briralix.ball.application.search.activity.CommonSearchActivity.city.id";

    public final static String INTENT_KEY_KEY_WORD = "com.briralix.ball.application.search.activity.CommonSearchActivity.key.word";

    /**
     * Intent extra holding one of the INTENT_VALUE_SEARCH_TYPE_* ints; getFragment and getArg0
     * switch on it, and an absent extra means stadium.
     */
    public final static String INTENT_KEY_SEARCH_TYPE = "com.briralix.ball.application.search.activity.CommonSearchActivity.search.type";

    public final static int INTENT_VALUE_SEARCH_TYPE_STADIUM = 1;
    public final static int INTENT_VALUE_SEARCH_TYPE_USER = 2;
    public final static int INTENT_VALUE_SEARCH_TYPE_GROUP = 3;
    public final static int INTENT_VALUE_SEARCH_TYPE_COMPETITION = 4;

    private static final String LOG_TAG = CommonSearchActivity.class.getSimpleName();

    private SearchTabHost mSearchTabHost;

    private LinearLayout mLinearLayoutPopupwindow;
    private ListView mListViewCondition;
    /**
     * Conditions of the tab last opened; filled by onTabSelected and read again by the item click
     * listener in showChooseList, so the two must refer to the same list.
     */
    private List<SearchConditionEntity> mList;

    private BaseSearchFragment mCurrentFragment;

    private int mSearchType = INTENT_VALUE_SEARCH_TYPE_STADIUM;
    private String mCityId = "";
    /**
     * Null until a district is chosen, "-1" when the whole-city entry is chosen, otherwise the
     * chosen entry's key as text.
     */
    private String mDistrictId;
    private String mKeyword;
    private String mRequestDistrict = "";
    /**
     * District found by the location lookup, used to build the district list on tab 1; stays -1
     * until a fix resolves to a district of mCityId.
     */
    private int mLocatedDistrictId = -1;
    /**
     * True only when mDistrictId holds a real district key, not null or the whole-city "-1".
     */
    private boolean mIsDistrictValid = false;
    /**
     * Filter values for the third and fourth tabs, sent to fragments as arg0 and arg1; getFragment
     * resets them to per-type defaults.
     */
    private int mArgZero = 0;
    private int mArgOne = 0;

    private int mLoginId;
    private int mLoginGroupId;

    private LocationClient mLocClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user and city checks sit in nested branches so that after finish() none of the setup
        // below runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search);
        initTitleBar(false, null);

        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            mCityId = getIntent().getStringExtra(INTENT_KEY_CITY_ID);
            if (StrUtils.isEmpty(mCityId)) {
                finish();
            } else {
                mLoginId = user.getLoginId();
                MemberShip membership = user.getMemberShip();
                if (null != membership) {
                    mLoginGroupId = membership.getGroupId();
                }
                // initView must come before initData, because getFragment, called from initData,
                // writes the tab labels through mSearchTabHost.
                initView();
                mSearchType = getIntent().getIntExtra(INTENT_KEY_SEARCH_TYPE, INTENT_VALUE_SEARCH_TYPE_STADIUM);
                mKeyword = getIntent().getStringExtra(INTENT_KEY_KEY_WORD);
                // A keyword from the intent is shown in the title bar input and then handed to the
                // first fragment through its arguments.
                if (mKeyword != null) {
                    updateEditTextText(mKeyword);
                }
                initData();
                // The location lookup runs last and asynchronously; until it answers, the district
                // list is built with mLocatedDistrictId of -1.
                locate();
            }
        }
    }

    private void initView() {
        mLinearLayoutPopupwindow = (LinearLayout)findViewById(R.id.activity_common_search_linearlayout_popup_window);
        mListViewCondition = (ListView) findViewById(R.id.activity_common_search_listview_popup_window);
        mSearchTabHost = (SearchTabHost)findViewById(R.id.activity_common_search_tab_host);
        // The overlay spans the content area; event coordinates are relative to it, as are the
        // list's left, right, top and bottom, so the bounds test compares like with like.
        mLinearLayoutPopupwindow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int mX = (int) event.getX();
                        int mY = (int) event.getY();
                        // a touch outside the condition list closes the popup
                        if (mX < mListViewCondition.getLeft() || mX > mListViewCondition.getRight()
                                || mY < mListViewCondition.getTop() || mY > mListViewCondition.getBottom()) {
                            mSearchTabHost.resetDownListViewState(true);
                            mLinearLayoutPopupwindow.setVisibility(View.GONE);
                        }
                        break;
                }
                // Every touch on the overlay is consumed, so taps never reach the result fragment
                // behind it while the list is open.
                return true;
            }
        });

        mSearchTabHost.setOnTabSelectedListener(this);
    }

    private void initData() {
        // getFragment is called before the Bundle is filled because it also resets mArgZero and
        // mArgOne to the defaults of mSearchType.
        BaseSearchFragment fragment = getFragment();
        if (fragment != null) {
            // set argument
            Bundle bundle = new Bundle();
            bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.keyword", mKeyword);
            bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.city.id", mCityId);
            bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.district.id",
                    mDistrictId);
            bundle.putInt("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg0", mArgZero);
            bundle.putInt("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg1", mArgOne);

            // Arguments are set before the replace transaction commits, so the new fragment can
            // read them when it is created.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_common_search_framelayout_content, fragment).commit();

            mCurrentFragment = fragment;

        }
    }

    @Override
    protected void afterTextChangedListener(String str) {
        // update list
        super.afterTextChangedListener(str);
        if (mCurrentFragment != null) {
            // Text changes are passed straight to the fragment; mKeyword itself is only updated by
            // the title bar buttons.
            mCurrentFragment.onKeywordChanged(str);
        }
    }

    @Override
    public void onTabSelected(int position, boolean isDoubleClick) {

        // A second tap on the same tab closes the overlay instead of reopening it.
        if (isDoubleClick) {
            // hide and reset the list view
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
            mSearchTabHost.resetDownListViewState(true);
        } else {
            // refresh the listview
            boolean isChanged = false;
            // Positions map to tabs: 0 search type, 1 district of mCityId, 2 the type-specific
            // list from getArg0, 3 group site status for groups and gender otherwise.
            switch (position) {
                case 0:

                    mList = SearchHelper.getSearchTypeList();
                    isChanged = true;
                    break;

                case 1:
                    mList = SearchHelper.getDistrictList(mCityId, mLocatedDistrictId);
                    isChanged = true;
                    break;

                case 2:
                    mList = getArg0();
                    isChanged = true;
                    break;

                case 3:
                    if (mSearchType == INTENT_VALUE_SEARCH_TYPE_GROUP) {
                        mList = SearchHelper.getGroupSiteStatusList();
                    } else {
                        mList = SearchHelper.getUserGenderList();
                    }

                    isChanged = true;
                    break;

                default:
                    break;

            }

            if (isChanged) {
                // show the condition list for the tab
                showChooseList(position);
            } else {
                // Only reached for positions above 3, which shows no list and resets the tab's
                // open state.
                mSearchTabHost.resetDownListViewState(true);
            }

        }

    }

    /**
     * Picks the third tab's condition list from the current search type; any other type yields
     * null.
     */
    private List<SearchConditionEntity> getArg0() {
        List<SearchConditionEntity> list = null;
        switch (mSearchType) {
            case INTENT_VALUE_SEARCH_TYPE_STADIUM:
                list = SearchHelper.getStadiumTypeList();
                break;
            case INTENT_VALUE_SEARCH_TYPE_USER:
                list = SearchHelper.getUserRoleList();
                break;
            case INTENT_VALUE_SEARCH_TYPE_GROUP:
                list = SearchHelper.getGroupRecruitStatusList();
                break;
            case INTENT_VALUE_SEARCH_TYPE_COMPETITION:
                list = SearchHelper.getCompetitionTypeList();
                break;
            default:
            break;
        }
        return list;
    }

    /**
     * index is the tab position, captured as final so the click listener can tell which filter the
     * chosen item sets.
     */
    private void showChooseList(final int index) {
        mLinearLayoutPopupwindow.requestFocus();
        mLinearLayoutPopupwindow.setVisibility(View.VISIBLE);
        mLinearLayoutPopupwindow.setGravity(Gravity.LEFT);

        CommonSearchAdapter adapter = new CommonSearchAdapter(this, mList);
        mListViewCondition.setAdapter(adapter);
        // The list is sized to the full display width, with height following its content.
        LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mListViewCondition.setLayoutParams(paramsF);

        mListViewCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLinearLayoutPopupwindow.setVisibility(View.GONE);
                mSearchTabHost.resetDownListViewState(true);

                // key is the chosen condition's id; depending on index it becomes the new search
                // type, district id, mArgZero or mArgOne.
                int key = mList.get(position).getKey();
                switch (index) {
                    // change list
                    case 0:
                        // Choosing the type already shown does nothing beyond closing the overlay;
                        // a new type clears the district so the new fragment starts with the whole
                        // city.
                        if (mSearchType != mList.get(position).getKey()) {
                            mSearchType = key;
                            mDistrictId = null;
                            mIsDistrictValid = false;
                            // refresh page about the type
                            BaseSearchFragment fragment = getFragment();
                            if (fragment != null) {
                                // set argument
                                Bundle bundle = new Bundle();
                                bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.keyword",
                                        mKeyword);
                                bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.city.id",
                                        mCityId);
                                bundle.putString("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.district.id",
                                        mDistrictId);
                                bundle.putInt("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg0",
                                        mArgZero);
                                bundle.putInt("com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg1",
                                        mArgOne);
                                fragment.setArguments(bundle);
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.activity_common_search_framelayout_content,
                                                fragment).commit();

                                mCurrentFragment = fragment;
                            }

                        }

                        break;

                    case 1:
                        mSearchTabHost.updateViewText(null, mList.get(position).getValue(), null, null);
                        // For example, an entry with key 57 that is not the whole-city entry gives
                        // mDistrictId "57" and mIsDistrictValid true; the whole-city entry gives
                        // "-1" and false.
                        if (mList.get(position).isKeyIsCityId()) { // "all" districts of the city
                            mDistrictId = "-1";
                            mIsDistrictValid = false;
                        } else {
                            mDistrictId = String.valueOf(key);
                            mIsDistrictValid = true;
                        }
                        // update current list
                        mCurrentFragment.updateData(mKeyword, mCityId, mDistrictId, mIsDistrictValid,
                                mArgZero, mArgOne);
                        break;

                    case 2:
                        // update current list
                        mSearchTabHost.updateViewText(null, null, mList.get(position).getValue(), null);
                        mArgZero = key;
                        mCurrentFragment.updateData(mKeyword, mCityId, mDistrictId, mIsDistrictValid,
                                mArgZero, mArgOne);
                        break;

                    case 3:
                        // The fourth tab sets mArgOne, for example gender for users or site status
                        // for groups.
                        mSearchTabHost.updateViewText(null, null, null, mList.get(position).getValue());
                        mArgOne = key;
                        mCurrentFragment.updateData(mKeyword, mCityId, mDistrictId, mIsDistrictValid,
                                mArgZero, mArgOne);
                        break;

                    default:
                        break;
                }

            }

        });

    }

    /**
     * Besides building the fragment, this resets tab labels, hides or shows the fourth tab, and
     * writes default arg values for the current type; it returns null for an unknown type.
     */
    private BaseSearchFragment getFragment() {
        BaseSearchFragment fragment = null;

        switch (mSearchType) {
            case INTENT_VALUE_SEARCH_TYPE_STADIUM:
                // Stadium and competition searches show only three tabs, so their mArgOne is not
                // reset here.
                mSearchTabHost.hideLastTab(true);
                mArgZero = 0;
                mSearchTabHost.updateViewText("\u573a\u5730", "\u5168\u90e8\u5730\u533a", "\u5168\u90e8\u7c7b\u578b",
                        "\u4e0d\u9650");
                fragment = new CommonSearchStadiumFragment();
                break;
            case INTENT_VALUE_SEARCH_TYPE_USER:
                mSearchTabHost.hideLastTab(false);
                // User and group searches start mArgZero at -999, while competitions use -1 and
                // stadiums 0.
                mArgZero = -999;
                mArgOne = 2;
                mSearchTabHost.updateViewText("\u7403\u5458", "\u5168\u90e8\u5730\u533a", "\u7c7b\u522b",
                        "\u6027\u522b");
                fragment = new CommonSearchUserFragment();
                break;
            case INTENT_VALUE_SEARCH_TYPE_GROUP:
                mSearchTabHost.hideLastTab(false);
                mArgZero = -999;
                mArgOne = 0;
                mSearchTabHost.updateViewText("\u7403\u961f", "\u5168\u90e8\u5730\u533a", "\u62db\u65b0",
                        "\u573a\u5730");
                fragment = new CommonSearchGroupFragment();
                break;
            case INTENT_VALUE_SEARCH_TYPE_COMPETITION:
                mSearchTabHost.hideLastTab(true);
                mArgZero = -1;
                mSearchTabHost.updateViewText("\u8d5b\u4e8b", "\u5168\u90e8\u5730\u533a", "\u5168\u90e8\u72b6\u6001",
                        "\u4e0d\u9650");
                fragment = new CommonSearchCompetitionFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        // The search button takes the typed text as the new keyword and re-runs the current
        // fragment's query with all stored filters.
        mKeyword = getTitlebarInputText();
        hideSoftKeyboard();

        if (mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE) {
            mSearchTabHost.resetDownListViewState(true);
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
        }
        // Assumes onCreate got past its checks, since mCurrentFragment is only set by initData or
        // a type change.
        mCurrentFragment.updateData(mKeyword, mCityId, mDistrictId, mIsDistrictValid, mArgZero, mArgOne);
    }

    @Override
    protected void performCancelButtonClicked() {
        super.performCancelButtonClicked();
        // Handled like the search button: the input's current text becomes mKeyword and the list
        // is refreshed.
        mKeyword = getTitlebarInputText();
        hideSoftKeyboard();
        if (mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE) {
            mSearchTabHost.resetDownListViewState(true);
            mLinearLayoutPopupwindow.setVisibility(View.GONE);
        }
        mCurrentFragment.updateData(mKeyword, mCityId, mDistrictId, mIsDistrictValid, mArgZero, mArgOne);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open overlay, then lets the fragment consume it, and only then
        // falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE) {
                mSearchTabHost.resetDownListViewState(true);
                mLinearLayoutPopupwindow.setVisibility(View.GONE);
                return true;
            } else if (mCurrentFragment != null && mCurrentFragment.onKeyDownEvenConsumed())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void locate() {
        // initialize the location client
        mLocClient = new LocationClient(this);
        // The listener stops the client on its first callback, so only one fix is used even though
        // a scan span is set.
        BDLocationListener bdlocationListener = new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {

            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (null != mLocClient) {
                    mLocClient.stop();
                }
                if (null != bdLocation) {
                    // Reverse-geocodes the fix into province, city and district names, which
                    // DataUtils turns into ids, with -1 meaning unknown.
                    LocationHelper.getInstance().reverseLocation((FindBallApp)getApplication(), (float) bdLocation.getLatitude(), (float) bdLocation.getLongitude(), new LocationHelper.IonGetAddrResultLister() {
                        
                        @Override
                        public void onGetAddrResultListener(boolean result, AddressInfo addr, int act,
                                String err) {
                            if (result && addr != null) {
                                int districtId = -1;
                                boolean isLocated = false;
                                int cityId = -1;
                                // The city is looked up only when the province name resolves, and
                                // a district only when the city does.
                                if (DataUtils.getLocationIdByName(addr.getProvince()) != -1) {
                                    cityId = DataUtils.getLocationIdByName(addr.getCity());
                                    // Four specific city ids are replaced with other ids before
                                    // use.
                                    switch (cityId) { // if is municipality
                                        case 3360:
                                            cityId = 2;
                                            break;
                                        case 3361:
                                            cityId = 3;
                                            break;
                                        case 3362:
                                            cityId = 4;
                                            break;
                                        case 3363:
                                            cityId = 5;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (cityId != -1) {
                                        districtId = DataUtils.getLocationIdByName(addr.getDistrict());
                                        if (districtId != -1) {
                                            isLocated = true;
                                        }
                                    }
                                }
                                // For example, mCityId "2", a resolved city 2 and district 88 set
                                // mLocatedDistrictId to 88; a resolved city 10 sets it back to -1;
                                // a failed lookup leaves it unchanged.
                                if (isLocated) {
                                    // Integer.valueOf unboxes to int for this comparison, so
                                    // values are compared, not object identity.
                                    if (Integer.valueOf(mCityId) == cityId) {
                                        mLocatedDistrictId = districtId;
                                    } else {
                                        mLocatedDistrictId = -1;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };

        // The listener must be registered before start so the first fix is delivered to it.
        mLocClient.registerLocationListener(bdlocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 milliseconds until the listener stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
}
