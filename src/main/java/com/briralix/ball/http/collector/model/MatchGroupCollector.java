/*
 * Holds one match entry pairing a group with its opposing group, plus the result, a status and an
 * optional self-input score. toGroup and toGroupOpp each build a Group model for one side, stamped
 * with the caller's login id, and toString writes every field as name=value pairs for logging.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Group;

public class MatchGroupCollector {

    private int group_id;
    private String group_name;
    private String group_header_url;
    private int opp_group_id;
    private String opp_group_name;
    private String opp_group_header_url;
    private int result;
    /**
     * Starts at -1 so an entry whose status was never set differs from one whose status was set to
     * 0.
     */
    private int match_group_status = -1;
    private SelfInputScoreCollector self_input_score;

    /**
     * Copies only the name, header URL and id of this side; result, status and score are not
     * carried into the Group.
     */
    public Group toGroup(int loginId) {
        Group group = new Group();
        group.setLoginId(loginId);
        group.setName(group_name);
        group.setHeaderImageUrl(group_header_url);
        group.setGroupId(group_id);
        return group;
    }

    /**
     * Same as toGroup but reads the opp_ fields, so the two calls give the two sides of one match.
     */
    public Group toGroupOpp(int loginId) {
        Group group = new Group();
        group.setLoginId(loginId);
        group.setName(opp_group_name);
        group.setHeaderImageUrl(opp_group_header_url);
        group.setGroupId(opp_group_id);
        return group;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getOpp_group_id() {
        return opp_group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_header_url() {
        return group_header_url;
    }

    public void setGroup_header_url(String group_header_url) {
        this.group_header_url = group_header_url;
    }

    public void setOpp_group_id(int opp_group_id) {
        this.opp_group_id = opp_group_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getMatch_group_status() {
        return match_group_status;
    }

    public void setMatch_group_status(int match_group_status) {
        this.match_group_status = match_group_status;
    }

    public SelfInputScoreCollector getSelf_input_score() {
        return self_input_score;
    }

    public void setSelf_input_score(SelfInputScoreCollector self_input_score) {
        this.self_input_score = self_input_score;
    }

    public String getOpp_group_name() {
        return opp_group_name;
    }

    public void setOpp_group_name(String opp_group_name) {
        this.opp_group_name = opp_group_name;
    }

    public String getOpp_group_header_url() {
        return opp_group_header_url;
    }

    public void setOpp_group_header_url(String opp_group_header_url) {
        this.opp_group_header_url = opp_group_header_url;
    }

    @Override
    public String toString() {
        StringBuilder matchGroupStr = new StringBuilder();
        // Each pair ends with a semicolon, and null strings print as null, e.g.
        // group_id=5;group_name=null;.
        super.toString();
        matchGroupStr.append("group_id=");
        matchGroupStr.append(group_id);
        matchGroupStr.append(";");

        matchGroupStr.append("group_name=");
        matchGroupStr.append(group_name);
        matchGroupStr.append(";");

        matchGroupStr.append("group_header_url=");
        matchGroupStr.append(group_header_url);
        matchGroupStr.append(";");

        matchGroupStr.append("opp_group_id=");
        matchGroupStr.append(opp_group_id);
        matchGroupStr.append(";");

        matchGroupStr.append("opp_group_name=");
        matchGroupStr.append(opp_group_name);
        matchGroupStr.append(";");

        matchGroupStr.append("opp_group_header_url=");
        matchGroupStr.append(opp_group_header_url);
        matchGroupStr.append(";");

        matchGroupStr.append("result=");
        matchGroupStr.append(result);
        matchGroupStr.append(";");

        matchGroupStr.append("match_group_status=");
        matchGroupStr.append(match_group_status);
        matchGroupStr.append(";");

        // The score pair is left out entirely when no score is set, rather than printed as null.
        if (self_input_score != null) {
            matchGroupStr.append("self_input_score=");
            matchGroupStr.append(self_input_score.toString());
            matchGroupStr.append(";");
        }
        return matchGroupStr.toString();
    }

}
