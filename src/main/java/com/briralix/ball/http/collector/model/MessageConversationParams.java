/*
 * Carries the request parameters for loading a message conversation on top of whatever
 * BaseParamsCollector supplies: a conversation id, a type and a last message time.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

public class MessageConversationParams extends BaseParamsCollector{
    private int conversation_id;
    private int type;
    /**
     * Starts at 0 when the caller never sets it.
     */
    private long last_message_time = 0;
   
    public int getConversation_id() {
        return conversation_id;
    }
    
    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }
    
    public long getLast_message_time() {
        return last_message_time;
    }
    
    public void setLast_message_time(long last_message_time) {
        this.last_message_time = last_message_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
