/*
 * Wraps the Baidu map search SDK for three asynchronous lookups: places matching a keyword within
 * a city, places matching a keyword near a coordinate, and reverse geocoding of a coordinate to an
 * address. Each call makes sure the application's shared BMapManager exists and is started. It
 * then binds a new MKSearch to an MKSearchLocationListener, submits the request and returns only
 * whether it was submitted. The result arrives later in the matching callback, which converts SDK
 * objects into a GeoPoints list or an AddressInfo and hands them to the caller's listener. The
 * nearby and reverse paths stop the shared manager when their result arrives; the city search
 * leaves it running.
 */
package com.briralix.ball.application.map.model;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static LocationHelper mInstance;

    /**
     * Status codes passed to listeners: 0 whenever the SDK returned a result object, 111001 when
     * it returned null.
     */
    public static final int MAP_SEARCH_RESULT_SUCCESS = 0;
    public static final int MAP_SEARCH_RESULT_FAILED = 111001;

    private LocationHelper() {
        super();
    }

    public static LocationHelper getInstance() {
        if (null == mInstance) {
            mInstance = new LocationHelper();
        }
        return mInstance;
    }

    /**
     * Search the point according to the key word in the city
     */
    public boolean searchLocation(FindBallApp app, final String key, final String city,
            final IonGetPoiResultListener listener) {
        // Stays false when the inputs are rejected; in that case no search is sent and the
        // listener is never called.
        boolean isSubmit = false;
        // Requires a non-null app and a city and keyword that StrUtils.isEmpty does not treat as
        // empty.
        if (null != app && !StrUtils.isEmpty(city) && !StrUtils.isEmpty(key)) {

            // The manager lives on the app object, so it is created and initialised once and
            // reused by every later search.
            if (app.mBMapMan == null) {
                app.mBMapMan = new BMapManager(app);
                app.mBMapMan.init(new FindBallApp.MyGeneralListener());
            }
            // Called on every request, whether or not the manager is already running.
            app.mBMapMan.start();
            // A new MKSearch per request, so each one carries its own callback that captures this
            // call's listener.
            MKSearch mMKSearch = new MKSearch();
            mMKSearch.init(app.mBMapMan,
                    new MKSearchLocationListener(new MKSearchLocationListener.IonSearchFinish() {
                        @Override
                        public void onGetPoiResultListener(MKPoiResult result, int type, int error) {
                            // With no listener the result is simply dropped; unlike the other two
                            // lookups, this callback does not stop the manager.
                            if (listener != null) {
                                List<GeoPoints> list = new ArrayList<GeoPoints>();
                                if (result != null) {
                                    ArrayList<MKPoiInfo> resultInfo = result.getAllPoi();
                                    // A null or empty POI list still ends in a success report,
                                    // just with an empty list.
                                    if (resultInfo != null && resultInfo.size() > 0) {
                                        for (MKPoiInfo info : resultInfo) {
                                            GeoPoints p = new GeoPoints();
                                            p.setPoint(info.pt);
                                            p.setName(info.name);
                                            p.setAddress(info.address);
                                            p.setCity(info.city);
                                            p.setPhoneNumber(info.phoneNum);
                                            p.setPostCode(info.postCode);
                                            list.add(p);
                                        }
                                    }
                                    listener.onGetPoiResultListener(true, list,
                                            MAP_SEARCH_RESULT_SUCCESS, "");
                                } else {
                                    // A null SDK result is reported as a failure, still with an
                                    // empty list rather than null.
                                    listener.onGetPoiResultListener(false, list,
                                            MAP_SEARCH_RESULT_FAILED, "Get list failed");
                                }
                            }
                        }

                        @Override
                        public void onGetAddrResultListener(MKAddrInfo result, int iError) {}
                    }));
            // Returns at once; the result comes back later through the callback above.
            mMKSearch.poiSearchInCity(city, key);
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * Same as the city search, but looks for the keyword around a coordinate instead of within a
     * named city.
     */
    public boolean searchLocation(final FindBallApp app, final String key,
            final float latitude, final float longitude,
            final IonGetPoiResultListener listener) {
        boolean isSubmit = false;
        // Zero and negative values are rejected, so only coordinates greater than zero on both
        // axes are searched; because the test is written as !(x <= 0), a NaN value passes.
        if (app != null && !(latitude <= 0) && !(longitude <= 0)) {

            if (app.mBMapMan == null) {
                app.mBMapMan = new BMapManager(app);
                app.mBMapMan.init(new FindBallApp.MyGeneralListener());
            }
            app.mBMapMan.start();
            MKSearch mMKSearch = new MKSearch();
            mMKSearch.init(app.mBMapMan,
                    new MKSearchLocationListener(new MKSearchLocationListener.IonSearchFinish() {
                        @Override
                        public void onGetPoiResultListener(MKPoiResult result, int type, int error) {
                            // Stops the shared manager as soon as any POI result arrives, before
                            // the listener is checked.
                            app.mBMapMan.stop();
                            if (listener != null) {
                                List<GeoPoints> list = new ArrayList<GeoPoints>();
                                if (result != null) {
                                    ArrayList<MKPoiInfo> resultInfo = result.getAllPoi();
                                    // Unlike the city search there is no size check, but an empty
                                    // list gives the same outcome: success with an empty list.
                                    if (resultInfo != null) {
                                        for (MKPoiInfo info : resultInfo) {
                                            GeoPoints p = new GeoPoints();
                                            p.setPoint(info.pt);
                                            p.setName(info.name);
                                            p.setAddress(info.address);
                                            p.setCity(info.city);
                                            p.setPhoneNumber(info.phoneNum);
                                            p.setPostCode(info.postCode);
                                            list.add(p);
                                        }
                                    }
                                    listener.onGetPoiResultListener(true, list,
                                            MAP_SEARCH_RESULT_SUCCESS, "");
                                } else {
                                    listener.onGetPoiResultListener(false, list,
                                            MAP_SEARCH_RESULT_FAILED, "Get list failed");
                                }
                            }
                        }

                        @Override
                        public void onGetAddrResultListener(MKAddrInfo result, int iError) {}
                    }));
            // 100 * 1000 = 100000, passed to poiSearchNearBy as the search range around the point.
            final int RANGE = 100 * 1000;
            // Converts degrees to the SDK's integer millionths, truncating toward zero; for
            // example, 39.915f becomes about 39915000.
            GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
            mMKSearch.poiSearchNearBy(key, geoPoint, RANGE);
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * Get the address info according to the point
     */
    public boolean reverseLocation(final FindBallApp app, final float latitude,
            final float longitude, final IonGetAddrResultLister listener) {
        boolean isSubmit = false;
        // Uses the same coordinate check as the nearby search: both values must be greater than
        // zero.
        if (app != null && !(latitude <= 0) && !(longitude <= 0)) {

            if (app.mBMapMan == null) {
                app.mBMapMan = new BMapManager(app);
                app.mBMapMan.init(new FindBallApp.MyGeneralListener());
            }
            app.mBMapMan.start();
            MKSearch mMKSearch = new MKSearch();
            mMKSearch.init(app.mBMapMan,
                    new MKSearchLocationListener(new MKSearchLocationListener.IonSearchFinish() {
                        @Override
                        public void onGetPoiResultListener(MKPoiResult result, int type, int error) {}

                        @Override
                        public void onGetAddrResultListener(MKAddrInfo result, int iError) {
                            // Stops the shared manager on arrival, whether or not a listener is
                            // set.
                            app.mBMapMan.stop();
                            if (listener != null) {
                                if (result != null) {
                                    AddressInfo info = new AddressInfo();
                                    info.setAddress(result.strAddr);
                                    info.setBusiness(result.strBusiness);
                                    MKGeocoderAddressComponent addressComponent = result.addressComponents;
                                    // When the SDK gives no address components, city, province and
                                    // district are left unset on the AddressInfo.
                                    if (null != addressComponent) {
                                        info.setCity(addressComponent.city);
                                        info.setProvince(addressComponent.province);
                                        info.setDistrict(addressComponent.district);
                                    }
                                    // Scales the SDK's integer millionths back to degrees; for
                                    // example, 39915000 * 0.000001f gives about 39.915.
                                    info.setLatitude(result.geoPt.getLatitudeE6() * 0.000001f);
                                    info.setLongitude(result.geoPt.getLongitudeE6() * 0.000001f);
                                    info.setType(result.type);

                                    listener.onGetAddrResultListener(true, info,
                                            MAP_SEARCH_RESULT_SUCCESS, "");
                                } else {
                                    // On failure the listener receives null instead of an
                                    // AddressInfo.
                                    listener.onGetAddrResultListener(false, null,
                                            MAP_SEARCH_RESULT_FAILED, "Reverse geocode failed");
                                }
                            }
                        }
                    }));
            GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
            mMKSearch.reverseGeocode(geoPoint);
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * Callback for both POI searches; in this code the list passed is never null, and on success
     * the message is an empty string.
     */
    public interface IonGetPoiResultListener {
        void onGetPoiResultListener(boolean successed, List<GeoPoints> list, int errorCode,
                String errorMessage);
    }

    /**
     * Callback for reverseLocation; the info argument is null only when the flag is false.
     */
    public interface IonGetAddrResultLister {
        void onGetAddrResultListener(boolean successed, AddressInfo info, int errorCode,
                String errorMessage);
    }
}
