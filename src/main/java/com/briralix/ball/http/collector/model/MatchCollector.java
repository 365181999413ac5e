/*
 * Holds one match parsed from a server reply and turns it into the app's Match record through
 * toMatch. toMatch copies every field and multiplies each time by 1000 into a DateTime. It also
 * turns the integer flags weekend, is_competition_match, is_offline_match and is_cycle into
 * booleans. Apart from that copy, the class offers four getters for the id, challenge id, type and
 * status, and a toString that prints only a few key fields.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.lib.time.DateTime;

/**
 * One match as the server sends it: groups A (the creator) and B, time, place, contacts and, for
 * an open challenge (type 2), its challenge id and applications. Times are UNIX seconds.
 */
public class MatchCollector {
    private int match_id;
    private int challenge_id;
    private int type;
    private int status;
    private long start_time;
    private long created_time;
    private long updated_time;
    private int group_a_id;
    private String group_a_name;
    private String group_a_head_image_url;
    private int group_a_score;
    private int group_b_id;
    private String group_b_name;
    private String group_b_head_image_url;
    private int group_b_score;
    private String province;
    private String city;
    private String district;
    private String street;
    private String site;
    /**
     * Latitude and longitude start at -999, and toMatch passes them on unchanged, so a Match built
     * without a position carries -999 rather than 0.
     */
    private float latitude = -999;
    private float longitude = -999;
    private String content;
    private String contacter_name;
    private String contacter_phone;
    private String contacter_qq;
    private String contacter_wechat;
    private int apply_count;
    private int apply_status;
    private int weekend;
    private String qrcode_image_url;
    private int is_competition_match;
    private int is_offline_match;
    private String match_rule_type;
    private String match_code;
    private int is_cycle;
    /**
     * Last day of a repeated (is_cycle 1) challenge.
     */
    private long deadline;

    /**
     * The match as stored for the logged-in user and group. Flags are true only for the value 1.
     */
    public Match toMatch(int loginGroupId, int loginId) {
        Match m = new Match();
        m.setLoginId(loginId);
        m.setLoginGroupId(loginGroupId);
        m.setMatchId(match_id);
        // The challenge id is copied whatever the type, so a match that is not a challenge keeps
        // whatever value arrived, often 0.
        m.setChallengeId(challenge_id);
        m.setMatchType(type);
        m.setStatus(status);
        // seconds on the wire, milliseconds in DateTime
        m.setStartTime(new DateTime(start_time * 1000L));
        // Unlike deadline further down, these times are converted even when 0, which yields a
        // DateTime at the epoch rather than null.
        m.setCreateTime(new DateTime(created_time * 1000L));
        m.setUpdateTime(new DateTime(updated_time * 1000L));
        m.setGroupAId(group_a_id);
        m.setGroupAname(group_a_name);
        m.setGroupAheadUrl(group_a_head_image_url);
        m.setGroupAscore(group_a_score);
        m.setGroupBId(group_b_id);
        m.setGroupBname(group_b_name);
        m.setGroupBheadUrl(group_b_head_image_url);
        m.setGroupBscore(group_b_score);
        m.setProvince(province);
        m.setCity(city);
        m.setDistrict(district);
        m.setStreet(street);
        m.setSite(site);
        m.setLatitude(latitude);
        m.setLongitude(longitude);
        m.setContent(content);
        m.setContacterName(contacter_name);
        m.setContacterPhone(contacter_phone);
        m.setContacterQQ(contacter_qq);
        m.setContacterWechat(contacter_wechat);
        m.setApplyCount(apply_count);
        m.setApplyStatus(apply_status);
        // Only exactly 1 gives true; 0, 2 or a negative value all give false.
        m.setIsWeekend(weekend == 1);
        m.setQrcodeImageUrl(qrcode_image_url);
        m.setIsCompetitionMatch(is_competition_match == 1);
        m.setIsOfflineMatch(is_offline_match == 1);
        m.setMatchRuleType(match_rule_type);
        m.setMatchCode(match_code);
        m.setIsCycle(is_cycle == 1);
        // A deadline of 0 or less gives null instead of an epoch DateTime; 1,500,000,000 seconds
        // becomes 1,500,000,000,000 milliseconds.
        m.setDeadline(deadline > 0 ? new DateTime(deadline * 1000L) : null);
        return m;
    }

    public int getMatch_id() {
        return match_id;
    }

    public int getChallenge_id() {
        return challenge_id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("match_id=").append(match_id).append(";");
        sb.append("challenge_id=").append(challenge_id).append(";");
        sb.append("type=").append(type).append(";");
        sb.append("status=").append(status).append(";");
        sb.append("start_time=").append(start_time).append(";");
        sb.append("group_a_id=").append(group_a_id).append(";");
        sb.append("group_b_id=").append(group_b_id).append(";");
        sb.append("site=").append(site).append(";");
        return sb.toString();
    }
}
