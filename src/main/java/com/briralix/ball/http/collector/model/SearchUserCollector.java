/*
 * Holds one user entry from a user search response, including location, distance, a friendship
 * value and membership details. The accessors use names that differ from the fields: getNick_name
 * for nickname, getFrienship for friendship and getMember_ship for membership. toString labels its
 * pairs with the accessor-style names.
 */
package com.briralix.ball.http.collector.model;

public class SearchUserCollector {
    private int user_id;
    private String nickname;
    private String nickname_pinyin;
    private String district;
    private String head_image_url;
    private float distance;
    private float latitude;
    private float longitude;
    /**
     * Starts at -999 and keeps that value when the payload never sets a friendship value.
     */
    private int friendship=-999;
    /**
     * Nested membership object; it stays null when never set, and toString then prints
     * member_ship=null.
     */
    private MemberShipCollector membership;
    
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public String getNick_name() {
        return nickname;
    }
    public void setNick_name(String nick_name) {
        this.nickname = nick_name;
    }
    public String getNick_name_pinyin() {
        return nickname_pinyin;
    }
    public void setNick_name_pinyin(String nick_name_pinyin) {
        this.nickname_pinyin = nick_name_pinyin;
    }
    public String getDistrict() {
        return district;
    }
    public void setDistrict(String district) {
        this.district = district;
    }
    public String getHead_image_url() {
        return head_image_url;
    }
    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
    public float getDistance() {
        return distance;
    }
    public void setDistance(float distance) {
        this.distance = distance;
    }
    public float getLatitude() {
        return latitude;
    }
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
    public float getLongitude() {
        return longitude;
    }
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
    public int getFrienship() {
        return friendship;
    }
    public void setFrienship(int frienship) {
        this.friendship = frienship;
    }
    public MemberShipCollector getMember_ship() {
        return membership;
    }
    public void setMember_ship(MemberShipCollector member_ship) {
        this.membership = member_ship;
    }

    /**
     * Builds name=value; pairs in field order; the membership part uses that object's own
     * toString.
     */
    @Override
    public String toString() {
        return "user_id=" + user_id+";"
                +"nick_name=" + nickname+";"
                +"nick_name_pinyin=" + nickname_pinyin+";"
                +"district=" + district+";"
                +"head_image_url=" + head_image_url+";"
                +"distance=" + distance+";"
                +"latitude=" + latitude+";"
                +"longitude=" + longitude+";"
                +"frienship=" + friendship+";"
                +"member_ship=" + membership +";";
    }
    
}
