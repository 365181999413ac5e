/*
 * Builds a POST registration request from a UserRegistParams object, copying each getter value
 * into a field at construction. Later changes to that params object therefore do not reach this
 * request. When the HttpRequest base asks for parameters, most fields are sent as text under names
 * such as sex, userid and desc. User name, head image, position and oauth are added only when
 * their guards pass.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.UserRegistParams;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * register request
 */
public class UserRegisterRequest extends HttpRequest {

    private static final String URL = "/user/reg/";

    /**
     * The explicit null matches the guard in toHttpRequestParams. The constructor, however, always
     * overwrites it with the params value.
     */
    private String mUserName = null;
    private String mUserNickName;
    private String mUserPassword;
    private int mUserGender;
    private int mUserHeight;
    private float mUserWeight;
    private String mUserEmail;
    private String mUserProvince;
    private String mUserCity;
    private String mUserDistrict;
    private String mUserPosition;
    private String mUserStyle;
    private String mUserHeadImageUrl;
    private float mUserLatitude;
    private float mUserLongitude;
    private String mUserOauth;
    private int mUserOauthType;
    private int mLoginUserId;
    private String mUserInfo;
    private String mQrcodeImageUrl;

    /**
     * Reads every getter of the params object once. A null params argument would fail on the first
     * call, before any field is set.
     */
    public UserRegisterRequest(UserRegistParams userRegisterParams) {
        this.mUserName = userRegisterParams.getUser_name();
        this.mUserNickName = userRegisterParams.getNickname();
        this.mUserPassword = userRegisterParams.getPassword();
        this.mUserGender = userRegisterParams.getSex();
        this.mUserHeight = userRegisterParams.getHeight();
        this.mUserWeight = userRegisterParams.getWeight();
        this.mUserEmail = userRegisterParams.getEmail();
        this.mUserProvince = userRegisterParams.getProvince();
        this.mUserCity = userRegisterParams.getCity();
        this.mUserDistrict = userRegisterParams.getDistrict();
        this.mUserPosition = userRegisterParams.getPosition();
        this.mUserStyle = userRegisterParams.getStyle();
        this.mUserHeadImageUrl = userRegisterParams.getHead_image_url();
        this.mUserLatitude = userRegisterParams.getLatitude();
        this.mUserLongitude = userRegisterParams.getLongitude();
        this.mUserOauth = userRegisterParams.getOauth();
        this.mUserOauthType = userRegisterParams.getOauth_type();
        this.mLoginUserId = userRegisterParams.getUser_id();
        this.mUserInfo = userRegisterParams.getUser_info();
        this.mQrcodeImageUrl = userRegisterParams.getQrcode_image_url();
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
        // User name is optional. It is omitted when null, unlike the fields below.
        if (mUserName != null) {
            params.put("user_name", String.valueOf(mUserName));
        }
        // These fields are put unconditionally. String.valueOf turns a null String into the text
        // "null" and numbers into decimals, for example a weight of 70.5f becomes "70.5".
        params.put("nickname", String.valueOf(mUserNickName));
        params.put("password", String.valueOf(mUserPassword));
        params.put("sex", String.valueOf(mUserGender));
        params.put("height", String.valueOf(mUserHeight));
        params.put("weight", String.valueOf(mUserWeight));
        params.put("email", String.valueOf(mUserEmail));
        params.put("province", String.valueOf(mUserProvince));
        params.put("city", String.valueOf(mUserCity));
        params.put("district", String.valueOf(mUserDistrict));
        params.put("position", String.valueOf(mUserPosition));
        params.put("style", String.valueOf(mUserStyle));
        // The login user id from the params goes under the key userid, and the user info text goes
        // under desc.
        params.put("userid", String.valueOf(mLoginUserId));
        params.put("desc", String.valueOf(mUserInfo));
        // The QR image URL is put without String.valueOf, so a null value stays null in the map.
        params.put("qrcode_image_url", mQrcodeImageUrl);
        // StrUtils.isEmpty treats both null and an empty URL as absent, so neither produces a
        // head_image_url entry.
        if (!StrUtils.isEmpty(mUserHeadImageUrl)) {
            params.put("head_image_url", String.valueOf(mUserHeadImageUrl));
        }
        // Position is skipped only when a coordinate equals -999. Unlike the stadium requests,
        // zero or negative values are sent. For example, (0, 0) produces "0.0" for both.
        if (mUserLatitude != -999 && mUserLongitude != -999) {
            params.put("latitude", String.valueOf(mUserLatitude));
            params.put("longitude", String.valueOf(mUserLongitude));
        }
        // The oauth type is sent only together with a non-null oauth value, so an oauth type
        // without an oauth string is dropped.
        if (mUserOauth != null) {
            params.put("oauth", String.valueOf(mUserOauth));
            params.put("oauth_type", String.valueOf(mUserOauthType));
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
