/*
 * Builds the POST request that updates a match from a ModifyMatchParams object. Optional fields
 * pass through putIfSet, which skips nulls and stringifies the rest.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.ModifyMatchParams;

import java.util.Map;

/**
 * Updates a match. Every set field is sent, with start_time turned from milliseconds to
 * seconds. A null params object yields an empty body.
 */
public class MatchModifyRequest extends HttpRequest {

    private static final String URL = "/match/update/{match_id}";

    private ModifyMatchParams mModifyMatchParams;

    public MatchModifyRequest(ModifyMatchParams modifyMatchParams) {
        mModifyMatchParams = modifyMatchParams;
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
        if (mModifyMatchParams != null) {
            // match_id and start_time are put with no null check on their values. start_time uses
            // integer-style division when its type is integral, so 90500 becomes "90".
            params.put("match_id", String.valueOf(mModifyMatchParams.getMatch_id()));
            params.put("start_time",
                    String.valueOf(mModifyMatchParams.getStart_time() / 1000));
            // A field left unset (null) is not put into the body.
            putIfSet(params, "province", mModifyMatchParams.getProvince());
            putIfSet(params, "city", mModifyMatchParams.getCity());
            putIfSet(params, "district", mModifyMatchParams.getDistrict());
            putIfSet(params, "street", mModifyMatchParams.getStreet());
            putIfSet(params, "site", mModifyMatchParams.getSite());
            putIfSet(params, "latitude", mModifyMatchParams.getLatitude());
            putIfSet(params, "longitude", mModifyMatchParams.getLongitude());
            putIfSet(params, "content", mModifyMatchParams.getContent());
        }
    }

    /**
     * A non-null value of any type is stored as its String.valueOf text, so 42 becomes "42". Keys
     * whose value is null are never added to the map.
     */
    private static void putIfSet(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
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
