/*
 * Model for the detail attached to an advertisement: a link, a competition title, a cover image,
 * an object id, a date range and a status. The dates are kept as strings exactly as set; nothing
 * here parses or compares them. It serves as the type_info of AdvertiseListInfoCollector, whose
 * toString embeds this text.
 */
package com.briralix.ball.http.collector.model;

public class AdvertiseTypeInfoCollector {
    
    private String html_url;        // html url address
    private String competition_title;    // advertise competition title
    private String cover_url;        // advertise cover url address
    private int object_id;
    private String from_date;        // advertiase from date
    private String to_date;            // advertise to date
    private int status;                // advertise status

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getCompetition_title() {
        return competition_title;
    }

    public void setCompetition_title(String competition_title) {
        this.competition_title = competition_title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        super.toString();
        sb.append("object_id=");
        sb.append(object_id);
        sb.append(";");
        
        sb.append("html_url=");
        sb.append(html_url);
        sb.append(";");
        
        sb.append("competition_title=");
        sb.append(competition_title);
        sb.append(";");
        
        sb.append("cover_url=");
        sb.append(cover_url);
        sb.append(";");
        
        sb.append("from_date=");
        sb.append(from_date);
        sb.append(";");
        
        sb.append("to_date=");
        sb.append(to_date);
        sb.append(";");
        
        sb.append("status=");
        sb.append(status);
        sb.append(";");
        return sb.toString();
    }
}
