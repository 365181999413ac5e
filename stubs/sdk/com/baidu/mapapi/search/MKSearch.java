/*
 * Stand-in for the Baidu map SDK's MKSearch (no registry serves the SDK). It has no map data: it
 * answers from what each call is given, plus the device's place from the same setting as the
 * location stand-in (system properties findball.location.lat/lng in degrees and
 * findball.location.province/city/district/address, by default Beijing, Dongcheng).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * POI search and reverse geocoding. Each call answers its listener once, on the main thread after
 * the call has returned. A POI search finds one place named by the keyword; a reverse geocode gives
 * the point back with the device's address.
 */
public class MKSearch {

    /** Returned by a search call that was submitted. */
    private static final int RESULT_SUBMITTED = 0;
    /** Returned by a search call made before init or with missing arguments. */
    private static final int RESULT_REFUSED = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener mListener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        mListener = listener;
        return manager != null && listener != null;
    }

    /**
     * Finds the place named key in city; it lies at the device's position.
     */
    public int poiSearchInCity(String city, String key) {
        if (city == null || key == null) {
            return RESULT_REFUSED;
        }
        return answerPoi(newPoi(key, city, new GeoPoint(
                (int) (Double.parseDouble(System.getProperty("findball.location.lat", "39.915")) * 1E6),
                (int) (Double.parseDouble(System.getProperty("findball.location.lng", "116.404")) * 1E6))));
    }

    /**
     * Finds the place named key at pt, in the device's city; the radius is not needed.
     */
    public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
        if (key == null || pt == null) {
            return RESULT_REFUSED;
        }
        return answerPoi(newPoi(key, System.getProperty("findball.location.city", "\u5317\u4eac\u5e02"), pt));
    }

    public int reverseGeocode(GeoPoint pt) {
        if (mListener == null || pt == null) {
            return RESULT_REFUSED;
        }
        // The address is the device's setting whatever pt is; the Baidu service looks up the
        // address at pt.
        final MKAddrInfo info = new MKAddrInfo();
        info.geoPt = pt;
        info.addressComponents = new MKGeocoderAddressComponent();
        info.addressComponents.province = System.getProperty("findball.location.province", "\u5317\u4eac\u5e02");
        info.addressComponents.city = System.getProperty("findball.location.city", "\u5317\u4eac\u5e02");
        info.addressComponents.district = System.getProperty("findball.location.district", "\u4e1c\u57ce\u533a");
        info.strAddr = System.getProperty("findball.location.address",
                info.addressComponents.city + info.addressComponents.district);
        info.strBusiness = "";
        final MKSearchListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, 0);
            }
        });
        return RESULT_SUBMITTED;
    }

    private MKPoiInfo newPoi(String key, String city, GeoPoint pt) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.name = key;
        poi.city = city;
        poi.pt = pt;
        poi.address = System.getProperty("findball.location.address", city
                + System.getProperty("findball.location.district", "\u4e1c\u57ce\u533a"));
        return poi;
    }

    private int answerPoi(MKPoiInfo poi) {
        if (mListener == null) {
            return RESULT_REFUSED;
        }
        final MKPoiResult result = new MKPoiResult();
        result.getAllPoi().add(poi);
        final MKSearchListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result, 0, 0);
            }
        });
        return RESULT_SUBMITTED;
    }
}
