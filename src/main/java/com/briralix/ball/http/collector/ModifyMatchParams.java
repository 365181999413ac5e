/*
 * Holds a match id with the new start time, address parts, coordinates and note used to change
 * that match. It repeats the place fields of the match date parameters without the group fields,
 * and offers getters only.
 */
package com.briralix.ball.http.collector;

/**
 * Parameters of a match modification: the new start time (milliseconds) and place.
 */
public class ModifyMatchParams extends BaseParamsCollector {
    private int match_id;
    private long start_time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * Both coordinates default to -999 instead of 0, which keeps an unset point apart from the
     * real position 0,0.
     */
    private float latitude = -999;
    private float longitude = -999;
    private String content;

    public int getMatch_id() {
        return match_id;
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
