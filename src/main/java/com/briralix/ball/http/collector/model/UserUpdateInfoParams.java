/*
 * Carries the values of one user profile update as plain fields with getters and setters, on top
 * of BaseParamsCollector. Strings start at null and the three numbers start at their unchanged
 * markers, so an instance whose setters are never called describes an update that changes nothing.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a user update; null (sex: 2, height and weight: -999) leaves a value unchanged.
 */
public class UserUpdateInfoParams extends BaseParamsCollector {
    private String nickname;
    /**
     * Calling setSex with 2, or never calling it, leaves sex unchanged; any other int is stored as
     * a new value without a range check.
     */
    private int sex = 2;
    private int height = -999;
    /**
     * The float holds -999 exactly as -999.0f, so a value read back still equals the marker.
     */
    private float weight = -999;
    private String desc;
    private String province;
    private String city;
    private String district;
    private String position;
    private String style;
    private String head_image_url;
    private String qrcode_image_url;
    /**
     * Unlike the registration parameters, this update also carries a real name and an ID card
     * image URL; both stay null, and so unchanged, unless set.
     */
    private String real_name;
    private String id_card_image_url;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    /**
     * No range check is done, so a real height of -999 cannot be told apart from unchanged.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getQrcode_image_url() {
        return qrcode_image_url;
    }

    public void setQrcode_image_url(String qrcode_image_url) {
        this.qrcode_image_url = qrcode_image_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_card_image_url() {
        return id_card_image_url;
    }

    public void setId_card_image_url(String id_card_image_url) {
        this.id_card_image_url = id_card_image_url;
    }
}
