/*
 * Stand-in for the Baidu map SDK's MKPoiResult (no registry serves the SDK): the places a POI
 * search found.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * The places of one POI search answer.
 */
public class MKPoiResult {

    private final ArrayList<MKPoiInfo> mAllPoi = new ArrayList<MKPoiInfo>();

    public ArrayList<MKPoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
