/*
 * Collects the filters and paging of a group search on top of BaseParamsCollector. The caller sets
 * the fields it needs before the request is built. The integer filters start at -999 so that they
 * are left out unless set.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Conditions of a group search; -999 leaves is_friend and is_recruiting out, as does a district
 * of -999.
 */
public class SearchGroupParams extends BaseParamsCollector {
    private int is_friend = -999;
    private int is_recruiting = -999;
    private String city;
    /**
     * Defaults to 0, not -999, so unlike is_friend and is_recruiting it always holds a concrete
     * value.
     */
    private int has_site;
    private String district;
    private String keyword;
    /**
     * Paging and coordinates default to 0 until a caller sets them.
     */
    private int page_index;
    private int page_length;
    private float latitude;
    private float longitude;

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_recruiting() {
        return is_recruiting;
    }

    public void setIs_recruiting(int is_recruiting) {
        this.is_recruiting = is_recruiting;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getHas_site() {
        return has_site;
    }

    public void setHas_site(int has_site) {
        this.has_site = has_site;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    /**
     * Page length and coordinates have setters but no getters in this class.
     */
    public void setPage_length(int page_length) {
        this.page_length = page_length;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
