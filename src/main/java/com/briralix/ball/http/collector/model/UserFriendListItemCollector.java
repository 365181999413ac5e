/*
 * Carries one entry of a friend list as mutable fields and converts it into the shared User model
 * for a given logged-in user. toUser copies the identity, name, location and head image fields. It
 * derives an extra header-image value by hashing the head image URL, and it delegates membership
 * conversion to MemberShipCollector when one is present. toString gives a key=value; dump for
 * diagnostics.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.MD5Utils;

public class UserFriendListItemCollector {
    private int user_id;
    private String nickname;
    private String nickname_pinyin;
    private String district;
    private String position;
    private String head_image_url;
    /**
     * This defaults to null, and both toUser and toString treat null as "no membership" rather
     * than failing.
     */
    private MemberShipCollector membership = null;
    /**
     * The friendship value is kept and printed by toString, but toUser does not copy it into the
     * User.
     */
    private int friendship;

    /**
     * Builds a new User on each call. loginId is not stored on the User directly; it is only
     * passed, together with this entry's user_id, into the membership conversion.
     */
    public User toUser(int loginId) {
        User user = new User();
        user.setUserId(user_id);
        user.setNickName(nickname);
        user.setNickNamePinYin(nickname_pinyin);
        user.setDistrict(district);
        user.setPosition(position);
        user.setUserHeaderImageUrl(head_image_url);
        // The User's header image is set to the MD5 string that MD5Utils produces from the head
        // image URL. It is therefore derived from the URL text, and the same URL always yields the
        // same value.
        user.setUserHeaderImage(MD5Utils.genMD5String(head_image_url));
        if (membership != null) {
            user.setMemberShip(membership.toMembership(user_id, loginId));
        } else {
            // A null membership is set explicitly rather than skipped, so the returned User holds
            // null here.
            user.setMemberShip(null);
        }
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = friendship;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The key is printed as friend_user_id even though the field is user_id.
        builder.append("friend_user_id=");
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
        builder.append("position=");
        builder.append(position);
        builder.append(";");
        builder.append("head_image_url=");
        builder.append(head_image_url);
        builder.append(";");
        builder.append("friendship=");
        builder.append(friendship);
        builder.append(";");
        // The membership segment is appended only when present, so it is absent from the string
        // when membership is null.
        if (membership != null) {
            builder.append("membership=");
            builder.append(membership.toString());
            builder.append(";");
        }
        return builder.toString();
    }

}
