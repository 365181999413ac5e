/*
 * Holds one match entry in the wire form of its HTTP payload, with snake_case fields filled
 * through setters, and converts it into the common Match model through toMatch. The caller's login
 * id is not part of the payload, so toMatch takes it as an argument and stamps it on the result.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.lib.time.DateTime;

public class MatchInfoListCollector {
    
    private int match_id;
    private long start_time;
    private int status;
    private int type;
    private String site;
    /**
     * Carried as an int flag; toMatch treats only the value 1 as true, so 0, 2 or -1 all become
     * false.
     */
    private int is_competition_match;
    
    private long update_start_time;
    private String update_site;

    private long comment_count;
    private String match_code;
    
    
    /**
     * Builds a fresh Match on each call. Fields map one to one except for the time scaling and the
     * int-to-boolean flag. String fields are passed as they are, so a null site or match_code
     * stays null.
     */
    public Match toMatch(int loginId) {
        Match m = new Match();
        m.setLoginId(loginId);
        m.setMatchId(match_id);
        // The stored start_time is scaled by 1000 before DateTime gets it, so 1500 becomes
        // 1500000; getStart_time below returns the unscaled value.
        m.setStartTime(new DateTime(start_time * 1000));
        m.setStatus(status);
        m.setMatchType(type);
        m.setSite(site);
        m.setIsCompetitionMatch(is_competition_match == 1);
        m.setMatchCode(match_code);
        return m;
    }

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public long getUpdate_start_time() {
        return update_start_time;
    }

    public void setUpdate_start_time(long update_start_time) {
        this.update_start_time = update_start_time;
    }

    public String getUpdate_site() {
        return update_site;
    }

    public void setUpdate_site(String update_site) {
        this.update_site = update_site;
    }

    public long getComment_count() {
        return comment_count;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }
    
    
    public int getIs_competition_match() {
        return is_competition_match;
    }

    public void setIs_competition_match(int is_competition_match) {
        this.is_competition_match = is_competition_match;
    }

    /**
     * Lists the fields as name=value pairs, each ending in a semicolon; update_start_time is not
     * among them.
     */
    public String toString() {
        super.toString();
        return "match_id=" + match_id+";"
                +"start_time=" + start_time+";"
                +"status=" + status+";"
                +"type=" + type+";"
                +"site=" + site+";"
                +"update_site=" + update_site+";"
                +"comment_count=" + comment_count+";"
                +"is_competition_match=" + is_competition_match+";"
                +"match_code=" + match_code+";";
    }

    public String getMatch_code() {
        return match_code;
    }

    public void setMatch_code(String match_code) {
        this.match_code = match_code;
    }
}
