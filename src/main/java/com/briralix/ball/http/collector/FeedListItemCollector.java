/*
 * Holds five lists parsed from a feed item query: groups, areas, systems, group areas and
 * competitions. Each list is filled through its setter and read back through its getter. The
 * getters return the stored list itself, so changes made through them are seen by this object.
 * Unlike most collectors here, it does not extend BaseCollector, so toString starts from Object's
 * identity string.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

/**
 * Collector for feed item querying
 * 
 */
public class FeedListItemCollector {
    
    /**
     * The annotation names the element class for HttpSerializer, which a List field alone does not
     * keep at runtime because of erasure; the other list fields follow the same pattern with their
     * own types.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedGroupCollector.class)
    private List<FeedGroupCollector> groups;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedAreaCollector.class)
    private List<FeedAreaCollector> areas;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedSystemCollector.class)
    private List<FeedSystemCollector> systems;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedGroupAreaCollector.class)
    private List<FeedGroupAreaCollector> group_areas;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedCompetitionCollector.class)
    private List<FeedCompetitionCollector> competitions;
    
    public List<FeedGroupCollector> getGroups() {
        return groups;
    }
    
    public void setGroups(List<FeedGroupCollector> groups) {
        this.groups = groups;
    }
    
    public List<FeedAreaCollector> getAreas() {
        return areas;
    }
    
    public void setAreas(List<FeedAreaCollector> areas) {
        this.areas = areas;
    }
    
    public List<FeedSystemCollector> getSystems() {
        return systems;
    }
    
    public void setSystems(List<FeedSystemCollector> systems) {
        this.systems = systems;
    }
    
    public List<FeedGroupAreaCollector> getGroup_areas() {
        return group_areas;
    }
    
    public void setGroup_areas(List<FeedGroupAreaCollector> group_areas) {
        this.group_areas = group_areas;
    }
    
    public List<FeedCompetitionCollector> getCompetitions() {
        return competitions;
    }
    
    public void setCompetitions(List<FeedCompetitionCollector> competitions) {
        this.competitions = competitions;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        // super is Object here, so the string opens with the class name, an @ and the hex hash
        // code.
        sb.append(super.toString());
        
        // Lists are appended in a fixed order: groups, areas, systems, group areas, competitions.
        // A null list or null element is skipped, and no separators are added, so two groups and
        // one area give three back-to-back element strings after the prefix.
        if (groups != null) {
            for (FeedGroupCollector group : groups) {
                if (group != null) {
                    sb.append(group.toString());
                }
            }
        }
        if (areas != null) {
            for (FeedAreaCollector area : areas) {
                if (area != null) {
                    sb.append(area.toString());
                }
            }
        }
        if (systems != null) {
            for (FeedSystemCollector system : systems) {
                if (system != null) {
                    sb.append(system.toString());
                }
            }
        }
        if (group_areas != null) {
            for (FeedGroupAreaCollector groupArea : group_areas) {
                if (groupArea != null) {
                    sb.append(groupArea.toString());
                }
            }
        }
        if (competitions != null) {
            for (FeedCompetitionCollector competition : competitions) {
                if (competition != null) {
                    sb.append(competition.toString());
                }
            }
        }
        
        return sb.toString();
    }
}
