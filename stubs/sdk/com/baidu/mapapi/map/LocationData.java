/*
 * Stand-in for the Baidu map SDK's LocationData (no registry serves the SDK): the position a
 * MyLocationOverlay shows, in degrees.
 */
package com.baidu.mapapi.map;

/**
 * A position in degrees.
 */
public class LocationData {

    public double latitude;
    public double longitude;
}
