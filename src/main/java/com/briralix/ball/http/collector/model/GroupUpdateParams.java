/*
 * Describes a partial change to a group: the name, address parts, recruiting flag, header, cover
 * and QR code image URLs and introduction, each with a getter and a setter. A fresh instance
 * changes nothing, because every string starts null and is_recruiting starts at -999, so callers
 * set only the fields they want to change. Unlike group creation it holds no coordinates and no
 * creator.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a group update; null (is_recruiting: -999) leaves a value unchanged.
 */
public class GroupUpdateParams extends BaseParamsCollector {
    private String name;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * Setting this back to -999 returns it to the unchanged state; any other value, 0 included,
     * counts as a new setting.
     */
    private int is_recruiting = -999;
    private String header_image_url;
    private String cover_image_url;
    /**
     * The setters keep values as given, so an empty string is a value of its own and not the same
     * as null.
     */
    private String introduce;
    private String qrcode_image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getIs_recruiting() {
        return is_recruiting;
    }

    public void setIs_recruiting(int is_recruiting) {
        this.is_recruiting = is_recruiting;
    }

    public String getHeader_image_url() {
        return header_image_url;
    }

    public void setHeader_image_url(String header_image_url) {
        this.header_image_url = header_image_url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getQrcode_image_url() {
        return qrcode_image_url;
    }

    public void setQrcode_image_url(String qrcode_image_url) {
        this.qrcode_image_url = qrcode_image_url;
    }
}
