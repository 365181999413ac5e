/*
 * Builds the POST request that creates a group by copying a GroupCreateParams object's getters
 * into body keys, with numbers turned into strings. The HttpRequest base gets the path, verb, body
 * and response type from the overridden to* methods, and this request adds no headers. A null
 * params object leaves the body empty.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.GroupCreateParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class GroupCreateRequest extends HttpRequest {

    private static final String URL = "/group/create/";

    private GroupCreateParams mParam;

    public GroupCreateRequest(GroupCreateParams param) {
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

        // name, province, city, district and introduce are put as returned, nulls included. site,
        // street and cover_image_url are put only when they are non-null.
        if (mParam != null) {
            params.put("creator_id", String.valueOf(mParam.getCreator_id()));
            params.put("name", mParam.getName());
            params.put("province", mParam.getProvince());
            params.put("city", mParam.getCity());
            params.put("district", mParam.getDistrict());
            // The value from getHeader_image_url goes under the key head_image_url. It is skipped
            // whenever StrUtils.isEmpty reports it empty, so this check is stricter than the plain
            // null checks below.
            if(!StrUtils.isEmpty(mParam.getHeader_image_url())){
                params.put("head_image_url", mParam.getHeader_image_url());
            }
            if (mParam.getSite() != null) {
                params.put("site", mParam.getSite());
            }
            if (mParam.getStreet() != null) {
                params.put("street", mParam.getStreet());
            }
            if (mParam.getCover_image_url() != null) {
                params.put("cover_image_url", mParam.getCover_image_url());
            }
            // -999 marks an unset location
            if (mParam.getLatitude() != -999) {
                // Latitude alone decides whether both coordinates are sent. When latitude is not
                // -999, longitude is sent too, whatever its own value.
                params.put("latitude", String.valueOf(mParam.getLatitude()));
                params.put("longitude", String.valueOf(mParam.getLongitude()));
            }
            params.put("introduce", mParam.getIntroduce());
            // placeholder value for the QR code image URL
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
