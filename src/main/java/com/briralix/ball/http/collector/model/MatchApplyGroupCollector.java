package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Group;
import com.briralix.ball.lib.util.MD5Utils;

/**
 * Holds a group that applied for a match, as deserialized from an HTTP response.
 */
public class MatchApplyGroupCollector {

    /**
     * The "group_id" field of Json configuration of HTTP response.
     */
    private int group_id;
    /**
     * The "group_name" field of Json configuration of HTTP response.
     */
    private String group_name;
    /**
     * The "head_image_url" field of Json configuration of HTTP response.
     */
    private String head_image_url;
    /**
     * The "total_members" field of Json configuration of HTTP response.
     */
    private int total_members;
    /**
     * The "match_times" field of Json configuration of HTTP response.
     */
    private int match_times;
    /**
     * The "apply_status" field of Json configuration of HTTP response.
     */
    private int apply_status;

    /**
     * Copies only the identity, name, image and count fields; apply_status is not carried into the
     * Group.
     */
    public Group toGroup(int loginId) {
        Group g = new Group();

        g.setLoginId(loginId);
        g.setGroupId(group_id);
        g.setName(group_name);
        g.setHeaderImageUrl(head_image_url);
        // The header image name is the MD5 of its URL, keeping the name and the URL in step with
        // each other.
        g.setHeaderImage(MD5Utils.genMD5String(head_image_url));
        g.setTotalMembers(total_members);
        g.setMatchTimes(match_times);

        return g;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public int getTotal_members() {
        return total_members;
    }

    public void setTotal_members(int total_members) {
        this.total_members = total_members;
    }

    public int getMatch_times() {
        return match_times;
    }

    public void setMatch_times(int match_times) {
        this.match_times = match_times;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    @Override
    public String toString() {
        // The parent result is discarded, so the returned text holds only this class's fields.
        super.toString();
        return "group_id=" + group_id + ";" + "group_name=" + group_name + ";" + "head_image_url=" + head_image_url
                + ";" + "total_members=" + total_members + ";" + "match_times=" + match_times + ";" + "apply_status="
                + apply_status + ";";
    }

}
