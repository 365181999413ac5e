/*
 * Describes one competition for display: its identity, cover, area, status and date range, how
 * many members signed up out of the total, who may play, and whether sign-up is open or already
 * done. It extends no base reply class and has no setters or conversion, so each getter returns
 * its value exactly as stored.
 */
package com.briralix.ball.http.collector.model;

/**
 * One competition as the server sends it.
 */
public class CompetitionInfoModelCollector {
    private int id;
    private String title;
    private String cover_url;
    private String area;
    private int status;
    /**
     * Start and end dates are kept as strings and are not parsed here, so their format is whatever
     * arrived.
     */
    private String start_date;
    private String end_date;
    private int signed_members;
    private int total_members;
    private String match_people_type;
    /**
     * 1: open for sign-up.
     */
    private int is_open;
    /**
     * 1 or 2 once the user's team signed up.
     */
    private int is_signed;
    private String contact_phone;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getArea() {
        return area;
    }

    public int getStatus() {
        return status;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getSigned_members() {
        return signed_members;
    }

    public int getTotal_members() {
        return total_members;
    }

    public String getMatch_people_type() {
        return match_people_type;
    }

    public int getIs_open() {
        return is_open;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public String getContact_phone() {
        return contact_phone;
    }
}
