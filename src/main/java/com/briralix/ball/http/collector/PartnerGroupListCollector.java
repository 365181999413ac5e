/*
 * Holds the partner groups and a last sync time. They are exposed through
 * getGroupPartner/setGroupPartner and getLastSyncTime/setLastSyncTime rather than through
 * accessors named after the fields. Its toString is the only one among these list collectors that
 * adds the sync time.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.GroupPartnerCollector;

import java.util.List;

/**
 * The collector for the partner group list request.
 *
 */
public class PartnerGroupListCollector extends BaseCollector{
    
    @HttpSerializer.JSONSerializeAnnotation(actualClass = GroupPartnerCollector.class)
    private List<GroupPartnerCollector> groups;
    
    /**
     * Stays 0 until setLastSyncTime is called.
     */
    private long last_sync_time = 0;
    
    public List<GroupPartnerCollector> getGroupPartner() {
        return groups;
    }
    
    public void setGroupPartner(List<GroupPartnerCollector> groupPartnerList) {
        this.groups = groupPartnerList;
    }
    
    public void setLastSyncTime(long time) {
        this.last_sync_time = time;
    }
    
    public long getLastSyncTime() {
        return this.last_sync_time;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        
        // A null list is skipped; a null entry throws NullPointerException.
        if(groups != null) {
            for(GroupPartnerCollector group : groups) {
                sb.append(group.toString());
            }
        }
        
        // The time always ends the string; for example, with no list and a time of 0, the result
        // is BaseCollector's string followed by ;last_sync_time:0.
        sb.append(";last_sync_time:" + last_sync_time);
        
        return sb.toString();
    }
}
