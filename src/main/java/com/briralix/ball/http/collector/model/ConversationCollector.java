/*
 * Carries one conversation entry from an HTTP response: its id, a count, the latest message
 * collector and a timestamp. getMessage/setMessage and getMessage_content/setMessage_content read
 * and write the same field, so either setter replaces what the other stored.
 */
package com.briralix.ball.http.collector.model;

public class ConversationCollector {

    private int conversation_id;

    private int count;

    private MessageCollector message_content;

    private long current_time;
    
    public MessageCollector getMessage() {
        return message_content;
    }
    
    public void setMessage(MessageCollector message) {
        message_content = message;
    }
    
    public MessageCollector getMessage_content() {
        return message_content;
    }

    public void setMessage_content(MessageCollector message_content) {
        this.message_content = message_content;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns current_time times 1000, so 1600000000 becomes 1600000000000. The field keeps the
     * unscaled value, and that is what toString prints.
     */
    public long getCurrent_time() {
        return current_time * 1000L;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("conversation_id=");
        sb.append(conversation_id);
        sb.append(";");
        sb.append("count=");
        sb.append(count);
        sb.append(";");
        sb.append("current_time=");
        sb.append(current_time);
        sb.append(";");
        // The message text is appended without a label, and only when a message is present.
        if (message_content != null) {
            sb.append(message_content.toString());
        }
        return sb.toString();
    }
}
