package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.ModifyMatchParams;

import java.util.Map;

/**
 * Updates a match. Every field is always sent, with start_time turned from milliseconds to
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
            params.put("match_id", String.valueOf(mModifyMatchParams.getMatch_id()));
            params.put("start_time",
                    String.valueOf(mModifyMatchParams.getStart_time() / 1000));
            // String.valueOf turns a null field into the text "null", and that text is what gets
            // sent.
            params.put("province", String.valueOf(mModifyMatchParams.getProvince()));
            params.put("city", String.valueOf(mModifyMatchParams.getCity()));
            params.put("district", String.valueOf(mModifyMatchParams.getDistrict()));
            params.put("street", String.valueOf(mModifyMatchParams.getStreet()));
            params.put("site", String.valueOf(mModifyMatchParams.getSite()));
            params.put("latitude", String.valueOf(mModifyMatchParams.getLatitude()));
            params.put("longitude", String.valueOf(mModifyMatchParams.getLongitude()));
            params.put("content", String.valueOf(mModifyMatchParams.getContent()));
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
