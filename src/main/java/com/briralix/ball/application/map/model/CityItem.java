/*
 * Holds one city entry: a CityInfo value, a title string and a flag for whether that title is
 * shown. Each field is read and written only through its getter and setter, with no checks.
 */
package com.briralix.ball.application.map.model;

import com.briralix.ball.common.model.CityInfo;

public class CityItem {

    private String mTitle;
    private boolean mShowTitle;
    private CityInfo mCityInfo;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
    }

    public CityInfo getCityInfo() {
        return mCityInfo;
    }

    public void setCityInfo(CityInfo cityInfo) {
        this.mCityInfo = cityInfo;
    }
}
