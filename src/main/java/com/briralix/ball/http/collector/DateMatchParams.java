/*
 * Carries the data for proposing a match between the caller's group and an opponent, given by id
 * and by name, with a start time, address parts from province down to site, coordinates and a
 * free-text note. Each field has a getter and none has a setter, so the class itself never changes
 * a value.
 */
package com.briralix.ball.http.collector;

/**
 * Parameters of the older match date request: both groups, the start time (milliseconds) and
 * place.
 */
public class DateMatchParams extends BaseParamsCollector {
    private int group_id;
    private int opp_group_id;
    private String opp_group_name;
    private int create_type;
    private long start_time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * Latitude and longitude start at -999 rather than 0, so an unset position stays apart from
     * the real coordinate 0.
     */
    private float latitude = -999;
    private float longitude = -999;
    private String content;

    public int getGroup_id() {
        return group_id;
    }

    public int getOpp_group_id() {
        return opp_group_id;
    }

    public String getOpp_group_name() {
        return opp_group_name;
    }

    public int getCreate_type() {
        return create_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getSite() {
        return site;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getContent() {
        return content;
    }
}
