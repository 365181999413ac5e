/*
 * Holds the GroupCollector entries of a group list on top of BaseCollector's fields; the accessors
 * use the singular names getGroup/setGroup.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.GroupCollector;

import java.util.List;

public class GroupListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = GroupCollector.class)
    private List<GroupCollector> groups;
    
    public List<GroupCollector> getGroup() {
        return groups;
    }

    public void setGroup(List<GroupCollector> collector) {
        this.groups = collector;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // Null and empty lists both add nothing. Elements are not null-checked, so a null entry
        // throws NullPointerException.
        if (groups != null && groups.size() > 0) {
            for (GroupCollector group : groups) {
                sb.append(group.toString());
            }
        }
        return sb.toString();
    }
}
