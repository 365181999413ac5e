/*
 * Builds a paged GET query for stadiums, filtered by city and type, with optional district,
 * keyword and position. The constructor only stores its eight arguments. toHttpRequestParams turns
 * them into text parameters when the base asks, so each parameter reflects the values given at
 * construction. Page index, page length, stadium type and city are always put. The other
 * parameters appear only when their guard passes.
 */
package com.briralix.ball.http.request;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class StadiumListRequest extends HttpRequest {

    private static final String URL = "/stadium/list/";

    private int mPageIndex;

    private int mPageLength;

    private int mStadiumType;

    private String mCity;

    private String mDistrict;

    private String mKeyword;

    private float mLatitude;

    private float mLongitude;

    public StadiumListRequest(int pageIndex, int pageLength, String city, String district,
            int stadiumType, String keyword, float latitude, float longitude) {
        this.mPageIndex = pageIndex;
        this.mPageLength = pageLength;
        this.mCity = city;
        this.mDistrict = district;
        this.mStadiumType = stadiumType;
        this.mKeyword = keyword;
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
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));
        params.put("stadium_type", String.valueOf(mStadiumType));
        params.put("city", mCity);
        // StrUtils.isEmpty decides here, so an empty district leaves the key out rather than
        // sending a blank value.
        if (!StrUtils.isEmpty(mDistrict)) {
            params.put("district", mDistrict);
        }
        // The keyword travels under the key search_key, not keyword, and is skipped when empty.
        if (!StrUtils.isEmpty(mKeyword)) {
            params.put("search_key", mKeyword);
        }

        // Position is sent only when both values are strictly positive. For example, 31.2 and
        // 121.5 are both sent, while 0 or -5 for either one leaves out latitude and longitude
        // together.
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
