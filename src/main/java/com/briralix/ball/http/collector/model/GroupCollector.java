package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a group as deserialized from an HTTP response and converts it, together with its
 * membership, matches and posts, into common models.
 */
public class GroupCollector {
    /**
     * The "group_id" field of Json configuration of HTTP response.
     */
    private int group_id = -999;
    /**
     * The "creator_id" field of Json configuration of HTTP response.
     */
    private int creator_id;

    /**
     * The "name" field of Json configuration of HTTP response.
     */
    private String name;
    /**
     * The "name_pinyin" field of Json configuration of HTTP response.
     */
    private String name_pinyin;
    /**
     * The "status" field of Json configuration of HTTP response.
     */
    private int status;
    /**
     * The "qrcode_image_url" field of Json configuration of HTTP response.
     */
    private String qrcode_image_url;
    /**
     * The "type" field of Json configuration of HTTP response.
     */
    private int type;
    /**
     * The "level" field of Json configuration of HTTP response.
     */
    private int level;
    /**
     * The "province" field of Json configuration of HTTP response.
     */
    private String province;
    /**
     * The "city" field of Json configuration of HTTP response.
     */
    private String city;
    /**
     * The "district" field of Json configuration of HTTP response.
     */
    private String district;
    /**
     * The "street" field of Json configuration of HTTP response.
     */
    private String street;
    /**
     * The "site" field of Json configuration of HTTP response.
     */
    private String site;
    /**
     * The "is_recruiting" field of Json configuration of HTTP response.
     */
    private int is_recruiting;
    /**
     * The "head_image_url" field of Json configuration of HTTP response.
     */
    private String head_image_url;
    /**
     * The "cover_image_url" field of Json configuration of HTTP response.
     */
    private String cover_image_url;
    /**
     * The "total_members" field of Json configuration of HTTP response.
     */
    private int total_members;
    /**
     * The "match_win_times" field of Json configuration of HTTP response.
     */
    private int match_win_times = 0;
    /**
     * The "match_lose_times" field of Json configuration of HTTP response.
     */
    private int match_lose_times = 0;
    /**
     * The "match_times" field of Json configuration of HTTP response.
     */
    private int match_times = 0;
    /**
     * The "match_cancel_times" field of Json configuration of HTTP response.
     */
    private int match_cancel_times = 0;
    /**
     * The "latitude" field of Json configuration of HTTP response.
     */
    private float latitude = -999;
    /**
     * The "longitude" field of Json configuration of HTTP response.
     */
    private float longitude = -999;
    /**
     * The "created_time" field of Json configuration of HTTP response.
     */
    private long created_time;
    /**
     * The "updated_time" field of Json configuration of HTTP response.
     */
    private long updated_time;

    /**
     * The "partnership" field of Json configuration of HTTP response.
     */
    private int partnership = -999;
    /**
     * The "introduce" field of Json configuration of HTTP response.
     */
    private String introduce;
    /**
     * The "membership" field of Json configuration of HTTP response.
     */
    private MemberShipCollector membership;
    /**
     * The "matches" field of Json configuration of HTTP response.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = MatchCollector.class)
    private List<MatchCollector> matches;

    /**
     * The "posts" field of Json configuration of HTTP response.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = SpacePostListItemCollector.class)
    private List<SpacePostListItemCollector> posts;

    /**
     * Builds a Group from the plain fields only; type and partnership are not copied, and
     * membership, matches and posts have their own converters.
     */
    public Group toGroup(int loginId) {
        Group g = new Group();
        g.setLoginId(loginId);
        g.setGroupId(group_id);
        g.setCreatorId(creator_id);
        g.setName(name);
        g.setNamePinyin(name_pinyin);
        g.setStatus(status);
        g.setStreet(street);
        g.setLevel(level);
        g.setProvince(province);
        g.setCity(city);
        g.setDistrict(district);
        g.setQRcodeUrl(qrcode_image_url);
        g.setSite(site);
        // Only the value 1 counts as recruiting; any other value maps to false.
        g.setIsRecruiting(is_recruiting == 1 ? true : false);
        g.setHeaderImageUrl(head_image_url);
        // Image names are the MD5 of their URLs, so each name changes whenever its URL changes.
        g.setHeaderImage(MD5Utils.genMD5String(head_image_url));
        g.setCoverImageUrl(cover_image_url);
        g.setCoverImage(MD5Utils.genMD5String(cover_image_url));
        g.setTotalMembers(total_members);
        g.setWinTimes(match_win_times);
        g.setMatchLoseTimes(match_lose_times);
        g.setMatchTimes(match_times);
        g.setMatchCancelTimes(match_cancel_times);
        // Latitude and longitude keep their -999 default when the response omits them, and that
        // value is passed on unchanged.
        g.setLatitude(latitude);
        g.setLongitude(longitude);
        // Both times are received in seconds and converted to milliseconds here, e.g. 1500 becomes
        // 1500000.
        g.setCreatedTime(new DateTime(created_time * 1000L));
        g.setUpdatedTime(new DateTime(updated_time * 1000L));
        g.setProfile(introduce);
        return g;
    }

    public MemberShip toMemberShip(int loginId) {
        // The login id is passed as both arguments of toMembership; returns null without
        // membership data.
        return membership != null ? membership.toMembership(loginId, loginId) : null;
    }

