/*
 * Lets the user pick a place from a nearby point-of-interest search and returns it to the calling
 * activity as intent extras. On the first resume it searches with a fixed default keyword. A
 * search that has no cached position first gets a one-off fix from the Baidu location client, then
 * asks LocationHelper for results around that point and fills the list. Tapping a row, or picking
 * a spot in MapViewActivity (opened from the title-bar right button or the empty-result notice),
 * sets RESULT_OK with name, address, latitude and longitude and finishes. The CHOOSE_ADDRESS_TYPE
 * extra picks the title text and the return path, but every return path writes the same four
 * extras.
 */
package com.briralix.ball.application.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.map.adapter.ChooseAddressAdapter;
import com.briralix.ball.application.map.model.Address;
import com.briralix.ball.application.map.model.GeoPoints;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * choose address page:3 ways:
 * 
 * 1.match page
 * 
 * input the address is optional,when search,location automatically,if no
 * location of the map,you can click to change address button,change to map page
 * 
 * 2.create team page
 * 
 * input the address is optional,when search,location automatically,if no
 * location of the map,you can click to change address button,change to map page
 * 
 * 3.choose stadium page,like create team page
 * 
 * 
 */
public class ChooseAddressActivity extends BaseTitleBarActivity {

    /**
     * Request code for MapViewActivity; onActivityResult handles only results that carry it.
     */
    private static final int REQUEST_CODE_MAP_VIEW = 1;

    private EditText mEditTextKeyWord;

    private Button mButtonSearch;

    private ListView mListViewAddress;

    /**
     * Backing list for the adapter. Each search result clears and refills it, and item clicks
     * index into it directly.
     */
    private List<Address> mListAddress;

    /**
     * Notice shown in place of the list when a search yields nothing; clicking it opens the map
     * page.
     */
    private LinearLayout mLinearLayoutNotice;

    /**
     * extra name of choose type
     */
    public static final String CHOOSE_ADDRESS_TYPE =
            "com.briralix.ball.application.map.activity.choose.address.type";
    /**
     * extra name of choose type of match
     */
    public static final int CHOOSE_ADDRESS_TYPE_MATCH = 1;
    /**
     * extra name of choose type of create team
     */
    public static final int CHOOSE_ADDRESS_TYPE_CREATE_TEAM = 2;
    /**
     * extra name of choose type of choose stadium
     */
    public static final int CHOOSE_ADDRESS_TYPE_CHOOSE_STADIUM = 3;

    /**
     * extra name of address name
     */
    public static final String ADDRESS_NAME =
            "com.briralix.ball.application.map.activity.choose.address.name";
    /**
     * extra name of address location address
     */
    public static final String ADDRESS_ADDRESS =
            "com.briralix.ball.application.map.activity.choose.address.address";
    /**
     * extra name of latitude
     */
    public static final String ADDRESS_LATITUDE =
            "com.briralix.ball.application.map.activity.choose.address.latitude";
    /**
     * extra name of longtitude
     */
    public static final String ADDRESS_LONGTITUDE =
            "com.briralix.ball.application.map.activity.choose.address.longtitude";

    /**
     * extra name of address city
     */
    public static final String ADDRESS_CITY =
            "com.briralix.ball.application.map.activity.choose.address.type.city";

    /**
     * extra name of address name
     */
    public static final String CREATE_ADDRESS_NAME =
            "com.briralix.ball.application.map.activity.choose.address.create.address.name";
    /**
     * extra name of address location address
     */
    public static final String CREATE_ADDRESS_ADDRESS =
            "com.briralix.ball.application.map.activity.choose.address.create.address.address";
    /**
     * extra name of latitude
     */
    public static final String CREATE_ADDRESS_LATITUDE =
            "com.briralix.ball.application.map.activity.choose.address.create.address.latitude";
    /**
     * extra name of longitude
     */
    public static final String CREATE_ADDRESS_LONGITUDE =
            "com.briralix.ball.application.map.activity.choose.address.create.address.longitude";

    /**
     * address type
     */
    private int mAddressType = 1;

    /**
     * Limits the automatic default search to the first onResume, so returning from the map page or
     * another screen does not search again.
     */
    private boolean isFirstIn = true;

