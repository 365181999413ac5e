package com.briralix.ball.http.collector;

import android.text.format.DateUtils;

import com.briralix.ball.http.collector.model.GroupCollector;

/**
 * One challenge as sent by the server. Time fields are stored in seconds and returned in
 * milliseconds by their getters.
 */
public class ChallengeCollector {
    private int challenge_id;
    private long start_time;
    private long created_time;
    private String qrcode_image_url;
    private int status;
    private String site;
    private int apply_count;
    private String content;
    private int apply_status;
    private int weekend;
    private GroupCollector group;

    /**
     * @return the challenge_id
     */
    public int getChallenge_id() {
        return challenge_id;
    }

    /**
     * @param challenge_id the challenge_id to set
     */
    public void setChallenge_id(int challenge_id) {
        this.challenge_id = challenge_id;
    }

    /**
     * @return the start_time
     */
    public long getStart_time() {
        // Seconds to milliseconds, for example 1500 becomes 1500000.
        return start_time * DateUtils.SECOND_IN_MILLIS;
    }

    /**
     * @param start_time the start_time to set
     */
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * @return the created_time
     */
    public long getCreated_time() {
        // Same seconds-to-milliseconds conversion as start_time.
        return created_time * DateUtils.SECOND_IN_MILLIS;
    }

    /**
     * @param created_time the created_time to set
     */
    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    /**
     * @return the qrcode_image_url
     */
    public String getQrcode_image_url() {
        return qrcode_image_url;
    }

    /**
     * @param qrcode_image_url the qrcode_image_url to set
     */
    public void setQrcode_image_url(String qrcode_image_url) {
        this.qrcode_image_url = qrcode_image_url;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the site
     */
    public String getSite() {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return the apply_count
     */
    public int getApply_count() {
        return apply_count;
    }

    /**
     * @param apply_count the apply_count to set
     */
    public void setApply_count(int apply_count) {
        this.apply_count = apply_count;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the apply_status
     */
    public int getApply_status() {
        return apply_status;
    }

    /**
     * @param apply_status the apply_status to set
     */
    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    /**
     * @return the weekend
     */
    public int getWeekend() {
        return weekend;
    }

    /**
     * @param weekend the weekend to set
     */
    public void setWeekend(int weekend) {
        this.weekend = weekend;
    }

    public GroupCollector getGroup() {
        return group;
    }

    public void setGroup(GroupCollector group) {
        this.group = group;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        // The result of super.toString() is discarded, so only this class's fields and the group
        // appear.
        super.toString();
        sb.append("challenge_id=");
        sb.append(challenge_id);
        sb.append(";");
        // The raw seconds value is printed here, not the millisecond value the getter returns.
        sb.append("start_time=");
        sb.append(start_time);
        sb.append(";");
        sb.append("created_time=");
        sb.append(created_time);
        sb.append(";");
        sb.append("status=");
        sb.append(status);
        sb.append(";");
        sb.append("site=");
        sb.append(site);
        sb.append(";");
        sb.append("apply_count=");
        sb.append(apply_count);
        sb.append(";");
        sb.append("content=");
        sb.append(content);
        sb.append(";");
        sb.append("apply_status=");
        sb.append(apply_status);
        sb.append(";");
        sb.append("weekend=");
        sb.append(weekend);
        sb.append(";");
        if (group != null) {
            sb.append(group.toString());
        }
        return sb.toString();

    }

}
