/*
 * Stand-in for the Baidu map SDK's MKAddrInfo (no registry serves the SDK): the answer of a
 * (reverse) geocode.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * An address and the point it belongs to.
 */
public class MKAddrInfo {

    public String strAddr;
    public String strBusiness;
    public MKGeocoderAddressComponent addressComponents;
    public GeoPoint geoPt;
    public int type;
}
