/*
 * Names a post and the ids of the images to remove from it, as a bean on top of
 * BaseParamsCollector.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;
import java.util.List;

/**
 * The images to delete from one space post.
 */
public class SpaceImageDeleteParams extends BaseParamsCollector {
    private int post_id;
    private List<Integer> images;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public List<Integer> getImages() {
        return images;
    }

    /**
     * The list is stored as passed; later changes by the caller show through.
     */
    public void setImages(List<Integer> images) {
        this.images = images;
    }
}
