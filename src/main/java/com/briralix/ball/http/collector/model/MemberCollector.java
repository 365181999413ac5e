/*
 * Holds one member row parsed from a team member list, exposed only through getters and a toString
 * that prints every field. It has no setters and no conversion, so its values are only those
 * filled in when the reply is parsed.
 */
package com.briralix.ball.http.collector.model;

/**
 * One member of a team member list.
 */
public class MemberCollector {
    private int user_id;
    private String nickname;
    private String nickname_pinyin;
    private String district;
    private String position;
    private String head_image_url;
    /**
     * 1: a friend of the logged-in user.
     */
    private int friendship = -999;
    /**
     * role and status start at 0, so an entry without them reads as a confirmed plain member.
     */
    private int role;
    /**
     * 0: a confirmed member.
     */
    private int status;

    /**
     * The getter name uses nick_name while the field is nickname; both nickname getters return the
     * stored strings unchanged.
     */
    public String getNick_name() {
        return nickname;
    }

    public String getNick_name_pinyin() {
        return nickname_pinyin;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getDistrict() {
        return district;
    }

    public String getPosition() {
        return position;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getFriendship() {
        return friendship;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("user_id=").append(user_id).append(";");
        sb.append("nickname=").append(nickname).append(";");
        sb.append("nickname_pinyin=").append(nickname_pinyin).append(";");
        sb.append("district=").append(district).append(";");
        sb.append("position=").append(position).append(";");
        sb.append("head_image_url=").append(head_image_url).append(";");
        sb.append("friendship=").append(friendship).append(";");
        sb.append("role=").append(role).append(";");
        sb.append("status=").append(status).append(";");
        return sb.toString();
    }
}
