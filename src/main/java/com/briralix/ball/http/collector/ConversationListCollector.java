package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.ConversationCollector;

import java.util.List;

/**
 * Response body for a conversation list.
 */
public class ConversationListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ConversationCollector.class)
    private List<ConversationCollector> conversations;

    public List<ConversationCollector> getConversation() {
        return conversations;
    }

    public void setConversation(List<ConversationCollector> collector) {
        this.conversations = collector;
    }

    /**
     * A null element in the list would throw here; an empty list adds nothing.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        
        if (conversations != null && conversations.size() > 0) {
            for (ConversationCollector conversation : conversations) {
                sb.append(conversation.toString());
            }
        } 
        return sb.toString();
    }
}
