/*
 * Shows one location, passed in through intent extras, as a marker on a map centred on it,
 * together with a layer for the device's own position and compass. onCreate first reads the extras
 * through getInfo. It then makes sure the map manager kept on the application object exists and is
 * started, sets up the MapView and adds the overlays. With no valid coordinates it shows a toast
 * and finishes instead. onResume and onPause are mirror images: they request or remove location
 * updates, enable or disable the position layer and compass, and start or stop the shared manager.
 */
package com.briralix.ball.application.map.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.map.view.BallOverLay;
import com.briralix.ball.common.view.CommonTwoButtonView;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;

import java.util.List;

public class ShowAddressActivity extends MapActivity {

    /**
     * Intent extra keys: the two coordinates are read as float extras in degrees, and the name and
     * address as string extras.
     */
    public final static String SHOW_ADDRESS_LATITUDE = "com.briralix.ball.application.map.activity.address.latityde";
    public final static String SHOW_ADDRESS_LONGITUDE = "com.briralix.ball.application.map.activity.address.longitude";
    public final static String SHOW_ADDRESS_NAME = "com.briralix.ball.application.map.activity.address.name";
    public final static String SHOW_ADDRESS_ADDRESS = "com.briralix.ball.application.map.activity.address.address";
    
    private String mPointName;
    private String mPointAddress;
    private float mPointLatitude;
    private float mPointLongitude;
    /**
     * Marker position in integer microdegrees, built by getInfo; it is null when either coordinate
     * extra was absent.
     */
    private GeoPoint mPoint;

    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;
    private ImageView mImageViewLeft;
    private TextView mTextViewRight;
    private TextView mTextViewTitleName;
    private CommonTwoButtonView mRightView;

    private MapView mMapView;
    private LocationListener mLocationListener = null;
    private MyLocationOverlay mLocationOverlay = null;
    List<Overlay> mOverlays = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);

        // Must run before the mPoint check at the end of onCreate, which decides between showing
        // the marker and finishing.
        getInfo();

        FindBallApp app = (FindBallApp)this.getApplication();
        // The manager lives on the application object, so it is created and initialised once and
        // reused on later launches; start() is still called on every creation.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new FindBallApp.MyGeneralListener());
        }
        app.mBMapMan.start();
        // Binds this map activity to the shared, already started manager before the MapView is
        // fetched and configured.
        super.initMapActivity(app.mBMapMan);

        mMapView = (MapView)findViewById(R.id.map_activity_map_view);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDrawOverlayWhenZooming(true);
        mMapView.setDoubleClickZooming(true);

        // 添加定位图层
        mLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMapView.getOverlays().add(mLocationOverlay);

        // Registered with the manager's location service in onResume and removed in onPause, so it
        // only receives fixes while the activity is in front.
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude() * 1e6));
                }
            }
        };

        // 添加ItemizedOverlay实例到mMapView
        if (mPoint != null) {
            // The marker overlay goes on top of the location overlay added earlier, and the map
            // then pans to the point.
            mOverlays = mMapView.getOverlays();
            mOverlays.add(new BallOverLay(this, mPoint));
            mMapView.getController().animateTo(mPoint);
        }
        else {
            Toast.makeText(this, "地址不正确", 500).show();
            this.finish();
        }
    }

    private void getInfo() {
        // -1 is the default for an absent extra, so a coordinate of exactly -1 is also read as
        // missing.
        mPointLatitude = getIntent().getFloatExtra(SHOW_ADDRESS_LATITUDE, -1);
        mPointLongitude = getIntent().getFloatExtra(SHOW_ADDRESS_LONGITUDE, -1);
        mPointName = getIntent().getStringExtra(SHOW_ADDRESS_NAME);
        mPointAddress = getIntent().getStringExtra(SHOW_ADDRESS_ADDRESS); 
        if (mPointLatitude != -1 && mPointLongitude != -1) {
            // Degrees become microdegrees with truncation, e.g. 39.9150 × 1e6 = 39915000 (float
            // rounding may shift the last digit).
            mPoint = new GeoPoint((int)(mPointLatitude * 1e6), (int)(mPointLongitude * 1e6));
        }
        else {
            mPoint = null;
        }
    }

    @Override
    protected void onPause() {
        FindBallApp app = (FindBallApp)this.getApplication();
        // Relies on mLocationListener and mLocationOverlay having been created in onCreate.
        app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
        mLocationOverlay.disableMyLocation();
        mLocationOverlay.disableCompass();
        app.mBMapMan.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        FindBallApp app = (FindBallApp)this.getApplication();

        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        mLocationOverlay.enableMyLocation();
        mLocationOverlay.enableCompass();
        app.mBMapMan.start();
        super.onResume();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // The map library requires this override; false says no route is shown.
        return false;
    }

    /**
     * Looks up the shared title-bar views, hides the two-button view and shows a back icon and a
     * next-style right button. Left finishes the activity; the right click handler does nothing.
     */
    private void initTitleBar() {

        mLinearLayoutLeft = (LinearLayout)findViewById(R.id.layout_common_title_bar_linear_layout_left);
        mLinearLayoutRight = (LinearLayout)findViewById(R.id.layout_common_title_bar_linear_layout_right);
        mImageViewLeft = (ImageView)findViewById(R.id.layout_common_title_bar_image_view_left);
        mTextViewRight = (TextView)findViewById(R.id.layout_common_title_bar_text_view_right);
        mTextViewTitleName = (TextView)findViewById(R.id.layout_common_title_bar_text_view_title_name);
        mRightView = (CommonTwoButtonView)findViewById(R.id.layout_common_title_bar_view_right);

        mRightView.setVisibility(View.GONE);
        mLinearLayoutLeft.setVisibility(View.VISIBLE);
        mLinearLayoutRight.setVisibility(View.VISIBLE);
        mImageViewLeft.setImageResource(R.drawable.img_back);
        mTextViewTitleName.setText(getString(R.string.map_view_title));
        mTextViewRight.setBackgroundResource(R.drawable.btn_next);

        mLinearLayoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinearLayoutRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
}
