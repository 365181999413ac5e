/*
 * Holds one competition feed item read from an HTTP response and turns it into a
 * CompetitionFeedEntity for the application layer. The fields are filled through the setters.
 * toCompetitionFeedEntity then reads the nested user, competition and image collectors, and hashes
 * each URL with MD5Utils to get a matching name. created_at is stored as received and is
 * multiplied by 1000 only in its getter, which the conversion uses.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.CompetitionCollector;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class CompetitionFeedItemCollector {

    private int activity_id;

    private UserCollector user;

    private int type;

    private String content;

    /**
     * Names ImageCollector as the list's element class for HttpSerializer, because the generic
     * element type is not available at run time.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ImageCollector.class)
    private List<ImageCollector> images;

    private long created_at;

    private int likes;

    private CompetitionCollector competition;

    /**
     * Returns null unless user, competition and the competition title are all present; otherwise
     * it copies every mapped field. The title is appended to content between hash marks, so
     * content "Great game" with title "Cup" becomes "Great game#Cup#".
     */
    public CompetitionFeedEntity toCompetitionFeedEntity() {
        CompetitionFeedEntity entity = null;
        if (user != null && competition != null && competition.getTitle() != null) {
            entity = new CompetitionFeedEntity();
            entity.setCompetitionId(competition.getId());
            entity.setContent(content + "#" + competition.getTitle() + "#");
            entity.setFeedId(activity_id);
            String headImageUrl = user.getHead_image_url();
            entity.setHeadImageName(MD5Utils.genMD5String(headImageUrl));
            entity.setHeadImageUrl(headImageUrl);
            // Both lists are always created, so a missing or empty images list gives two empty
            // lists, never null. Names and URLs are added in the same loop, so they stay aligned
            // by index.
            List<String> imageNames = new ArrayList<String>();
            List<String> imageUrls = new ArrayList<String>();
            if (images != null && images.size() > 0) {
                for (ImageCollector c : images) {
                    imageNames.add(MD5Utils.genMD5String(c.getImage_url()));
                    imageUrls.add(c.getImage_url());
                }
            }
            entity.setImageNames(imageNames);
            entity.setImageUrls(imageUrls);
            // Goes through the getter rather than the field, so DateTime receives the scaled
            // value: a created_at of 1500000000 becomes 1500000000000.
            entity.setTime(new DateTime(getCreated_at()));
            entity.setTitle(user.getNickname());
            entity.setUserId(user.getUser_id());
            entity.setType(type);
        }
        return entity;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public UserCollector getUser() {
        return user;
    }

    public void setUser(UserCollector user) {
        this.user = user;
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

    public List<ImageCollector> getImages() {
        return images;
    }

    public void setImages(List<ImageCollector> images) {
        this.images = images;
    }

    /**
     * Scales the stored value by 1000; toString prints the unscaled field.
     */
    public long getCreated_at() {
        return created_at * 1000L;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public CompetitionCollector getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionCollector competition) {
        this.competition = competition;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("activity_id=");
        sb.append(activity_id);
        sb.append(";");
        sb.append("user=");
        sb.append(user);
        sb.append(";");
        sb.append("type=");
        sb.append(type);
        sb.append(";");
        sb.append("content=");
        sb.append(content);
        sb.append(";");
        sb.append("created_at=");
        sb.append(created_at);
        sb.append(";");
        sb.append("likes=");
        sb.append(likes);
        sb.append(";");
        if (images != null) {
            for (ImageCollector item : images) {
                if (item != null) {
                    sb.append(item.toString());
                }
            }
        }
        if (competition != null) {
            sb.append(competition.toString());
        }

        return sb.toString();
    }
}
