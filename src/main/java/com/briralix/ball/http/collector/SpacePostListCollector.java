/*
 * Response holder for a page of space posts together with two sync timestamps, end_sync_time and
 * last_sync_time. The posts list is filled through setPosts and each timestamp through its own
 * setter. toString reports only the base text and the posts, never the timestamps.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.SpacePostListItemCollector;

import java.util.List;

public class SpacePostListCollector extends BaseCollector {

    /**
     * The element type is erased at runtime, so SpacePostListItemCollector.class is named here as
     * actualClass for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = SpacePostListItemCollector.class)
    private List<SpacePostListItemCollector> posts;

    private long end_sync_time;
    private long last_sync_time;
    
	public List<SpacePostListItemCollector> getPosts() {
        return posts;
    }

    public void setPosts(List<SpacePostListItemCollector> posts) {
        this.posts = posts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        // Skips a null list and any null entries, so a partly filled list still prints the entries
        // it has.
        if (posts != null) {
            for (SpacePostListItemCollector post : posts) {
                if (post != null) {
                    sb.append(post.toString());
                }
            }
        }
        return sb.toString();
    }

	public long getEnd_sync_time() {
		return end_sync_time;
	}

	public void setEnd_sync_time(long end_sync_time) {
		this.end_sync_time = end_sync_time;
	}

	public long getLast_sync_time() {
		return last_sync_time;
	}

	public void setLast_sync_time(long last_sync_time) {
		this.last_sync_time = last_sync_time;
	}
    
    
}
