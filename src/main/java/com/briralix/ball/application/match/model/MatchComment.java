/*
 * Match comment type that keeps SpecialComment's conversion to and from PreComment as it is, since
 * both overrides only call super.
 */
package com.briralix.ball.application.match.model;

import com.briralix.ball.application.post.model.SpecialComment;
import com.briralix.ball.common.model.PreComment;

public class MatchComment extends SpecialComment
{
    @Override
    public PreComment toComment()
    {
        return super.toComment();
    }

    @Override
    public void fromComment(PreComment cmt)
    {
        super.fromComment(cmt);
    }
}
