/*
 * Holds a partner group's summary from an HTTP response and converts it into a Group model through
 * getPartnerInfo. That method copies most of the fields and turns the is_recruiting flag into a
 * boolean. It also derives the header image name by MD5-hashing the head image URL. partnership
 * and group_type stay on this object and appear only in toString.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Group;
import com.briralix.ball.lib.util.MD5Utils;

public class GroupPartnerCollector {

    private int group_id;
    private String name;
    private String name_pinyin;
    private String district;
    private String site;
    private int is_recruiting;
    private String head_image_url;
    private int total_members;
    private int partnership;
    private int match_times;
    private int group_type;
    private int status;

    /**
     * Builds a new Group on each call, so callers get an independent object. Fields not set here,
     * such as the login id, keep whatever the Group constructor leaves.
     */
    public Group getPartnerInfo() {
        Group partner = new Group();

        partner.setGroupId(group_id);
        partner.setName(name);
        partner.setNamePinyin(name_pinyin);
        partner.setDistrict(district);
        partner.setSite(site);
        // Only exactly 1 counts as recruiting; 0, 2 or -1 all map to false.
        partner.setIsRecruiting(is_recruiting == 1 ? true : false);
        partner.setHeaderImageUrl(head_image_url);
        // Setting the URL and its MD5 name together keeps the image name matched to the URL set on
        // the line above.
        partner.setHeaderImage(MD5Utils.genMD5String(head_image_url));
        partner.setTotalMembers(total_members);

        partner.setMatchTimes(match_times);
        partner.setStatus(status);

        return partner;

    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getIs_recruiting() {
        return is_recruiting;
    }

    public void setIs_recruiting(int is_recruiting) {
        this.is_recruiting = is_recruiting;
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

    public int getPartnership() {
        return partnership;
    }

    public void setPartnership(int partnership) {
        this.partnership = partnership;
    }

    public int getMatch_times() {
        return match_times;
    }

    public void setMatch_times(int match_times) {
        this.match_times = match_times;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Renders each field as key=value followed by a semicolon, for example
        // group_id=7;name=Reds;… up to status=0;. Unlike the feed and conversation collectors, it
        // does not prefix super.toString().
        return "group_id=" + group_id + ";" + "name=" + name + ";" + "name_pinyin=" + name_pinyin + ";" + "district="
                + district + ";" + "site=" + site + ";" + "is_recruiting=" + is_recruiting + ";" + "head_image_url="
                + head_image_url + ";" + "total_members=" + total_members + ";" + "partnership=" + partnership + ";"
                + "match_times=" + match_times + ";" + "group_type=" + group_type + ";" + "status=" + status + ";";
    }
}
