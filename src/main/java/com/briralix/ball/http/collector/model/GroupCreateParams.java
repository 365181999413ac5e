/*
 * Collects what creating a group sends: the creator, the name, the address from province down to
 * site, header and cover image URLs, coordinates and an introduction. Most fields have a setter
 * and a getter, but street and the cover image URL have getters only, so through this class they
 * stay null. The setters store values as given, without checks.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a new group. A latitude of -999 means no location.
 */
public class GroupCreateParams extends BaseParamsCollector {
    /**
     * The creator id stays 0 until setCreator_id is called.
     */
    private int creator_id;
    private String name;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    private String header_image_url;
    private String cover_image_url;
    /**
     * Both coordinates start at -999 and are set one at a time, so setting only latitude leaves
     * longitude at -999.
     */
    private float latitude = -999;
    private float longitude = -999;
    private String introduce;

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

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

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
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

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * The introduction may stay null; no default text is filled in.
     */
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
