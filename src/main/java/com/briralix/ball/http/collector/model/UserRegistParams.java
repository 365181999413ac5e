/*
 * Holds the values of one user registration as plain fields with a getter and, for most of them, a
 * setter, on top of BaseParamsCollector. Each setter stores its argument as given, with no check
 * or conversion, and each getter returns the stored field. Fields never set keep their Java
 * defaults (0 for numbers, null for strings), except the three that have explicit initial values.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a registration. A latitude or longitude of -999 means no location.
 */
public class UserRegistParams extends BaseParamsCollector {
    private String user_name;
    private String nickname;
    private String password;
    /**
     * Stored as any int; no value is checked or mapped here.
     */
    private int sex;
    private int height;
    /**
     * A float, unlike the int height, so a fractional weight such as 72.5 is kept.
     */
    private float weight;
    /**
     * Kept as given; no format check is done here.
     */
    private String email;
    private String province;
    private String city;
    private String district;
    private String position;
    private String style;
    private String head_image_url;
    /**
     * Starts at -999, the no-location value; latitude and longitude have getters but no setters in
     * this class.
     */
    private float latitude = -999;
    private float longitude = -999;
    /**
     * Kept alongside oauth_type; neither is checked against the other.
     */
    private String oauth;
    private int oauth_type;
    /**
     * Only a getter is declared; the field starts at 0.
     */
    private int user_id;
    /**
     * Sent as "desc".
     */
    private String user_info = "";
    /**
     * Getter only; starts at null, unlike user_info, which starts empty.
     */
    private String qrcode_image_url;

    public String getUser_name() {
        return user_name;
    }

    /**
     * Stores the reference as passed, null included.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getOauth() {
        return oauth;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    public int getOauth_type() {
        return oauth_type;
    }

    public void setOauth_type(int oauth_type) {
        this.oauth_type = oauth_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_info() {
        return user_info;
    }

    public String getQrcode_image_url() {
        return qrcode_image_url;
    }
}
