/*
 * Model for one group announcement as received, converted to the app's Announce by getAnnounce.
 * Fields are filled through the snake_case setters. getAnnounce reads them all and builds a fresh
 * Announce on each call, so later setter calls do not change an Announce already returned.
 * toString lists every field as key=value;.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Announce;
import com.briralix.ball.lib.time.DateTime;

public class AnnounceCollector {

    /**
     * Starts at -999 rather than 0; if setAnnounce_id is never called, getAnnounce passes -999
     * through unchanged.
     */
    private int announce_id = -999;
    private int group_id;
    private int creator_id;
    private String content;
    private int is_history;
    private int content_count;
    private long created_time;
    private long updated_time;

    public Announce getAnnounce() {
        Announce announce = new Announce();
        announce.setAnnounceId(announce_id);
        announce.setGroupId(group_id);
        announce.setCreatorId(creator_id);
        announce.setContent(content);
        // content_count is what feeds the announce's comment count.
        announce.setCommentCount(content_count);
        // Only is_history == 1 becomes true; 0 and any other value give false.
        announce.setIsHistory(is_history == 1 ? true : false);
        // Both times are multiplied by 1000 as longs before building DateTime, so created_time
        // 1700 becomes 1700000.
        announce.setCreatedTime(new DateTime(created_time * 1000L));
        announce.setUpdatedTime(new DateTime(updated_time * 1000L));
        return announce;
    }

    public int getAnnounce_id() {
        return announce_id;
    }

    public void setAnnounce_id(int announce_id) {
        this.announce_id = announce_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_history() {
        return is_history;
    }

    public void setIs_history(int is_history) {
        this.is_history = is_history;
    }

    public int getContent_count() {
        return content_count;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public long getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }

    @Override
    public String toString() {
        super.toString();
        return new StringBuilder().append("announce_id=").append(announce_id)
                .append(";").append("group_id=").append(group_id).append(";")
                .append("creator_id=").append(creator_id).append(";")
                .append("content=").append(content).append(";")
                .append("is_history=").append(is_history).append(";")
                .append("content_count=").append(content_count).append(";")
                .append("created_time=").append(created_time).append(";")
                .append("updated_time=").append(updated_time).append(";")
                .toString();
    }

}
