/*
 * Holds the home search result from an HTTP payload: four counts plus lists of stadium and
 * competition entries. It converts those lists into the common Stadium and Competition models. The
 * conversion methods never return null, because a missing list yields an empty one, and each call
 * builds new objects. toString joins the counts and then each entry's own text.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpSerializer;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeCollectorInfo {

    private int competition_count;
    
    private int group_count;
    
    private int user_count;
    
    private int stadium_count;
    
    /**
     * Annotated with the element class so HttpSerializer can build the list items, since the
     * generic type is erased at runtime.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = StadiumCollector.class)
    private List<StadiumCollector> stadiums;
    
    @HttpSerializer.JSONSerializeAnnotation(actualClass = SearchHomeCompetitionCollectorInfo.class)
    private List<SearchHomeCompetitionCollectorInfo> competitions;
    
    /**
     * Copies only the id and name of each entry into a new Stadium. A null stadiums list gives an
     * empty list rather than null, so callers can iterate without a check.
     */
    public List<Stadium> toStadiumList() {
        List<Stadium> list = new ArrayList<Stadium>();
        if(stadiums != null) {
            for (StadiumCollector c : stadiums) {
                Stadium s = new Stadium();
                s.setStadiumId(c.getId());
                s.setName(c.getName());
                list.add(s);
            }
        }
        return list;
    }
    
    /**
     * Maps id, competition_title, cover_url, the from and to dates and status into a new
     * Competition for each entry, in list order. A null list gives an empty result.
     */
    public List<Competition> toCompetionList() {
        List<Competition> list = new ArrayList<Competition>();
        if(competitions != null) {
            for (SearchHomeCompetitionCollectorInfo c : competitions) {
                Competition com = new Competition();
                com.setCompetitionId(c.getId());
                com.setName(c.getCompetition_title());
                com.setImageUrl(c.getCover_url());
                com.setFromDate(c.getFrom_date());
                com.setToDate(c.getTo_date());
                com.setStatus(c.getStatus());
                list.add(com);
            }
        }
        return list;
    }
    
    public int getCompetition_count() {
        return competition_count;
    }

    public void setCompetition_count(int competition_count) {
        this.competition_count = competition_count;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getStadium_count() {
        return stadium_count;
    }

    public void setStadium_count(int stadium_count) {
        this.stadium_count = stadium_count;
    }

    public List<StadiumCollector> getStadiums() {
        return stadiums;
    }

    public void setStadiums(List<StadiumCollector> stadiums) {
        this.stadiums = stadiums;
    }

    public List<SearchHomeCompetitionCollectorInfo> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<SearchHomeCompetitionCollectorInfo> competitions) {
        this.competitions = competitions;
    }
    
    /**
     * Writes each count as name=value;, then appends every stadium's toString and then every
     * competition's toString with no separator between entries. For example, two stadiums yield
     * their two texts back to back.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        super.toString();
        sb.append("competition_count=");
        sb.append(competition_count);
        sb.append(";");
        sb.append("group_count=");
        sb.append(group_count);
        sb.append(";");
        sb.append("user_count=");
        sb.append(user_count);
        sb.append(";");
        sb.append("stadium_count=");
        sb.append(stadium_count);
        sb.append(";");
        if(stadiums != null) {
            for(StadiumCollector info : stadiums) {
                sb.append(info.toString());
            }
        }
        if(competitions != null) {
            for(SearchHomeCompetitionCollectorInfo info : competitions) {
                sb.append(info.toString());
            }
        }
        
        return sb.toString();
    }
}
