/*
 * Holds one MessageCollector on top of BaseCollector's fields, with the same shape as
 * MessageInfoCollector; toString adds the message only when it is non-null.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.MessageCollector;

public class MessageSendCollector extends BaseCollector {

    private MessageCollector message;

    public MessageCollector getMessageCollector() {
        return message;
    }

    public void setMessageCollector(MessageCollector messageCollector) {
        this.message = messageCollector;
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
