/*
 * Mutable holder pairing a Post with its User, attached images, comment lines as SpannableString
 * and a few flags and ids. Getters return exactly what the setters last stored, and lists and
 * models are kept by reference.
 */
package com.briralix.ball.application.space.model;

import android.text.SpannableString;

import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.model.User;

import java.util.List;

public class TeamSpaceItem
{
    /**
     * Both boolean flags default to false, and mZanCommentId defaults to 0 until it is set.
     */
    private boolean mIsToday;
    private int mZanCommentId;
    private Post mPost;
    private User mUser;
    private List<SpaceImage> mSpaceImages;
    /**
     * Kept as SpannableString, so any styling must be applied before the lines are set here.
     */
    private List<SpannableString> mDescComments;
    private boolean mSelfCommented;
    
    public boolean isToday ()
    {
        return mIsToday;
    }

    public void setIsToday (boolean isToday)
    {
        this.mIsToday = isToday;
    }

    public int getZanCommentId ()
    {
        return mZanCommentId;
    }

    public void setZanCommentId (int zanCommentId)
    {
        this.mZanCommentId = zanCommentId;
    }

    

    public Post getPost ()
    {
        return mPost;
    }

    public void setPost (Post post)
    {
        this.mPost = post;
    }

    public List<SpaceImage> getSpaceImages ()
    {
        return mSpaceImages;
    }

    public void setSpaceImages (List<SpaceImage> spaceImages)
    {
        this.mSpaceImages = spaceImages;
    }

    public List<SpannableString> getDescComments ()
    {
        return mDescComments;
    }

    public void setDescComments (List<SpannableString> descComments)
    {
        this.mDescComments = descComments;
    }

    public User getUser ()
    {
        return mUser;
    }

    public void setUser (User user)
    {
        this.mUser = user;
    }

    public boolean isSelfCommented()
    {
        return mSelfCommented;
    }
    
    public void setSelfCommented(boolean selfCommented)
    {
        this.mSelfCommented = selfCommented;
    }
}
