/*
 * Holds one post from a space post list as read from an HTTP payload, along with its creator,
 * images and comments, and converts the whole tree into a Post with toPost. The same login id
 * flows down to every nested conversion, so the images, comments and user all carry the caller's
 * login. created_time is stored raw and scaled by 1000 both in toPost and in its getter, while
 * toString prints it unscaled.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.lib.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class SpacePostListItemCollector {

    private UserCollector user;// post creator info
    private int post_id;
    private int group_id;
    private int creator_id;
    private String title;
    private String content;
    private String thumb;
    private int rating_count;
    private int is_rating;
    private long created_time;

    /**
     * Both lists carry their element class in the annotation so HttpSerializer can create the
     * items, since the generic type is erased at runtime.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ImageCollector.class)
    private List<ImageCollector> images;

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentSpaceCollector.class)
    private List<CommentSpaceCollector> comments;

    /**
     * Builds a new Post on each call; deletion is always false and the scalar fields copy across
     * directly. Nested data is converted only when present, so a null images list, comments list
     * or user leaves the matching Post setter uncalled.
     */
    public Post toPost(int loginId) {
        Post post = new Post();
        post.setLoginId(loginId);
        post.setPostId(post_id);
        post.setContent(content);
        // Scaled by 1000 before DateTime gets it, so a stored 1500 becomes 1500000.
        post.setCreateTime(new DateTime(created_time * 1000));
        post.setCreatorId(creator_id);
        post.setGroupId(group_id);
        post.setIsDeleted(false);
        post.setRatingCount(rating_count);
        post.setIsRating(is_rating);
        post.setThumb(thumb);
        post.setTitle(title);
        // Each image is converted through ImageCollector.toSpace with the same login id, and the
        // new list keeps the payload order.
        if (images != null) {
            List<SpaceImage> imageList = new ArrayList<SpaceImage>();
            for (ImageCollector c : images) {
                SpaceImage image = c.toSpace(loginId);
                imageList.add(image);
            }
            post.setSpaceImageList(imageList);
        }
        if (comments != null) {
            List<PostComment> postCommentList = new ArrayList<PostComment>();
            // Comments are converted one by one through toPostComment in payload order. An empty
            // list still produces an empty list on the Post.
            for (CommentSpaceCollector c : comments) {
                PostComment comment = c.toPostComment(loginId);
                postCommentList.add(comment);
            }
            post.setSpaceCommentList(postCommentList);
        }
        // The creator is converted last, through UserCollector.toUser.
        if(user!=null){
            post.setUser(user.toUser(loginId));
        }
        return post;
    }

    /**
     * Writes each scalar as name=value;, then the images and comments through the lists' own
     * toString, but only when they are non-null. The user is not printed.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("post_id=");
        sb.append(post_id);
        sb.append(";");

        sb.append("group_id=");
        sb.append(group_id);
        sb.append(";");

        sb.append("creator_id=");
        sb.append(creator_id);
        sb.append(";");

        sb.append("title=");
        sb.append(title);
        sb.append(";");

        sb.append("content=");
        sb.append(content);
        sb.append(";");

        sb.append("thumb=");
        sb.append(thumb);
        sb.append(";");

        sb.append("rating_count=");
        sb.append(rating_count);
        sb.append(";");

        sb.append("is_rating=");
        sb.append(is_rating);
        sb.append(";");

        sb.append("created_time=");
        sb.append(created_time);
        sb.append(";");

        if (images != null) {
            sb.append("images=");
            sb.append(images.toString());
            sb.append(";");
        }
        if (comments != null) {
            sb.append("comments=");
            sb.append(comments.toString());
            sb.append(";");
        }
        return sb.toString();
    }

    public UserCollector getUser() {
        return user;
    }

    public void setUser(UserCollector user) {
        this.user = user;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getRating_count() {
        return rating_count;
    }

    public void setRating_count(int rating_count) {
        this.rating_count = rating_count;
    }

    public int getIs_rating() {
        return is_rating;
    }

    public void setIs_rating(int is_rating) {
        this.is_rating = is_rating;
    }

    /**
     * Returns created_time times 1000 while setCreated_time stores the raw value; for example, set
     * 1500 and get 1500000.
     */
    public long getCreated_time() {
        return created_time * 1000;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public List<ImageCollector> getImages() {
        return images;
    }

    public void setImages(List<ImageCollector> images) {
        this.images = images;
    }

    public List<CommentSpaceCollector> getComments() {
        return comments;
    }

    public void setComments(List<CommentSpaceCollector> comments) {
        this.comments = comments;
    }
}
