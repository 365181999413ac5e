/*
 * Holds the users list of a member query and one last sync time on top of BaseCollector's fields;
 * the list is reached through getList/setList.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MemberCollector;

import java.util.List;

public class MemberListCollector  extends BaseCollector {

    private long last_sync_time;
    
    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    /**
     * The annotation gives HttpSerializer MemberCollector as the element class of users.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MemberCollector.class)
    private List<MemberCollector> users;

    public List<MemberCollector> getList() {
        return users;
    }

    public void setList(List<MemberCollector> collector) {
        this.users = collector;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // A null or empty list adds nothing. Entries are not null-checked, and last_sync_time is
        // left out of the string.
        if (users != null && users.size() > 0) {
            for (MemberCollector entity : users) {
                sb.append(entity.toString());
            }
        }
        return sb.toString();
    }

}
