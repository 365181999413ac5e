/*
 * Holds a list of match entries plus two sync timestamps, and converts the entries into Match
 * domain objects for a given login. toMatchList walks the stored list in order and passes each
 * entry to MatchInfoListCollector.toMatch.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MatchInfoListCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * The collector used for getting a list of Match information
 *
 */
public class MatchListInfoCollector extends BaseCollector{
    /**
     * The sync times are stored and returned as given; nothing in this class reads them.
     */
    private long end_sync_time;
    private long last_sync_time;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MatchInfoListCollector.class)
    private List<MatchInfoListCollector> matches;
    
    /**
     * Returns null when no list was set, and an empty list for an empty one. Otherwise it returns
     * one Match per entry in the same order; for example, three entries give a three-element list.
     * A null entry throws NullPointerException, and a null returned by toMatch is added as is.
     */
    public List<Match> toMatchList(int loginId) {
        
        List<Match> list = null;
        
        if (matches != null) {
            list = new ArrayList<Match>();
            for (MatchInfoListCollector m : matches) {
                Match match = m.toMatch(loginId);
                list.add(match);
            }
        }
        return list;
    }
    
    public List<MatchInfoListCollector> getMatchInfoList() {
        return matches;
    }
    
    public void setMatchInfoList(List<MatchInfoListCollector> announceList) {
        this.matches = announceList;
    }
    
    public long getEnd_sync_time() {
        return end_sync_time;
    }
    public void setEnd_sync_time(long end_sync_time) {
        this.end_sync_time = end_sync_time;
    }
    public long getLast_sync_time() {
        return last_sync_time;
    }
    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    @Override
    public String toString() {
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(super.toString());
        // Null entries are skipped here, unlike in toMatchList, and the sync times are not part of
        // the string.
        if (matches != null) {
            for (MatchInfoListCollector matchInfo : matches) {
                if (matchInfo != null) {
                    sb.append(matchInfo.toString());
                }
            }
        }
        return sb.toString();
    }
}
