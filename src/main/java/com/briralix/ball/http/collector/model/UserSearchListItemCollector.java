/*
 * Carries one entry of a user search result and converts it into the shared User model. The entry
 * includes a distance and coordinates alongside the identity and name fields. toUser copies those
 * fields straight across and converts membership through MemberShipCollector using the searched
 * user's id and the logged-in user's id. toString gives a key=value; dump of most fields.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.User;

public class UserSearchListItemCollector {
    private int user_id;
    private String head_image_url;
    private String email;
    private String nickname;
    private String nickname_pinyin;
    private String district; 
    /**
     * Distance, latitude and longitude are primitive floats, so unset values read 0.0. toUser
     * copies all three into the User as they are.
     */
    private float distance;
    private float latitude;
    private float longitude;
    /**
     * Friendship appears in toString but is not carried into the User by toUser.
     */
    private int friendship;
    private MemberShipCollector membership = null;

    /**
     * Unlike the friend-list conversion, this sets email, distance and coordinates on the User. It
     * sets no position and does not compute an MD5 header image from the URL. It only stores
     * head_image_url as the header image URL.
     */
    public User toUser(int loginId) {
        User user = new User();
        user.setUserId(user_id);
        user.setNickName(nickname);
        user.setNickNamePinYin(nickname_pinyin);
        user.setDistrict(district);
        user.setDistance(distance);
        user.setLatitude(latitude);
        user.setLongitude(longitude);
        user.setUserHeaderImageUrl(head_image_url);
        user.setEmail(email);
        if (membership != null) {
            // The membership is built from this entry's user_id and the caller's loginId. When
            // membership is null, the User's membership is explicitly set to null.
            user.setMemberShip(membership.toMembership(user_id, loginId));
        } else {
            user.setMemberShip(null);
        }
        return user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_pinyin() {
        return nickname_pinyin;
    }

    public void setNickname_pinyin(String nickname_pinyin) {
        this.nickname_pinyin = nickname_pinyin;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = friendship;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public MemberShipCollector getMembership() {
        return membership;
    }

    public void setMembership(MemberShipCollector membership) {
        this.membership = membership;
    }
    @Override
    public String toString() {
        // Email is not written here, so the string shows every field except email. Membership is
        // appended last and only when non-null, with each pair ending in ";".
        StringBuilder builder = new StringBuilder();
        builder.append("user_id=");
        builder.append(user_id);
        builder.append(";");
        builder.append("nickname=");
        builder.append(nickname);
        builder.append(";");
        builder.append("nickname_pinyin=");
        builder.append(nickname_pinyin);
        builder.append(";");
        builder.append("district=");
        builder.append(district);
        builder.append(";");
        builder.append("head_image_url=");
        builder.append(head_image_url);
        builder.append(";");
        builder.append("distance=");
        builder.append(distance);
        builder.append(";");
        builder.append("latitude=");
        builder.append(latitude);
        builder.append(";");
        builder.append("longitude=");
        builder.append(longitude);
        builder.append(";");
        builder.append("friendship=");
        builder.append(friendship);
        builder.append(";");
        if (membership != null) {
            builder.append("membership=");
            builder.append(membership.toString());
            builder.append(";");
        }
        return builder.toString();
    }
}
