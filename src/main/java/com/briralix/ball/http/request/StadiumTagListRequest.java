/*
 * Builds a paged GET query for stadiums listed by tag within a city, with an optional keyword and
 * optional position. The constructor stores the arguments. toHttpRequestParams turns them into
 * text parameters when the base requests them. Unlike the keyword and the coordinates, the city is
 * put without a guard.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * request model of get stadium list by tag from server
 */
public class StadiumTagListRequest extends HttpRequest {

    private static final String URL = "/stadium/taglist/";

    private String mCityId;

    private String mKeyword;

    private int mPageIndex;

    private int mPageLength;

    private float mLatitude;

    private float mLongitude;

    public StadiumTagListRequest(String cityId, String keyword, int pageIndex, int pageLength,
            float latitude, float longitude) {
        this.mCityId = cityId;
        this.mKeyword = keyword;
        this.mPageIndex = pageIndex;
        this.mPageLength = pageLength;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The city id is put as given, with no emptiness check, unlike the keyword just below.
        params.put("city", mCityId);
        // An empty keyword is skipped; a non-empty one is sent under search_key.
        if (!StrUtils.isEmpty(mKeyword)) {
            params.put("search_key", mKeyword);
        }
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));
        // Both coordinates must be greater than zero to be sent. For example, (22.5, 0) leaves out
        // both latitude and longitude.
        if (mLatitude > 0 && mLongitude > 0) {
            params.put("latitude", String.valueOf(mLatitude));
            params.put("longitude", String.valueOf(mLongitude));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
