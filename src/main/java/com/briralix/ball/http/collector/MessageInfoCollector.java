/*
 * Holds one MessageCollector on top of BaseCollector's fields; toString appends the message's
 * string only when one was set.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.MessageCollector;

public class MessageInfoCollector extends BaseCollector{
    /**
     * This is a single object, so it carries no element-class annotation.
     */
    private MessageCollector message;

    public void setMessageCollector(MessageCollector collector) {
        message = collector;
    }
    
    public MessageCollector getMessageCollector() {
        return message;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (message != null) {
            sb.append(message.toString());
        }
        return sb.toString();
    }
}
