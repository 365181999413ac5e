/*
 * Holds one group row from a group search reply, read through getters and printed in full by
 * toString. It has no setters or conversion, so every value comes from the parsed reply.
 */
package com.briralix.ball.http.collector.model;

/**
 * One group of a group search result. partnership 1: a partner of the user's team.
 */
public class SearchGroupCollector {
    private int group_id;
    private String name;
    private String head_image_url;
    /**
     * is_recruiting is kept as a raw int; a caller compares it to the value it needs.
     */
    private int is_recruiting;
    private String site;
    private String district;
    private int match_times;
    private int total_members;
    /**
     * Starts at -999, so a row where partnership was never filled reads differently from a real 0.
     */
    private int partnership = -999;

    public int getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getIs_recruiting() {
        return is_recruiting;
    }

    public String getSite() {
        return site;
    }

    public String getDistrict() {
        return district;
    }

    public int getMatch_times() {
        return match_times;
    }

    public int getTotal_members() {
        return total_members;
    }

    public int getPartnership() {
        return partnership;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("group_id=").append(group_id).append(";");
        sb.append("name=").append(name).append(";");
        sb.append("head_image_url=").append(head_image_url).append(";");
        sb.append("is_recruiting=").append(is_recruiting).append(";");
        sb.append("site=").append(site).append(";");
        sb.append("district=").append(district).append(";");
        sb.append("match_times=").append(match_times).append(";");
        sb.append("total_members=").append(total_members).append(";");
        sb.append("partnership=").append(partnership).append(";");
        return sb.toString();
    }
}
