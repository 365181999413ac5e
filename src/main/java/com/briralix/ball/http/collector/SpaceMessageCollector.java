/*
 * Response holder for a list of space messages, adding the messages list to the BaseCollector
 * fields. toString joins the base text with each message's own toString, with no separator between
 * entries.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.MessageCollector;

import java.util.List;

public class SpaceMessageCollector extends BaseCollector {

    /**
     * Generic element types are erased at runtime, so the annotation records
     * MessageCollector.class as actualClass next to the field for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MessageCollector.class)
    private List<MessageCollector> messages;

    public List<MessageCollector> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageCollector> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        // A null list and an empty list both leave only the base text.
        if (this.messages != null && this.messages.size() > 0) {
            for (MessageCollector message : messages) {
                sb.append(message.toString());
            }
        }
        return sb.toString();
    }

}
