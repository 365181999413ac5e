/*
 * Builds a POST request that creates a challenge from a ChallengeCreateParams object. Its fields
 * are copied into the parameter map, and location parts that are empty or unset are left out. When
 * the params object is null, nothing at all is added.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.ChallengeCreateParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class ChallengeCreateRequest extends HttpRequest {

    private final static String URL = "/challenge/create/";

    private ChallengeCreateParams mParam;

    public ChallengeCreateRequest(ChallengeCreateParams param) {
        mParam = param;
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
        if (null != mParam) {
            params.put("group_id", String.valueOf(mParam.getGroup_id()));
            // The start time is divided by 1000 before it is written as a string.
            params.put("start_time", String.valueOf((mParam.getStart_time() / 1000L)));
            // Province, city and district are sent together or not at all: if StrUtils.isEmpty
            // reports any one of them empty, none of the three is sent.
            if (!StrUtils.isEmpty(mParam.getProvince()) &&
                !StrUtils.isEmpty(mParam.getCity()) &&
                !StrUtils.isEmpty(mParam.getDistrict())) {
                params.put("province", mParam.getProvince());
                params.put("city", mParam.getCity());
                params.put("district", mParam.getDistrict());
            }
            
            if(!StrUtils.isEmpty(mParam.getStreet())){
                params.put("street", mParam.getStreet());
            }
            // Site is checked only for null, so an empty site string is still sent.
            if (null != mParam.getSite()) {
                params.put("site", mParam.getSite());
            }

            // A latitude of -999.0F means there are no coordinates. Longitude is sent or skipped
            // together with latitude and is never checked on its own.
            if (-999.0F != mParam.getLatitude()) {
                params.put("latitude", String.valueOf(mParam.getLatitude()));
                params.put("longitude", String.valueOf(mParam.getLongitude()));
            }

            // Content is put without a check and may be null.
            params.put("content", mParam.getContent());
            // The value here is always the fixed string "http"; ChallengeUpdateRequest sends a
            // value given by its caller under the same key.
            params.put("qrcode_image_url", "http");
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
