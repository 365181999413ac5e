/*
 * Builds the POST request that creates a match from a MatchCreateParams object. The create_type
 * value picks which opponent fields go into the body: a group id, a free-text group name, or cycle
 * settings. Location, coordinates, content, contact details and area follow, and each is added
 * only when it holds a value. A null params object leaves the body empty.
 */
package com.briralix.ball.http.request;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.MatchCreateParams;

import java.util.Map;

public class MatchCreateRequest extends HttpRequest {

    private static final String URL = "/match/create/";

    /**
     * These three values match the switch cases 0, 1 and 2 in toHttpRequestParams. Any other
     * create_type still sends its common fields but no type-specific ones.
     */
    public static final int MATCH_CREATE_TYPE_ONLINE_MATCH = 0;
    public static final int MATCH_CREATE_TYPE_OFFLINE_MATCH = 1;
    public static final int MATCH_CREATE_TYPE_ONLINE_CHALLENGE = 2;

    private MatchCreateParams mParam;

    public MatchCreateRequest(MatchCreateParams param) {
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
        if (mParam != null) {
            // group_a_id, create_type, start_time and match_people_type are always put once params
            // is non-null.
            params.put("group_a_id", String.valueOf(mParam.getGroup_a_id()));
            int type = mParam.getCreate_type();
            params.put("create_type", String.valueOf(type));
            // start_time is divided by 1000 and put without String conversion, unlike the other
            // values here, which are sent as strings.
            params.put("start_time", mParam.getStart_time() / 1000);
            params.put("match_people_type", String.valueOf(mParam.getMatch_people_type()));

            // Type 0 sends group_b_id, type 1 sends group_b_name, and type 2 sends only cycle
            // settings, with no opponent field.
            switch (type) {
                case 0:
                    params.put("group_b_id", String.valueOf(mParam.getGroup_b_id()));
                    break;
                case 1:
                    params.put("group_b_name", mParam.getGroup_b_name());
                    break;
                case 2:
                    // Cycle fields go out only when is_cycle equals 1. cycle_end_time is divided
                    // by 1000 and then stringified, so 90500 becomes "90".
                    if (mParam.getIs_cycle() == 1) {
                        params.put("is_cycle", String.valueOf(mParam.getIs_cycle()));
                        params.put("cycle_end_time", String.valueOf(mParam.getCycle_end_time()/1000));
                    }
                    break;
            }

            // Each text field is skipped when StrUtils.isEmpty reports it empty, so keys with no
            // content never reach the body.
            if (!StrUtils.isEmpty(mParam.getProvince())) {
                params.put("province", mParam.getProvince());
            }

            if (!StrUtils.isEmpty(mParam.getCity())) {
                params.put("city", mParam.getCity());
            }

            if (!StrUtils.isEmpty(mParam.getDistrict())) {
                params.put("district", mParam.getDistrict());
            }

            if (!StrUtils.isEmpty(mParam.getStreet())) {
                params.put("street", mParam.getStreet());
            }

            if (!StrUtils.isEmpty(mParam.getSite())) {
                params.put("site", mParam.getSite());
            }

            // Each coordinate is checked alone, and only values above zero are sent. Latitude 0 is
            // left out even when longitude is sent.
            if (mParam.getLatitude() > 0) {
                params.put("latitude", String.valueOf(mParam.getLatitude()));
            }

            if (mParam.getLongitude() > 0) {
                params.put("longitude", String.valueOf(mParam.getLongitude()));
            }

            // content, the four contact fields and area follow the same emptiness rule as the
            // location text.
            if (!StrUtils.isEmpty(mParam.getContent())) {
                params.put("content", mParam.getContent());
            }
            if (!StrUtils.isEmpty(mParam.getContacter_name())) {
                params.put("contacter_name", mParam.getContacter_name());
            }
            if (!StrUtils.isEmpty(mParam.getContacter_phone())) {
                params.put("contacter_phone", mParam.getContacter_phone());
            }
            if (!StrUtils.isEmpty(mParam.getContacter_qq())) {
                params.put("contacter_qq", mParam.getContacter_qq());
            }
            if (!StrUtils.isEmpty(mParam.getContacter_wechat())) {
                params.put("contacter_wechat", mParam.getContacter_wechat());
            }
            if (!StrUtils.isEmpty(mParam.getArea())) {
                params.put("area", mParam.getArea());
            }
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
