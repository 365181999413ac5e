/*
 * Response holder for one space post: base fields from BaseCollector plus one
 * SpacePostListItemCollector. toString appends the post only when present, so a missing post
 * yields just the base text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.SpacePostListItemCollector;

public class SpaceOnePostCollector extends BaseCollector {

    // the new post detail info
    private SpacePostListItemCollector post;

    public SpacePostListItemCollector getPost() {
        return post;
    }

    public void setPost(SpacePostListItemCollector post) {
        this.post = post;
    }
    
    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		if (post != null) {
			sb.append(post.toString());
		}
		return sb.toString();
	}
}
