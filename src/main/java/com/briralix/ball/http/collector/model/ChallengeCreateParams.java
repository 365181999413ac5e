/*
 * Gathers what a challenge needs: the group issuing it, when it starts, where it takes place
 * (province down to site, plus coordinates) and an optional message. Unlike the match date
 * parameters it names no opponent group, and every field is read through a getter only.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

/**
 * Parameters of a new challenge: the group, the start time (milliseconds) and place.
 */
public class ChallengeCreateParams extends BaseParamsCollector {
    private int group_id;
    private long start_time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * The -999 default on both coordinates marks a position that was never filled in, so it cannot
     * be mistaken for 0.
     */
    private float latitude = -999;
    private float longitude = -999;
    private String content;

    public int getGroup_id() {
        return group_id;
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
