/*
 * Builds the POST request that sends a DateMatchParams to the match creation path. It returns the
 * fixed path, the method and the JSON type as overrides of HttpRequest, adds no headers, and puts
 * each parameter into the given map as a String.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.DateMatchParams;

import java.util.Map;

public class DateMatchRequest extends HttpRequest {
    /**
     * Public values for the create_type parameter.
     */
    public static final int CREATE_TYPE_ONLINE = 0;
    public static final int CREATE_TYPE_OFFLINE = 1;
    private static final String URL = "/match/create/";
    private DateMatchParams mDateMatchParams;

    public DateMatchRequest(DateMatchParams dateMatchParams) {
        mDateMatchParams = dateMatchParams;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Without params the map is left unchanged, so the request carries no parameters.
        if (mDateMatchParams != null) {
            // String.valueOf turns every value into text; an object field that is null would be
            // sent as the text null.
            params.put("group_id", String.valueOf(mDateMatchParams.getGroup_id()));
            params.put("opp_group_id",String.valueOf(mDateMatchParams.getOpp_group_id()));
            // The start time is divided by 1000 before sending, so a stored value of 90000 goes
            // out as 90.
            params.put("start_time", String.valueOf(mDateMatchParams.getStart_time() / 1000));
            params.put("province", String.valueOf(mDateMatchParams.getProvince()));
            params.put("city", String.valueOf(mDateMatchParams.getCity()));
            params.put("district", String.valueOf(mDateMatchParams.getDistrict()));
            params.put("street", String.valueOf(mDateMatchParams.getStreet()));
            params.put("site", String.valueOf(mDateMatchParams.getSite()));
            params.put("latitude", String.valueOf(mDateMatchParams.getLatitude()));
            params.put("longitude", String.valueOf(mDateMatchParams.getLongitude()));
            params.put("content", String.valueOf(mDateMatchParams.getContent()));
            params.put("opp_group_name",String.valueOf(mDateMatchParams.getOpp_group_name()));
            params.put("create_type",String.valueOf(mDateMatchParams.getCreate_type()));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
