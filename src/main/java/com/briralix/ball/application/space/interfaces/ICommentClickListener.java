/*
 * Callback receiving a user id and a list position when invoked.
 */
package com.briralix.ball.application.space.interfaces;

public interface ICommentClickListener
{
    public void onClick (int userId, int position);
}
