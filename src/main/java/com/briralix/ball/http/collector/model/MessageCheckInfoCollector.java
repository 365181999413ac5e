/*
 * Holds a message id and its handled flag from a reply, read through two getters.
 */
package com.briralix.ball.http.collector.model;

/**
 * Whether one message has been handled (is_operated 1).
 */
public class MessageCheckInfoCollector {
    private int message_id;
    private int is_operated;

    public int getMessage_id() {
        return message_id;
    }

    public int getIs_operated() {
        return is_operated;
    }

    @Override
    public String toString() {
        return "message_id=" + message_id + ";" + "is_operated=" + is_operated + ";";
    }
}
