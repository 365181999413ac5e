/*
 * Collects the filters and paging of a user search on top of BaseParamsCollector. The caller sets
 * fields before the request. is_member and sex start at 2, which leaves them out of the search,
 * while the other integers start at 0.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Conditions of a user search; 2 leaves is_member and sex out, as does a district of -999.
 */
public class SearchUserParams extends BaseParamsCollector {
    /**
     * is_friend and is_leader default to 0, not to an out value, so they hold 0 unless a caller
     * changes them.
     */
    private int is_friend;
    private int is_leader;
    private int is_member = 2;
    private int sex = 2;
    private String city;
    private String district;
    private String keyword;
    private int page_index;
    /**
     * Page length, latitude and longitude default to 0 and have setters but no getters here.
     */
    private int page_length;
    private float latitude;
    private float longitude;

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(int is_leader) {
        this.is_leader = is_leader;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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
