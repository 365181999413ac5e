/*
 * Holds the details of one news video as read from an HTTP payload, with a getter and setter per
 * field. Two things differ from a plain bean: the Android accessors read and write the
 * youku_video_url field, and the created and updated time getters return the stored value scaled
 * by 1000.
 */
package com.briralix.ball.http.collector.model;

public class NewsVideoInfoCollector {
    private int id;
    private String ios_video_url;
    /**
     * Has no accessor of its own name; getAndroid_video_url and setAndroid_video_url are the only
     * accessors that touch it.
     */
    private String youku_video_url;
    private String video_time;
    private String video_thumb;
    private String title;
    private String copyfrom;
    private int play_time;
    private int comment_count;
    private long created_time;
    private long updated_time;
    private int information_share;
    private String content;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getIos_video_url() {
        return ios_video_url;
    }
    public void setIos_video_url(String ios_video_url) {
        this.ios_video_url = ios_video_url;
    }
    /**
     * Reads youku_video_url, the same field that setAndroid_video_url writes.
     */
    public String getAndroid_video_url() {
        return youku_video_url;
    }
    public void setAndroid_video_url(String android_video_url) {
        this.youku_video_url = android_video_url;
    }
    public String getVideo_time() {
        return video_time;
    }
    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }
    public String getVideo_thumb() {
        return video_thumb;
    }
    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCopyfrom() {
        return copyfrom;
    }
    public void setCopyfrom(String copyfrom) {
        this.copyfrom = copyfrom;
    }
    public int getPlay_time() {
        return play_time;
    }
    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }
    public int getComment_count() {
        return comment_count;
    }
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
    /**
     * Returns created_time times 1000 while the setter stores the raw value, so
     * setCreated_time(1500) followed by getCreated_time() yields 1500000; getUpdated_time behaves
     * the same way.
     */
    public long getCreated_time() {
        return created_time * 1000;
    }
    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
    public long getUpdated_time() {
        return updated_time * 1000;
    }
    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }
    public int getInformation_share() {
        return information_share;
    }
    public void setInformation_share(int information_share) {
        this.information_share = information_share;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
}
