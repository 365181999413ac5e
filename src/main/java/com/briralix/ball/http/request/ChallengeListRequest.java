/*
 * Builds a GET request for a page of challenges, filtered by an optional city, an optional
 * district and a time-type code, with a page index and a page length.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class ChallengeListRequest extends HttpRequest {

    private final static String URL = "/challenge/list/";

    private String mCityId;

    private String mDistrict;

    private int mTimeType;

    private int mPageIndex;

    private int mPageLength;

    /**
     * The second argument is stored as the district and sent under the "district" key.
     */
    public ChallengeListRequest(String cityId, String districtId, int timeType, int pageIndex,
            int pageLength) {
        mCityId = cityId;
        mDistrict = districtId;
        mTimeType = timeType;
        mPageIndex = pageIndex;
        mPageLength = pageLength;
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

        // City and district are each left out when StrUtils.isEmpty reports them empty, so null or
        // empty filters are never sent as blank values.
        if (!StrUtils.isEmpty(mCityId)) {
            params.put("city", mCityId);
        }
        if (!StrUtils.isEmpty(mDistrict)) {
            params.put("district", mDistrict);
        }
        // Time type and paging are always sent. For example, (null, "12", 0, 1, 20) gives district
        // "12", time_type "0", page_index "1" and page_length "20", and no city.
        params.put("time_type", String.valueOf(mTimeType));
        params.put("page_index", String.valueOf(mPageIndex));
        params.put("page_length", String.valueOf(mPageLength));

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
