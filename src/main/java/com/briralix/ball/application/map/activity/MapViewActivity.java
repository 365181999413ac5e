/*
 * Lets the user choose a place by long-pressing the map. Each press leaves one pin, records the
 * point and starts a reverse geocode whose callback fills mAddress and mName. The right title
 * button then opens CreateAddressActivity with that address. When that screen returns RESULT_OK,
 * its name and address and the pressed point in degrees are passed back to this screen's caller,
 * and this screen finishes. When the screen opens, a one-shot location fix animates the map to the
 * device and saves the position through ShareReferenceUtils.
 */
package com.briralix.ball.application.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.map.model.MKSearchLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapViewActivity extends BaseMapActivity implements MKMapTouchListener {
    private MapView mMapView;
    private LocationData mLocData;
    private MyLocationOverlay mLocationOverlay = null;
    /**
     * Empty means no address has been resolved yet; the right title button checks this before
     * moving on.
     */
    private String mAddress = "";
    private String mName = "";
    private MKSearch mMKSearch;
    /**
     * The last long-pressed point. It stays null until the first press, and while it is null the
     * result intent carries no coordinates.
     */
    private GeoPoint mPoint;

    private MyOverlay mOverlay = null;
    
    /**
     * Extra keys read from the data that CreateAddressActivity returns.
     */
    public static final String GUDINGCHANGDI_ADDRESS_FROM_ADDRESS = "com.briralix.ball.application.team.activity.address.fromaddress";
    public static final String GUDINGCHANGDI_NAME_FROM_ADDRESS = "com.briralix.ball.application.team.activity.name.fromaddress";
    
    /**
     * Request code matched in onActivityResult to recognise the CreateAddressActivity result.
     */
    private static final int REQUEST_CODE_ADDRESS = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        initTitleBar(R.drawable.img_back, getString(R.string.map_view_title), R.drawable.btn_next);

        FindBallApp app = (FindBallApp) this.getApplication();
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(new FindBallApp.MyGeneralListener());
        }
        app.mBMapMan.start();
        mMapView = (MapView) findViewById(R.id.map_activity_map_view);
        // Registers this activity for map touches; only a long press is acted on.
        mMapView.regMapTouchListner(this);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDoubleClickZooming(true);
        mMapView.getController().setZoom(14);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        // 显示定位图层
        mLocationOverlay = new MyLocationOverlay(mMapView);
        // 添加到底图上
        mMapView.getOverlays().add(mLocationOverlay);
        // 打开指南针
        mLocationOverlay.enableCompass();

        // Starts with an empty pin overlay, which the first long press clears and replaces.
        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.btn_pin), mMapView);
        mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();
        
        // 以上次保存的位置为地图中心
        try
        {
            GeoPoint formerLocation = ShareReferenceUtils.getInstance().getGeoPoint();
            if(formerLocation != null)
            {
                mMapView.getController().setCenter(formerLocation);
            }
        }catch (Exception e) {
        }

        locate();
    }

    /**
     * Requests a single position fix and animates the map to it, which overrides the saved center
     * set in onCreate.
     */
    private void locate() {
        LocationClient locClient = new LocationClient(this);
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped on the first callback, so only one fix is handled despite
                // the 1000 ms scan span.
                if (locClient != null) {
                    locClient.stop();
                }
                if (location != null) {
                    mLocData = new LocationData();
                    mLocData.latitude = location.getLatitude();
                    mLocData.longitude = location.getLongitude();
                    mLocationOverlay.setData(mLocData);
                    mMapView.refresh();
                    // Degrees become microdegrees for GeoPoint; for example 39.5 becomes 39500000.
                    GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6),
                            (int) (location.getLongitude() * 1E6));
                    mMapView.getController().animateTo(point);
                   
                    try
                    {
                        ShareReferenceUtils.getInstance().setGeoPoint((float)location.getLatitude(), (float)location.getLongitude());
                    }catch (Exception e) {
                    }

                }
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
            }
        };
        locClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        locClient.setLocOption(option);
        locClient.start();
    }

    @Override
    protected void onResume() {
        FindBallApp app = (FindBallApp) this.getApplication();
        mLocationOverlay.enableCompass();
        // The shared map manager runs only while the screen is resumed and is stopped again in
        // onPause.
        app.mBMapMan.start();
        mMapView.onResume();
        // Shows the long-press hint each time the screen resumes.
        FindBallApp.showToast(this.getString(R.string.map_view_long_click));
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        FindBallApp app = (FindBallApp) this.getApplication();
        mLocationOverlay.disableCompass();
        app.mBMapMan.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results leave this screen open so another spot can be chosen.
        if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case REQUEST_CODE_ADDRESS:
                    Intent intent = new Intent();
                    intent.putExtra("com.briralix.ball.application.map.activity.choose.address.create.address.name", data
                            .getStringExtra(GUDINGCHANGDI_NAME_FROM_ADDRESS));
                    intent.putExtra("com.briralix.ball.application.map.activity.choose.address.create.address.address", data
                            .getStringExtra(GUDINGCHANGDI_ADDRESS_FROM_ADDRESS));
                    if(mPoint != null)
                    {
                        // Converts microdegrees back to degrees; for example 39500000 / 1E6 gives
                        // 39.5, cast to float.
                        intent.putExtra("com.briralix.ball.application.map.activity.choose.address.create.address.latitude", (float)(mPoint.getLatitudeE6()/ 1E6));
                        intent.putExtra("com.briralix.ball.application.map.activity.choose.address.create.address.longitude", (float)(mPoint.getLongitudeE6()/ 1E6));
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }
        }
        
    }
    
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();

        // Without a resolved address there is nothing to pass on, so only the hint is repeated.
        if (StrUtils.isEmpty(mAddress)) {
            FindBallApp.showToast(this.getString(R.string.map_view_long_click));
        } else {
            Intent intent = new Intent(this, CreateAddressActivity.class);
            intent.putExtra("com.briralix.ball.application.map.activity.CreateAddressActivity.CREATE_ADDRESS_DETAIL",
                    mAddress);
            intent.putExtra("com.briralix.ball.application.map.activity.CreateAddressActivity.CREATE_ADDRESS_NAME",
                    mName);
            this.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
        }
    }

    public class MyOverlay extends ItemizedOverlay {

        public MyOverlay(Drawable drawable, MapView mapView) {
            super(drawable, mapView);
        }

        /**
         * Tap handling is left to ItemizedOverlay unchanged.
         */
        @Override
        public boolean onTap(GeoPoint point, MapView mapView) {
            return super.onTap(point, mapView);
        }
    }

    /**
     * Single and double taps do nothing here; only a long press places a pin.
     */
    @Override
    public void onMapClick(GeoPoint point) {

    }

    @Override
    public void onMapDoubleClick(GeoPoint point) {

    }

    @Override
    public void onMapLongClick(GeoPoint point) {
        // Clearing removes every overlay, the location overlay included, so only the new pin is
        // left on the map.
        mMapView.getOverlays().clear();
        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.btn_pin), mMapView);
        GeoPoint pinPoint = new GeoPoint(point.getLatitudeE6(),
                point.getLongitudeE6());
        OverlayItem item = new OverlayItem(pinPoint, "", "");
        mOverlay.addItem(item);
        mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();

        // 反向地理编码获取长按位置的地址
        mMKSearch = new MKSearch();
        FindBallApp app = (FindBallApp) this.getApplication();
        mMKSearch.init(app.mBMapMan, new MKSearchLocationListener(new MKSearchLocationListener.IonSearchFinish() {
            @Override
            public void onGetPoiResultListener(MKPoiResult result, int type,
                    int iError) {
            }
            @Override
            public void onGetAddrResultListener(MKAddrInfo result, int iError) {
                if(result != null)
                {
                    mAddress = result.strAddr;
                    // The name is set to the same address string, which the next screen receives
                    // as its starting name.
                    mName = result.strAddr;
                }
            }
        }));
        // The previous press's address is cleared, so next stays blocked until this lookup fills it.
        mAddress = "";
        mName = "";
        mPoint = point;
        mMKSearch.reverseGeocode(point);
    }
}
