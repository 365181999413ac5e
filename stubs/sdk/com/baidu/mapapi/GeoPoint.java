/*
 * Stand-in for the Baidu map SDK's GeoPoint of its older (1.x) API (no registry serves the SDK): a
 * point in micro-degrees.
 */
package com.baidu.mapapi;

/**
 * The older form of the map point; it is the newer form's point too, so the newer map classes take
 * it.
 */
public class GeoPoint extends com.baidu.platform.comapi.basestruct.GeoPoint {

    public GeoPoint(int latitudeE6, int longitudeE6) {
        super(latitudeE6, longitudeE6);
    }
}
