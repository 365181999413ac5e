/*
 * Builds a POST request that updates the logged-in user's profile. The values come from
 * UserUpdateInfoParams, copied field by field in the constructor. toHttpRequestParams then sends
 * only fields that differ from their not-set value: null for strings, 2 for sex, -999 for height
 * and weight. This makes the request a partial update, where an omitted key leaves that field out
 * of the request body. The URL template carries a login_user_id placeholder, but no parameter with
 * that key is put here.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;

import java.util.Map;

/**
 * request model of update user info from server
 */
public class UserUpdateInfoRequest extends HttpRequest {

    private static final String URL = "/user/update/{login_user_id}";

    private String mUserNickName;

    private int mUserGender;

    private int mUserHeight;

    private float mUserWeight;

    private String mUserProvince;

    private String mUserCity;

    private String mUserDistrict;

    private String mUserPosition;

    private String mUserStyle;

    private String mUserHeadImageUrl;

    private String mUserDescription;

    private String mQrcodeImageUrl;

    private String mRealName;

    private String mIdCardImageUrl;

    /**
     * Copies all fourteen values once; changes made to the params object afterwards do not affect
     * this request.
     */
    public UserUpdateInfoRequest(UserUpdateInfoParams userUpdateInfoParams) {
        this.mUserNickName = userUpdateInfoParams.getNickname();
        this.mUserGender = userUpdateInfoParams.getSex();
        this.mUserHeight = userUpdateInfoParams.getHeight();
        this.mUserWeight = userUpdateInfoParams.getWeight();
        this.mUserProvince = userUpdateInfoParams.getProvince();
        this.mUserCity = userUpdateInfoParams.getCity();
        this.mUserDistrict = userUpdateInfoParams.getDistrict();
        this.mUserPosition = userUpdateInfoParams.getPosition();
        this.mUserStyle = userUpdateInfoParams.getStyle();
        this.mUserHeadImageUrl = userUpdateInfoParams.getHead_image_url();
        this.mUserDescription = userUpdateInfoParams.getDesc();
        this.mQrcodeImageUrl = userUpdateInfoParams.getQrcode_image_url();
        this.mRealName = userUpdateInfoParams.getReal_name();
        this.mIdCardImageUrl = userUpdateInfoParams.getId_card_image_url();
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
        // Each string field is added only when non-null, so an empty string is still sent as ""
        // while null omits the key.
        if (mUserNickName != null) {
            params.put("nickname", String.valueOf(mUserNickName));
        }
        // Sex is sent for any value except 2. For example, 0 and 1 are sent, while 2 leaves the
        // key out.
        if (mUserGender != 2) {
            params.put("sex", String.valueOf(mUserGender));
        }
        // Height is left out only when exactly -999. Any other value, including 0, is sent as
        // decimal text.
        if (mUserHeight != -999) {
            params.put("height", String.valueOf(mUserHeight));
        }
        // The int -999 is widened to float for this comparison, so only a weight of exactly -999.0
        // is skipped.
        if (mUserWeight != -999) {
            params.put("weight", String.valueOf(mUserWeight));
        }
        if (mUserDescription != null) {
            params.put("desc", String.valueOf(mUserDescription));
        }
        if (mUserProvince != null) {
            params.put("province", String.valueOf(mUserProvince));
        }
        if (mUserCity != null) {
            params.put("city", String.valueOf(mUserCity));
        }

        if (mUserDistrict != null) {
            params.put("district", String.valueOf(mUserDistrict));
        }

        if (mUserPosition != null) {
            params.put("position", String.valueOf(mUserPosition));
        }

        if (mUserStyle != null) {
            params.put("style", String.valueOf(mUserStyle));
        }
        if (mUserHeadImageUrl != null) {
            params.put("head_image_url", String.valueOf(mUserHeadImageUrl));
        }

        // Within its null guard, the QR URL is put as given without String.valueOf, the same way
        // as the real name and ID card URL below.
        if (mQrcodeImageUrl != null) {
            params.put("qrcode_image_url", mQrcodeImageUrl);
        }

        // Real name and ID card image URL are sent only when set, so leaving them unset keeps
        // them out of the request.
        if (mRealName != null) {
            params.put("real_name", mRealName);
        }
        if (mIdCardImageUrl != null) {
            params.put("id_card_image_url", mIdCardImageUrl);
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
