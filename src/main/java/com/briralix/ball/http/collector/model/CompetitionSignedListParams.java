/*
 * Read-only record of one signed team: its id, title and thumbnail, its place given both as one
 * location string and as province, city and district, and its member and match counts. It extends
 * nothing and offers getters only.
 */
package com.briralix.ball.http.collector.model;

/**
 * One team signed up for a competition.
 */
public class CompetitionSignedListParams {
    private int id;
    private String title;
    private String thumb;
    private String location;
    private String province;
    private String city;
    private String district;
    private int signed_members;
    private int total_matches;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLocation() {
        return location;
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

    public int getSigned_members() {
        return signed_members;
    }

    public int getTotal_matches() {
        return total_matches;
    }
}
