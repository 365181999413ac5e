package com.briralix.ball.http.collector.model;

import org.json.JSONArray;

/**
 * Extra data of a feed item: the linked group, user or challenge and the topic tags.
 */
public class FeedInfoExtraCollector {
    /**
     * Ids are ints and read 0 when the reply leaves them out.
     */
    private int group_id;
    private String group_name;
    private int user_id;
    private String user_name;
    private int challenge_id;
    /**
     * Tags stay a raw JSONArray; readers must pull and type each element themselves.
     */
    private JSONArray tags;

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getChallenge_id() {
        return challenge_id;
    }

    public JSONArray getTags() {
        return tags;
    }
}
