/*
 * Stand-in for the Baidu map SDK's MKSearchListener (no registry serves the SDK): receives the
 * answers of an MKSearch.
 */
package com.baidu.mapapi.search;

/**
 * Answers of an MKSearch, on the main thread. iError is 0 on success.
 */
public interface MKSearchListener {

    void onGetPoiResult(MKPoiResult result, int type, int iError);

    void onGetAddrResult(MKAddrInfo result, int iError);
}
