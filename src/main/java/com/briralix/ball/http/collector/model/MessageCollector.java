/*
 * Holds one message as delivered in an HTTP payload and converts it into the common Message model
 * with toMessage. Times arrive as raw numbers and are scaled by 1000 both in toMessage and in the
 * time getters, while the setters and toString keep the raw value. The sub type has no field of
 * its own: toMessage reads it out of the content, which may be a JSON object, and falls back to 0.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Message;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCollector {
    
    private int message_id;
    private int conversation_id;
    private int sender_id;
    /**
     * The three receiver and group ids start at -999 and keep that value whenever the payload
     * never sets them; toMessage passes it through unchanged.
     */
    private int receiver_id = -999;
    private int sender_group_id = -999;
    private int receiver_group_id = -999;
    private int status;
    private int type;
    private int is_operated;
    private String content;
    private String head_image_url;
    private long send_time;
    private long created_time;
    private long updated_time;
    
    /**
     * Fills the Message from this object except for two fixed values: deletion is always false and
     * the title is always empty. is_operated is carried over as the action result.
     */
    public Message toMessage(int loginId) {
        Message m = new Message();
        m.setLoginId(loginId);
        m.setActionResult(is_operated);
        m.setContent(content);
        m.setIsDeleted(false);
        m.setMessageId(message_id);
        m.setReceiverId(receiver_id);
        m.setReceiverGroupId(receiver_group_id);
        m.setSenderGroupId(sender_group_id);
        m.setSenderId(sender_id);
        m.setSendTime(new DateTime(send_time*1000));
        m.setStatus(status);
        m.setTitle("");
        m.setType(type);
        // Defaults to 0 and stays 0 when the content does not parse as JSON or the object has no
        // sub_type key, because optInt returns 0 for a missing key.
        int subType = 0;
        try {
            // Content goes through DataUtils.escapeMessageContent before parsing. A parse failure
            // throws JSONException, which is caught here so that non-JSON content still converts
            // with sub type 0.
            String temp = DataUtils.escapeMessageContent(content);
            JSONObject jsonObject = new JSONObject(temp);
            subType = jsonObject.optInt("sub_type");
        } catch (JSONException e) {
        }
        m.setSubType(subType);
        // Like the send time, the update time is scaled by 1000 before it reaches DateTime, so
        // 1500 becomes 1500000.
        m.setUpdateTime(new DateTime(updated_time*1000));
        return m;
    }
    
    public int getMessage_id() {
        return message_id;
    }
    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }
    public int getConversation_id() {
        return conversation_id;
    }
    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }
    public int getSender_id() {
        return sender_id;
    }
    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }
    public int getReceiver_id() {
        return receiver_id;
    }
    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }
    public int getSender_group_id() {
        return sender_group_id;
    }
    public void setSender_group_id(int sender_group_id) {
        this.sender_group_id = sender_group_id;
    }
    public int getReceiver_group_id() {
        return receiver_group_id;
    }
    public void setReceiver_group_id(int receiver_group_id) {
        this.receiver_group_id = receiver_group_id;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    /**
     * Returns the stored value times 1000, so after setSend_time(1500) this returns 1500000.
     * Passing a getter's result back into the setter therefore scales it a second time; the
     * created and updated getters below behave the same.
     */
    public long getSend_time() {
        return send_time*1000;
    }
    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }
    public long getCreated_time() {
        return created_time*1000;
    }
    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
    public long getUpdated_time() {
        return updated_time*1000;
    }
    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }

    /**
     * Prints the raw, unscaled times, unlike the getters.
     */
    @Override
    public String toString() {
        return "message_id=" + message_id+";"
                +"sender_id=" + sender_id+";"
                +"receiver_id=" + receiver_id+";"
                +"status="+status+";"
                +"type=" + type+";"
                +"content=" + content+";"
                +"send_time=" + send_time+";"
                +"created_time=" + created_time+";"
                +"updated_time=" + updated_time +";"
                +"is_operated=" + is_operated+";";
    }

    public int getIs_operated() {
        return is_operated;
    }

    public void setIs_operated(int is_operated) {
        this.is_operated = is_operated;
    }

	
}
