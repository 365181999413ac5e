/*
 * Holds one user parsed from a server reply, with the nested membership parsed as its own
 * MemberShipCollector. toUser copies the profile into the app's User and multiplies each time by
 * 1000. It derives the local head image name as the MD5 of its URL and converts the membership
 * with this user's id. friendship is not copied into User and is only readable through its getter.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;

/**
 * One user as the server sends it, with the friendship to the logged-in user (1 friend, 4
 * blacklisted) and the user's membership.
 */
public class UserCollector {
    private int user_id;
    private String user_name;
    private String nickname;
    private String nickname_pinyin;
    private int sex;
    private int height;
    private float weight;
    private String email;
    private String province;
    private String city;
    private String district;
    private String position;
    private String style;
    private String desc;
    private String head_image_url;
    private String qrcode_image_url;
    private String real_name;
    private String id_card_image_url;
    private int status;
    private int match_times;
    private float distance;
    /**
     * Latitude and longitude start at -999 and are copied unchanged, so a User built without a
     * position carries -999 rather than 0.
     */
    private float latitude = -999;
    private float longitude = -999;
    private long created_time;
    private long updated_time;
    /**
     * Starts at -999, so a user whose friendship was never filled reads differently from a real 0.
     */
    private int friendship = -999;
    private MemberShipCollector membership;

    /**
     * The User for the logged-in user; the membership is set when the reply has one. The
     * friendship is not part of the User.
     */
    public User toUser(int loginId) {
        User user = new User();
        user.setLoginId(loginId);
        user.setUserId(user_id);
        user.setUserName(user_name);
        user.setNickName(nickname);
        user.setNickNamePinYin(nickname_pinyin);
        user.setSex(sex);
        user.setHeight(height);
        user.setWeight(weight);
        user.setEmail(email);
        user.setProvince(province);
        user.setCity(city);
        user.setDistrict(district);
        user.setPosition(position);
        user.setStyle(style);
        user.setDesc(desc);
        user.setUserHeaderImageUrl(head_image_url);
        // Keeps the URL and, beside it, its MD5 string as the local image name; this is the same
        // scheme ImageCollector uses for a space image path.
        user.setUserHeaderImage(MD5Utils.genMD5String(head_image_url));
        user.setQRcodeUrl(qrcode_image_url);
        user.setPrivateName(real_name);
        user.setPrivateIdCard(id_card_image_url);
        user.setStatus(status);
        user.setMatchTimes(match_times);
        user.setDistance(distance);
        user.setLatitude(latitude);
        user.setLongitude(longitude);
        // seconds on the wire, milliseconds in DateTime
        user.setCreatedTime(new DateTime(created_time * 1000L));
        // Both times are converted even when 0, which yields an epoch DateTime rather than null.
        user.setUpdatedTime(new DateTime(updated_time * 1000L));
        // The membership is built for this user's user_id, not loginId, and stored for loginId;
        // with no membership in the reply the User gets null.
        user.setMemberShip(membership != null ? membership.toMembership(user_id, loginId) : null);
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickname_pinyin() {
        return nickname_pinyin;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getFriendship() {
        return friendship;
    }

    public MemberShipCollector getMembership() {
        return membership;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("user_id=").append(user_id).append(";");
        sb.append("user_name=").append(user_name).append(";");
        sb.append("nickname=").append(nickname).append(";");
        sb.append("nickname_pinyin=").append(nickname_pinyin).append(";");
        sb.append("head_image_url=").append(head_image_url).append(";");
        sb.append("friendship=").append(friendship).append(";");
        sb.append("membership=").append(membership).append(";");
        return sb.toString();
    }
}
