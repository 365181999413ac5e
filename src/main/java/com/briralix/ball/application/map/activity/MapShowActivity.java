/*
 * Shows one place on a Baidu map. The place is either the point given by the intent's latitude and
 * longitude extras or, when those are unusable, the first result of a keyword search within a
 * city, marked with the btn_pin drawable. At the same time a location client reports the device's
 * position once, draws it on the location overlay and saves it through ShareReferenceUtils. That
 * saved point is read back in onCreate to center the map before any pin or search moves it. The
 * keyword search may retry once with a query built from the city name, and the mIsFirst flag
 * limits it to that single retry.
 */
package com.briralix.ball.application.map.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.map.model.GeoPoints;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.lib.log.SysLog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapShowActivity extends BaseMapActivity {

    /**
     * log tag
     */
    private static final String LOG_TAG = MapShowActivity.class.getSimpleName();

    /**
     * Extra keys read in onCreate. Keyword, address and city are strings; latitude and longitude
     * are floats in degrees.
     */
    public static final String INTENT_KEY_KEYWORD = "com.briralix.ball.application.map.activity."
            + "MapShowActivity.intent.key.keyword";
    
    public static final String INTENT_KEY_ADDRESS = "com.briralix.ball.application.map.activity."
            + "MapShowActivity.intent.address";
    
    public static final String INTENT_KEY_CITY_NAME = "com.briralix.ball.application.map.activity."
            + "MapShowActivity.intent.city.name";
    
    public static final String INTENT_KEY_LATITUDE = "com.briralix.ball.application.map.activity."
            + "MapShowActivity.intent.key.latitude";
    
    public static final String INTENT_KEY_LONGITUDE = "com.briralix.ball.application.map.activity."
            + "MapShowActivity.intent.key.longitude";
    
    private MapView mMapView;
    private LocationClient mLocClient;

    private MyLocationOverlay mLocationOverlay = null;
    /**
     * Starts true and turns false after the first search callback, whether that search succeeded
     * or triggered the fallback query, so the fallback can run at most once.
     */
    private boolean mIsFirst = true;

    private MyOverlay mOverlay = null;
    private LocationData mLocData = null;
    private MyLocationListenner myListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);

        mMapView = (MapView) findViewById(R.id.activity_map_show_view);

        initTitleBar(R.drawable.img_back, "\u5730\u56fe");
        
        Intent intent = getIntent();

        String keyword = intent.getStringExtra(INTENT_KEY_KEYWORD);
        String address = intent.getStringExtra(INTENT_KEY_ADDRESS);
        String cityName = intent.getStringExtra(INTENT_KEY_CITY_NAME);
        // The -1 default makes a missing coordinate fail the positive check below, which routes
        // the screen to keyword search.
        float latitude = intent.getFloatExtra(INTENT_KEY_LATITUDE, -1);
        float longitude = intent.getFloatExtra(INTENT_KEY_LONGITUDE, -1);
        
        FindBallApp app = (FindBallApp) this.getApplication();
        // The BMapManager is kept on the Application object, created on first use and shared with
        // the other map screen; it is started on every onCreate.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplicationContext());
            app.mBMapMan.init(new FindBallApp.MyGeneralListener());
        }
        app.mBMapMan.start();
        
        // 启用双击缩放
        mMapView.setDoubleClickZooming(true);
        mLocationOverlay = new MyLocationOverlay(mMapView);
        mMapView.getOverlays().add(mLocationOverlay);
        mMapView.refresh();
        mMapView.getController().setZoom(14);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);

        // 显示定位图层
        mLocationOverlay = new MyLocationOverlay(mMapView);
        // 添加到底图上
        mMapView.getOverlays().add(mLocationOverlay);
        // 打开指南针
        mLocationOverlay.enableCompass();
        mMapView.refresh();

        // The listener stops this client on its first callback, so the 1000 ms scan span yields a
        // single fix rather than repeated updates.
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
        try{
            // This is the position stored by an earlier fix from either map screen; if reading it
            // throws, the map keeps its default center.
            GeoPoint formerLocation = ShareReferenceUtils.getInstance().getGeoPoint();
            if(formerLocation != null)
            {
                mMapView.getController().setCenter(formerLocation);
                SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG, "onCreate()->formerLocation:" + formerLocation.getLatitudeE6() + ";" + formerLocation.getLongitudeE6());
            }
        }catch (Exception e) {
        }
        
        // Both values must be strictly positive. A zero or negative value in either one, the -1
        // default included, falls back to searching by keyword and city.
        if(latitude > 0 && longitude > 0)
        {
            // Degrees become integer microdegrees, truncated toward zero; for example 39.5 becomes
            // 39500000.
            GeoPoint geoPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
            mMapView.getController().animateTo(geoPoint);
            List<GeoPoints> list = new ArrayList<GeoPoints>();
            GeoPoints geoPoints = new GeoPoints();
            geoPoints.setPoint(geoPoint);
            geoPoints.setName(keyword);
            geoPoints.setAddress(address);
            list.add(geoPoints);
            
            // The pin overlay is added above the location overlays, so the pin draws over them.
            mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.btn_pin), mMapView);
            GeoPoint point = new GeoPoint(geoPoints.getPoint().getLatitudeE6(),
                    geoPoints.getPoint().getLongitudeE6());
            OverlayItem item = new OverlayItem(point, "", "");
            mOverlay.addItem(item);
            mMapView.getOverlays().add(mOverlay);
            mMapView.refresh();
        }else
        {
            // The search path needs both a keyword and a city name; otherwise it only shows a
            // toast.
            search(keyword, cityName);
        }
            
        
    }
    
    /**
     * Runs an asynchronous place search through LocationHelper, pins the first hit and animates to
     * it. An empty keyword or city shows a failure toast and returns before the progress dialog
     * opens, so no dialog is left showing.
     */
    private void search(String keyword, String cityName)
    {
        if(StrUtils.isEmpty(keyword) || StrUtils.isEmpty(cityName))
        {
            showToast(getResources().getString(R.string.choose_address_activity_get_location_failed));
            return;
        }
        this.startProgressDialog(getString(R.string.choose_address_activity_please_wait), false, true);
        
        FindBallApp app = (FindBallApp) this.getApplication();
        LocationHelper.getInstance().searchLocation(app, keyword, cityName,new LocationHelper.IonGetPoiResultListener() {
            
            @Override
            public void onGetPoiResultListener(boolean isStatusOK, List<GeoPoints> list, int code, String msg) {
                // Only the first result is used; any later results are ignored.
                if (isStatusOK && list != null && list.size() > 0) {
                    // The overlay is reused when the coordinate path or an earlier callback
                    // already created it, so each success adds one more pin.
                    if(mOverlay == null)
                    {
                        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.btn_pin), mMapView);
                    }
                    GeoPoint geoPoint = new GeoPoint(list.get(0).getPoint().getLatitudeE6(),
                            list.get(0).getPoint().getLongitudeE6());
                    OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
                    mOverlay.addItem(overlayItem);
                    mMapView.getOverlays().add(mOverlay);
                    mMapView.refresh();
                    if (list != null && !list.isEmpty()) {
                        GeoPoint point = list.get(0).getPoint();
                        mMapView.getController().animateTo(point);
                        mIsFirst = false;
                        dismissProgressDialog();
                    }
                
                }
                // 首次搜索失败时改为搜索该城市的政府所在地
                if (mIsFirst) {
                    mIsFirst = false;
                    search(cityName + getResources().getString(R.string.common_text_government), cityName);
                }else 
                {
                    dismissProgressDialog();
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        // MapView must get its own resume and pause calls to keep its rendering in step with the
        // activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores and restores its own state in the same bundle as the activity.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the map view they draw on is released.
        if (mLocClient != null)
            mLocClient.stop();
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    /**
     * Pin overlay that uses the drawable passed in and adds no behavior of its own.
     */
    public class MyOverlay extends ItemizedOverlay {
        public MyOverlay(Drawable drawable, MapView mapView) {
            super(drawable, mapView);
        }
    }

    /**
     * Handles the device's position for this screen, drawing it on the map and saving it for the
     * next launch.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client stops on every callback, even when the location is null, so later fixes
            // are not processed.
            if (mLocClient != null) {
                mLocClient.stop();
            }

            if (location == null)
                return;

            try {
                mLocData = new LocationData();
                mLocData.latitude = location.getLatitude();
                mLocData.longitude = location.getLongitude();
                mLocationOverlay.setData(mLocData);
                mMapView.refresh();
                
                // Saved as floats in degrees; onCreate reads this back on a later launch to center
                // the map.
                ShareReferenceUtils.getInstance().setGeoPoint((float)location.getLatitude(), (float)location.getLongitude());
                SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG, "onCreate()->GeoPoint:" + location.getLatitude() + ";" + location.getLongitude());
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
