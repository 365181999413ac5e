/*
 * Holds a list of MessageCollector entries on top of BaseCollector's fields, reached through
 * getList/setList.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MessageCollector;

import java.util.List;

public class MessageListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MessageCollector.class)
    private List<MessageCollector> messages;

    public List<MessageCollector> getList() {
        return messages;
    }

    public void setList(List<MessageCollector> collector) {
        this.messages = collector;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // Null or empty lists add nothing beyond BaseCollector's string. Entries are not checked,
        // so a null one throws NullPointerException.
        if (messages != null && messages.size() > 0) {
            for (MessageCollector entity : messages) {
                sb.append(entity.toString());
            }
        }
        return sb.toString();
    }
}