    /**
     * Cached position in integer microdegrees (degrees times one million). It is null until the
     * first successful fix, and after that searches skip locating.
     */
    private GeoPoint mGeoPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        mListAddress = new ArrayList<Address>();
        // A missing extra yields -1. That gives the default title here and the last branch in item
        // clicks.
        mAddressType = getIntent().getIntExtra(CHOOSE_ADDRESS_TYPE, -1);
        setTitleText();
        initView();
    }

    /**
     * set title text of title bar
     */
    private void setTitleText() {
        // Starts from the stadium-choice text, so an unknown type keeps it.
        String titleText = getResources().getString(R.string.choose_address_activity_title_text_choose);
        switch (mAddressType) {
            case CHOOSE_ADDRESS_TYPE_MATCH:
                titleText = getResources().getString(R.string.choose_address_activity_title_text_match);
                break;
            case CHOOSE_ADDRESS_TYPE_CREATE_TEAM:
                titleText = getResources().getString(R.string.choose_address_activity_title_text_create);
                break;
            case CHOOSE_ADDRESS_TYPE_CHOOSE_STADIUM:
                titleText = getResources().getString(R.string.choose_address_activity_title_text_choose);
                break;
            default:
                break;
        }
        // The add button on the right opens the map page through performTitleBarRightButtonClick.
        initTitleBar(R.drawable.img_back,
                titleText,
                R.drawable.btn_add);
    }

    /**
     * init UI
     */
    private void initView() {

        mEditTextKeyWord = (EditText) findViewById(R.id.activity_choose_address_edittext_search);
        mButtonSearch = (Button) findViewById(R.id.activity_choose_address_button_search);
        mListViewAddress = (ListView) findViewById(R.id.activity_choose_address_listview);
        mLinearLayoutNotice = (LinearLayout) findViewById(R.id.activity_choose_address_no_info);
        // Hidden until setListAdapter finds an empty result.
        mLinearLayoutNotice.setVisibility(View.GONE);

        mButtonSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keyWord = mEditTextKeyWord.getText().toString();
                // An empty box falls back to the same default keyword used by the first automatic
                // search.
                if (StrUtils.isEmpty(keyWord)) {
                    doSearch("足球场");
                } else {
                    doSearch(mEditTextKeyWord.getText().toString());
                }
            }
        });

        mLinearLayoutNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMapViewActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
            doSearch("足球场");
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // Closes the page without setting a result here.
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // jump to map page
        gotoMapViewActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard(mEditTextKeyWord);
    }

    /**
     * a method to do search
     * 
     * @param keyWord
     */
    private void doSearch(String keyWord) {
        // The dialog is dismissed in the location callback or in the search-result callback,
        // whichever path runs.
        startProgressDialog(getResources().getString(R.string.choose_address_activity_please_wait), false, true);
        // A cached fix is reused, so only the first search, or one after a failed fix, waits for a
        // location.
        if (mGeoPoint != null) {
            searchLocation(keyWord);
        } else {
            locate(keyWord);
        }
    }

    /**
     * locate my position
     * 
     * @param keyWord key word to search
     */
    private void locate(final String keyWord) {
        // A new client is made for each call, and the listener below stops it on its first report.
        final LocationClient locClient = new LocationClient(this);

        BDLocationListener listener = new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                dismissProgressDialog();
                if (locClient != null) {
                    locClient.stop();
                }
                if (location != null) {
                    try {
                        // Persists the fix through ShareReferenceUtils. Any exception is
                        // swallowed, so the search still proceeds.
                        ShareReferenceUtils.getInstance().setGeoPoint((float) location.getLatitude(),
                                (float) location.getLongitude());
                    } catch (Exception e) {
                    }
                    // Converts to integer microdegrees: latitude 31.2304 becomes 31230400, and the
                    // cast truncates toward zero.
                    mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
                    searchLocation(keyWord);
                } else {
                    // 定位失败
                    dismissProgressDialog();
                    // Without a fix mGeoPoint stays null, so the next search tries to locate
                    // again.
                    showToast("请检查GPS是否关闭");

                }
            }
        };
        locClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests coordinates in Baidu's bd09ll latitude/longitude system.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but the listener stops the client on its first report.
        option.setScanSpan(1000);
        locClient.setLocOption(option);
        locClient.start();
    }

    /**
     * search location
     * 
     * @param keyWord key word to search
     */
    private void searchLocation(String keyWord) {
        FindBallApp mapApp = (FindBallApp) getApplication();
        // Only reached once mGeoPoint is set, either by an earlier fix or just after one.
        // Microdegrees convert back to float degrees: 31230400 * 1E-6f gives about 31.2304, with
        // float rounding.
        LocationHelper.getInstance().searchLocation(mapApp, keyWord, mGeoPoint.getLatitudeE6() * 1E-6f,
                mGeoPoint.getLongitudeE6() * 1E-6f,
                new LocationHelper.IonGetPoiResultListener() {

                    @Override
                    public void onGetPoiResultListener(boolean isSuccess,
                            List<GeoPoints> result, int errorCode,
                            String errorMsg) {
                        // Old results are dropped before either branch, so a failed search leaves
                        // an empty list and shows the notice.
                        mListAddress.clear();
                        if (isSuccess && result != null && result.size() > 0) {
                            for (GeoPoints item : result) {
                                Address addressItem = new Address();
                                addressItem.setLatitude(item.getPoint().getLatitudeE6() * 1E-6f);
                                addressItem.setLongitude(item.getPoint().getLongitudeE6() * 1E-6f);
                                addressItem.setName(item.getName());
                                addressItem.setAddress(item.getAddress());
                                addressItem.setCity(item.getCity());
                                mListAddress.add(addressItem);
                            }
                        } else {
                            showToast("获取附近球场信息失败");
                        }
                        // Runs on both success and failure, so the dialog closes and the list or
                        // notice refreshes either way.
                        dismissProgressDialog();
                        setListAdapter();
                    }
                });
    }

    /**
     * go to map view page
     */
    private void gotoMapViewActivity() {
        Intent intent = new Intent(this, MapViewActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MAP_VIEW);
    }

    /**
     * set list adapter with data source
     */
    private void setListAdapter() {
        hideSoftKeyboard();
        // An empty list hides the list view and shows the notice, which leads to the map page.
        if (mListAddress == null || mListAddress.size() == 0) {
            mListViewAddress.setVisibility(View.GONE);
            mLinearLayoutNotice.setVisibility(View.VISIBLE);
        } else {
            // A fresh adapter is built on mListAddress itself, so click positions line up with
            // that list's indices.
            ChooseAddressAdapter adapter = new ChooseAddressAdapter(this, mListAddress);
            mListViewAddress.setAdapter(adapter);
            mListViewAddress.setVisibility(View.VISIBLE);
            mLinearLayoutNotice.setVisibility(View.GONE);

            // set on item click event
            mListViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Address addressItem = mListAddress.get(position);
                    // Type 1 returns inline, type 2 goes through backToCreateTeamActivity, and
                    // every other value, including -1, goes through backToViewTeamInfoActivity.
                    // All three write the same extras.
                    if (mAddressType == CHOOSE_ADDRESS_TYPE_MATCH) {
                        if (addressItem != null) {
                            Intent intent = new Intent();
                            intent.putExtra(ADDRESS_NAME, addressItem.getName());
                            intent.putExtra(ADDRESS_ADDRESS, addressItem.getAddress());
                            intent.putExtra(ADDRESS_LATITUDE, addressItem.getLatitude());
                            intent.putExtra(ADDRESS_LONGTITUDE, addressItem.getLongitude());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (mAddressType == CHOOSE_ADDRESS_TYPE_CREATE_TEAM) {
                        backToCreateTeamActivity(addressItem);
                    } else {
                        backToViewTeamInfoActivity(addressItem);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the map page is handled; any other reply leaves this page
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MAP_VIEW) {
                Address addressItem = new Address();
                addressItem.setName(data.getStringExtra(CREATE_ADDRESS_NAME));
                addressItem.setAddress(data.getStringExtra(CREATE_ADDRESS_ADDRESS));
                // -1 is the fallback when the map page omits a coordinate.
                addressItem.setLatitude(data.getFloatExtra(CREATE_ADDRESS_LATITUDE, -1f));
                addressItem.setLongitude(data.getFloatExtra(CREATE_ADDRESS_LONGITUDE, -1f));
                // Unlike item clicks, an unknown type here falls to default, and the page stays
                // open with no result set.
                switch (mAddressType) {
                    case CHOOSE_ADDRESS_TYPE_MATCH: {
                        Intent intent = new Intent();
                        intent.putExtra(ADDRESS_NAME, addressItem.getName());
                        intent.putExtra(ADDRESS_ADDRESS, addressItem.getAddress());
                        intent.putExtra(ADDRESS_LATITUDE, addressItem.getLatitude());
                        intent.putExtra(ADDRESS_LONGTITUDE, addressItem.getLongitude());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                    case CHOOSE_ADDRESS_TYPE_CREATE_TEAM:
                        backToCreateTeamActivity(addressItem);
                        break;
                    case CHOOSE_ADDRESS_TYPE_CHOOSE_STADIUM:
                        backToViewTeamInfoActivity(addressItem);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * back to create team page with chosen address
     * 
     * @param addressItem
     */
    private void backToCreateTeamActivity(Address addressItem) {
        // A null item does nothing and leaves the page open.
        if (addressItem != null) {
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_NAME, addressItem.getName());
            intent.putExtra(ADDRESS_ADDRESS, addressItem.getAddress());
            intent.putExtra(ADDRESS_LATITUDE, addressItem.getLatitude());
            intent.putExtra(ADDRESS_LONGTITUDE, addressItem.getLongitude());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * back to view team info page with chosen address
     * 
     * @param addressItem
     */
    private void backToViewTeamInfoActivity(Address addressItem) {
        // Same extras and keys as the create-team path, so callers of either type read the result
        // the same way.
        if (addressItem != null) {
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_NAME, addressItem.getName());
            intent.putExtra(ADDRESS_ADDRESS, addressItem.getAddress());
            intent.putExtra(ADDRESS_LATITUDE, addressItem.getLatitude());
            intent.putExtra(ADDRESS_LONGTITUDE, addressItem.getLongitude());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Passes null to the application-wide map request listener before the activity is torn
        // down.
        FindBallApp.setMapRequestListener(null);
        super.onDestroy();
    }
}
