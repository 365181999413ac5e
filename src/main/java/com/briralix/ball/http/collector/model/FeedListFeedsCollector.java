/*
 * Holds one feed from a feed-list HTTP response and converts its comments into Comment models for
 * a given login id. Besides the comments it carries the feed's author, images and extra info.
 * Created and updated times are stored as received and multiplied by 1000 in their getters.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Comment;
import com.briralix.ball.http.HttpSerializer;

import java.util.ArrayList;
import java.util.List;

public class FeedListFeedsCollector {

    private int id;
    private int favour_count;
    private int sub_type;
    private String content;
    private FeedInfoExtraCollector extra;
    /**
     * This annotation and the one on comments give HttpSerializer the class to build for each
     * entry of the JSON array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ImageCollector.class)
    private List<ImageCollector> images;
    private long created_time;
    private long updated_time;
    private UserCollector user;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentCollector.class)
    private List<CommentCollector> comments;

    /**
     * Returns null, not an empty list, when comments is missing or empty. Each CommentCollector is
     * converted with the login id and null results are dropped. Every Comment that is kept has its
     * type set to 2, overwriting whatever toComment assigned.
     */
    public List<Comment> toComments(int loginId) {
        List<Comment> list = null;
        if (comments != null && comments.size() > 0) {
            list = new ArrayList<Comment>();
            for (CommentCollector c : comments) {
                Comment cmt = c.toComment(loginId);
                if (cmt != null) {
                    cmt.setType(2);
                    list.add(cmt);
                }
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFavour_count() {
        return favour_count;
    }

    public void setFavour_count(int favour_count) {
        this.favour_count = favour_count;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FeedInfoExtraCollector getExtra() {
        return extra;
    }

    public void setExtra(FeedInfoExtraCollector extra) {
        this.extra = extra;
    }

    public List<ImageCollector> getImages() {
        return images;
    }

    public void setImages(List<ImageCollector> images) {
        this.images = images;
    }

    public UserCollector getUser() {
        return user;
    }

    public void setUser(UserCollector user) {
        this.user = user;
    }

    /**
     * Scales by 1000, as getUpdated_time also does: 1500000000 becomes 1500000000000.
     */
    public long getCreated_time() {
        return created_time * 1000L;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public long getUpdated_time() {
        return updated_time * 1000L;
    }

    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }
    
    /**
     * Returns the stored list itself, so changes made through it affect what toComments reads.
     */
    public List<CommentCollector> getComments() {
        return comments;
    }
    
    public void setComments(List<CommentCollector> comments) {
        this.comments = comments;
    }

}
