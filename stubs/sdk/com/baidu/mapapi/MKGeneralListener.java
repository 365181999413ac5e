/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (no registry serves the SDK): told of network
 * and key-permission errors of the map engine.
 */
package com.baidu.mapapi;

/**
 * Error callbacks of a BMapManager. The stand-in needs neither network nor key, so it never calls
 * them.
 */
public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