    /**
     * Returns null when matches is missing and an empty list when it is empty; each element is
     * converted without a null check.
     */
    public List<Match> toMatchList(int loginGroupId, int loginId) {
        List<Match> list = null;
        if (matches != null) {
            list = new ArrayList<Match>();
            for (MatchCollector m : matches) {
                Match match = m.toMatch(loginGroupId, loginId);
                list.add(match);
            }
        }
        return list;
    }

    /**
     * Returns null when posts is missing and an empty list when it is empty; each element is
     * converted without a null check.
     */
    public List<Post> toPostList(int loginId) {
        List<Post> list = null;
        if (posts != null) {
            list = new ArrayList<Post>();
            for (SpacePostListItemCollector p : posts) {
                Post post = p.toPost(loginId);
                list.add(post);
            }
        }
        return list;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQrcode_image_url() {
        return qrcode_image_url;
    }

    public void setQrcode_image_url(String qrcode_image_url) {
        this.qrcode_image_url = qrcode_image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getIs_recruiting() {
        return is_recruiting;
    }

    public void setIs_recruiting(int is_recruiting) {
        this.is_recruiting = is_recruiting;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public int getTotal_members() {
        return total_members;
    }

    public void setTotal_members(int total_members) {
        this.total_members = total_members;
    }

    public int getMatch_win_times() {
        return match_win_times;
    }

    public void setMatch_win_times(int match_win_times) {
        this.match_win_times = match_win_times;
    }

    public int getMatch_lose_times() {
        return match_lose_times;
    }

    public void setMatch_lose_times(int match_lose_times) {
        this.match_lose_times = match_lose_times;
    }

    public int getMatch_times() {
        return match_times;
    }

    public void setMatch_times(int match_times) {
        this.match_times = match_times;
    }

    public int getMatch_cancel_times() {
        return match_cancel_times;
    }

    public void setMatch_cancel_times(int match_cancel_times) {
        this.match_cancel_times = match_cancel_times;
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

    /**
     * Returns milliseconds, but getUpdated_time returns the raw seconds, so the two time getters
     * use different units.
     */
    public long getCreated_time() {
        return created_time * 1000L;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public long getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }

    public int getPartnership() {
        return partnership;
    }

    public void setPartnership(int partnership) {
        this.partnership = partnership;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public MemberShipCollector getMembership() {
        return membership;
    }

    public void setMembership(MemberShipCollector membership) {
        this.membership = membership;
    }

    public List<MatchCollector> getMatches() {
        return matches;
    }

    public void setMatches(List<MatchCollector> matches) {
        this.matches = matches;
    }

    public List<SpacePostListItemCollector> getPosts() {
        return posts;
    }

    public void setPosts(List<SpacePostListItemCollector> posts) {
        this.posts = posts;
    }

    /**
     * Prints times in their raw received seconds.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("group_id=");
        sb.append(group_id);
        sb.append(";");
        sb.append("creator_id=");
        sb.append(creator_id);
        sb.append(";");
        sb.append("name=");
        sb.append(name);
        sb.append(";");
        sb.append("name_pinyin=");
        sb.append(name_pinyin);
        sb.append(";");
        sb.append("status=");
        sb.append(status);
        sb.append(";");
        sb.append("type=");
        sb.append(type);
        sb.append(";");
        sb.append("level=");
        sb.append(level);
        sb.append(";");
        sb.append("province=");
        sb.append(province);
        sb.append(";");
        sb.append("city=");
        sb.append(city);
        sb.append(";");
        sb.append("district=");
        sb.append(district);
        sb.append(";");
        sb.append("street=");
        sb.append(street);
        sb.append(";");
        sb.append("site=");
        sb.append(site);
        sb.append(";");
        sb.append("is_recruiting=");
        sb.append(is_recruiting);
        sb.append(";");
        sb.append("head_image_url=");
        sb.append(head_image_url);
        sb.append(";");
        sb.append("cover_image_url=");
        sb.append(cover_image_url);
        sb.append(";");
        sb.append("total_members=");
        sb.append(total_members);
        sb.append(";");
        sb.append("match_win_times=");
        sb.append(match_win_times);
        sb.append(";");
        sb.append("match_lose_times=");
        sb.append(match_lose_times);
        sb.append(";");
        sb.append("match_times=");
        sb.append(match_times);
        sb.append(";");
        sb.append("match_cancel_times=");
        sb.append(match_cancel_times);
        sb.append(";");
        sb.append("latitude=");
        sb.append(latitude);
        sb.append(";");
        sb.append("longitude=");
        sb.append(longitude);
        sb.append(";");
        sb.append("created_time=");
        sb.append(created_time);
        sb.append(";");
        sb.append("updated_time=");
        sb.append(updated_time);
        sb.append(";");
        sb.append("partnership=");
        sb.append(partnership);
        sb.append(";");
        sb.append("introduce=");
        sb.append(introduce);
        sb.append(";");
        sb.append("qrcode_image_url=");
        sb.append(qrcode_image_url);
        sb.append(";");
        // A missing membership leaves the label with nothing after it; matches and posts follow
        // with no separator.
        sb.append("membership:");
        if (null != membership) {
            sb.append(membership.toString());
        }
        if (null != matches) {
            for (MatchCollector match : matches) {
                sb.append(match.toString());
            }
        }
        if (null != posts) {
            for (SpacePostListItemCollector post : posts) {
                sb.append(post.toString());
            }
        }
        return sb.toString();
    }

}
