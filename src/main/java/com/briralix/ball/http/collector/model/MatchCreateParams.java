/*
 * Carries the fields of a new-match request as a plain bean on top of BaseParamsCollector, with
 * one getter and one setter per field. It does no checking or conversion: every setter stores
 * exactly what it is given. A caller fills the fields before the request is built, and unset
 * fields keep 0 or null. Nothing here links create_type to group_b_id or group_b_name, so the
 * caller has to set whichever fields fit the chosen type.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a new match (create_type 0: registered opponent, 1: opponent named in text,
 * 2: open challenge). Times are in milliseconds.
 */
public class MatchCreateParams extends BaseParamsCollector {
    private int group_a_id;
    private int create_type;
    /**
     * Held in milliseconds as given, while MatchCollector receives start_time in seconds; no
     * scaling happens in this class.
     */
    private long start_time;
    private int match_people_type;
    private int group_b_id;
    private String group_b_name;
    private int is_cycle;
    /**
     * No check ties this to is_cycle, so a value set while is_cycle is 0 is still kept and
     * returned.
     */
    private long cycle_end_time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * Latitude and longitude default to 0 here, not the -999 that MatchCollector and UserCollector
     * use, so an unset position reads as 0, 0.
     */
    private float latitude;
    private float longitude;
    private String content;
    private String contacter_name;
    private String contacter_phone;
    private String contacter_qq;
    private String contacter_wechat;
    private String area;

    public int getGroup_a_id() {
        return group_a_id;
    }

    public void setGroup_a_id(int group_a_id) {
        this.group_a_id = group_a_id;
    }

    public int getCreate_type() {
        return create_type;
    }

    /**
     * Any int is accepted; values outside 0 to 2 are stored as they are.
     */
    public void setCreate_type(int create_type) {
        this.create_type = create_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getMatch_people_type() {
        return match_people_type;
    }

    public void setMatch_people_type(int match_people_type) {
        this.match_people_type = match_people_type;
    }

    public int getGroup_b_id() {
        return group_b_id;
    }

    public void setGroup_b_id(int group_b_id) {
        this.group_b_id = group_b_id;
    }

    public String getGroup_b_name() {
        return group_b_name;
    }

    public void setGroup_b_name(String group_b_name) {
        this.group_b_name = group_b_name;
    }

    public int getIs_cycle() {
        return is_cycle;
    }

    public void setIs_cycle(int is_cycle) {
        this.is_cycle = is_cycle;
    }

    public long getCycle_end_time() {
        return cycle_end_time;
    }

    public void setCycle_end_time(long cycle_end_time) {
        this.cycle_end_time = cycle_end_time;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContacter_name() {
        return contacter_name;
    }

    public void setContacter_name(String contacter_name) {
        this.contacter_name = contacter_name;
    }

    public String getContacter_phone() {
        return contacter_phone;
    }

    public void setContacter_phone(String contacter_phone) {
        this.contacter_phone = contacter_phone;
    }

    public String getContacter_qq() {
        return contacter_qq;
    }

    public void setContacter_qq(String contacter_qq) {
        this.contacter_qq = contacter_qq;
    }

    public String getContacter_wechat() {
        return contacter_wechat;
    }

    public void setContacter_wechat(String contacter_wechat) {
        this.contacter_wechat = contacter_wechat;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        // The area string is stored on its own and is not derived from province, city or district.
        this.area = area;
    }
}
