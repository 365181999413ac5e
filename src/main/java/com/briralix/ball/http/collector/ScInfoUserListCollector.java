package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.UserCollector;

import java.util.List;

/**
 * The Collector class for get a list of users information request
 * 
 */
public class ScInfoUserListCollector extends BaseCollector{
    @HttpSerializer.JSONSerializeAnnotation(actualClass = UserCollector.class)
    private List<UserCollector> user;

    public List<UserCollector> getUser() {
        return user;
    }

    public void setUser(List<UserCollector> collector) {
        this.user = collector;
    }
}
