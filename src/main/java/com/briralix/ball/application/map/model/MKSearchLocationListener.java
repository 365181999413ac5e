package com.briralix.ball.application.map.model;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;

/**
 * Map search listener that hands the POI and reverse geocode results of one MKSearch to a single
 * IonSearchFinish, so each search can be answered by an anonymous callback.
 */
public class MKSearchLocationListener implements MKSearchListener {

    /**
     * Callback receiving both kinds of result; null is allowed and then every result is dropped.
     */
    private IonSearchFinish mListener;

    public MKSearchLocationListener(IonSearchFinish listener) {
        mListener = listener;
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int error) {
        // A listener built with null makes each result a no-op instead of a crash.
        if (mListener != null) {
            mListener.onGetPoiResultListener(result, type, error);
        }
    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int error) {
        if (mListener != null) {
            mListener.onGetAddrResultListener(result, error);
        }
    }

    /**
     * Error codes and the type are passed through unchanged from the search listener.
     */
    public interface IonSearchFinish {
        /**
         * A null result means the search failed.
         */
        void onGetPoiResultListener(MKPoiResult result, int type, int error);

        /**
         * A null result means the reverse geocode failed.
         */
        void onGetAddrResultListener(MKAddrInfo result, int iError);
    }
}
