/*
 * Callback receiving post, comment and user ids plus a list position.
 */
package com.briralix.ball.application.space.interfaces;

public interface ICommentButtonClickListener {
    public void onClick (int postId, int commentId, int userId, int position);
}
