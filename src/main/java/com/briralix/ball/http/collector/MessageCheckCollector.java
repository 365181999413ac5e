/*
 * Holds a list of message check results on top of BaseCollector's fields, with plain accessors and
 * a toString that joins the entries.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MessageCheckInfoCollector;

import java.util.List;

public class MessageCheckCollector extends BaseCollector {
    
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MessageCheckInfoCollector.class)
    private List<MessageCheckInfoCollector> message_result;

    public List<MessageCheckInfoCollector> getMessage_result() {
        return message_result;
    }

    public void setMessage_result(List<MessageCheckInfoCollector> message_result) {
        this.message_result = message_result;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // A null list is skipped, but a null entry throws NullPointerException; entries are joined
        // with no separator after BaseCollector's string.
        if (message_result != null) {
            for (MessageCheckInfoCollector collector : message_result) {
                sb.append(collector.toString());
            }
        }
        return sb.toString();
    }
}
