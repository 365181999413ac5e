/*
 * Stand-in for the Baidu map SDK's MKPoiInfo (no registry serves the SDK): one place found by a
 * POI search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * One place of an MKPoiResult; any field may be null.
 */
public class MKPoiInfo {

    public GeoPoint pt;
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
}
