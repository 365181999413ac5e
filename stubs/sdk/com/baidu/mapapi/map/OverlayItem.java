/*
 * Stand-in for the Baidu map SDK's OverlayItem (no registry serves the SDK): one marked point of an
 * ItemizedOverlay.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A point with a title and a snippet.
 */
public class OverlayItem {

    final GeoPoint mPoint;
    final String mTitle;
    final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }
}
