/*
 * Builds a GET request to the advertisement list endpoint. The city id and city name given at
 * construction go into the parameter map as "city" and "city_name", no headers are added, and the
 * type is declared as JSON.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class AdvertiseListRequest extends HttpRequest {

    private final static String URL = "/advertisement/list/";

    private String mCityId;
    private String mCityName;

    public AdvertiseListRequest(String cityId, String cityName) {
        mCityId = cityId;
        mCityName = cityName;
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
        // Both strings go in as given, with no empty check, so a null or empty city is still put
        // under its key.
        params.put("city", mCityId);
        params.put("city_name", mCityName);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
