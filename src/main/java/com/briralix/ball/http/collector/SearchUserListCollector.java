/*
 * Holds the users from a user search with last and end sync times that start at -1, on top of
 * BaseCollector's fields. It mirrors SearchGroupListCollector, with SearchUserCollector entries.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.SearchUserCollector;

import java.util.List;

/***
 * The collect for search users in an group 
 */
public class SearchUserListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = SearchUserCollector.class)
    private List<SearchUserCollector> users;
    /**
     * Both times read -1 until set, not the 0 a primitive long would otherwise default to.
     */
    private long last_sync_time = -1;
    private long end_sync_time = -1;

    public List<SearchUserCollector> getUser() {
        return users;
    }

    public void setUser(List<SearchUserCollector> collector) {
        this.users = collector;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public long getEnd_sync_time() {
        return end_sync_time;
    }

    public void setEnd_sync_time(long end_sync_time) {
        this.end_sync_time = end_sync_time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // A null list is skipped and a null entry throws NullPointerException; the sync times are
        // left out of the string.
        if (users != null) {
            for (SearchUserCollector group : users) {
                sb.append(group.toString());
            }
        }
        return sb.toString();
    }

}
