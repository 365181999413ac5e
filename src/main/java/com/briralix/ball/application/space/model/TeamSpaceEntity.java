/*
 * Mutable record of one post: identifiers, creator details, title and creation time, counters,
 * per-viewer flags, a linked news item, attached images and comment lines. It holds no logic: each
 * getter returns the field as last set. Lists are stored by reference, so changes made through a
 * returned list show up in the entity.
 */
package com.briralix.ball.application.space.model;

import android.text.SpannableString;

import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.lib.time.DateTime;

import java.util.List;

public class TeamSpaceEntity
{
    private int mId;
    private int mPostId;
    private int mCreatorId;
    private String mCreatorName;
    private String mUserHeadName;
    private String mUserHeadUrl;

    private String mTitle;
    /**
     * DateTime here is the project type from com.briralix.ball.lib.time, not a java.util class.
     */
    private DateTime mCreateTime;
    private int mCommentCount;
    private int mFavourCount;
    /**
     * These three flags start false and change only through their setters, so an entity built
     * without them reads as not favoured, not commented and not deletable.
     */
    private boolean mIsSelfFavour = false;
    private boolean mIsSelfComment = false;
    private boolean mCanDelete = false;
    /**
     * Any int is accepted; setPostType does not check it against the POST_TYPE constants below.
     */
    private int mPostType;
    private int mNewsType;
    private int mNewsId;
    private String mNewsTitle;
    private String mNewsSummary;
    private List<SpaceImage> mSpaceImage;
    /**
     * Comments are kept as SpannableString, text that can carry style spans, rather than as
     * structured comment objects.
     */
    private List<SpannableString> mComments;
    /**
     * Values 0, 1 and 2 meant for mPostType; nothing in this class maps them or limits the field
     * to them.
     */
    public static final int POST_TYPE_IMAGE = 0;
    public static final int POST_TYPE_MEDIA = 1;
    public static final int POST_TYPE_VIDEO = 2;
    
    // whether to show comments
    private boolean mShowComment = true;
    
    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        this.mId = id;
    }

    public int getPostId()
    {
        return mPostId;
    }

    public void setPostId(int postId)
    {
        this.mPostId = postId;
    }

    public int getCreatorId()
    {
        return mCreatorId;
    }

    public void setCreatorId(int creatorId)
    {
        this.mCreatorId = creatorId;
    }

    public String getCreatorName()
    {
        return mCreatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.mCreatorName = creatorName;
    }

    public String getUserHeadName()
    {
        return mUserHeadName;
    }

    public void setUserHeadName(String userHeadName)
    {
        this.mUserHeadName = userHeadName;
    }

    public String getUserHeadUrl()
    {
        return mUserHeadUrl;
    }

    /**
     * The parameter is named userHeadImagePath, but the value goes into mUserHeadUrl and is read
     * back by getUserHeadUrl.
     */
    public void setUserHeadUrl(String userHeadImagePath)
    {
        this.mUserHeadUrl = userHeadImagePath;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    public DateTime getCreateTime()
    {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime)
    {
        this.mCreateTime = createTime;
    }

    public int getCommentCount()
    {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount)
    {
        this.mCommentCount = commentCount;
    }

    public int getFavourCount()
    {
        return mFavourCount;
    }

    public void setFavourCount(int favourCount)
    {
        this.mFavourCount = favourCount;
    }

    public boolean isSelfFavour()
    {
        return mIsSelfFavour;
    }

    public void setIsSelfFavour(boolean isSelfFavour)
    {
        this.mIsSelfFavour = isSelfFavour;
    }

    public boolean isSelfComment()
    {
        return mIsSelfComment;
    }

    public void setIsSelfComment(boolean selfComment)
    {
        this.mIsSelfComment = selfComment;
    }
    
    public boolean isCanDelete()
    {
        return mCanDelete;
    }

    public void setCanDelete(boolean selfDelete)
    {
        this.mCanDelete = selfDelete;
    }

    public int getPostType()
    {
        return mPostType;
    }
    
    public void setPostType(int postType)
    {
        this.mPostType = postType;
    }
    
    public List<SpaceImage> getSpaceImage()
    {
        return mSpaceImage;
    }
    
    public void setSpaceImage(List<SpaceImage> spaceImage)
    {
        this.mSpaceImage = spaceImage;
    }
    
    public List<SpannableString> getComments()
    {
        return mComments;
    }
    
    public void setComments(List<SpannableString> comments)
    {
        this.mComments = comments;
    }
    
    public int getNewsType()
    {
        return mNewsType;
    }
    
    public void setNewsType(int newsType)
    {
        this.mNewsType = newsType;
    }
    
    public int getNewsId()
    {
        return mNewsId;
    }
    
    public void setNewsId(int newsId)
    {
        this.mNewsId = newsId;
    }
    
    public String getNewsSummary()
    {
        return mNewsSummary;
    }
    
    public void setNewsSummary(String newsSummary)
    {
        this.mNewsSummary = newsSummary;
    }
    
    public String getNewsTitle()
    {
        return mNewsTitle;
    }
    
    public void setNewsTitle(String newsTitle)
    {
        this.mNewsTitle = newsTitle;
    }

    public boolean isShowComment()
    {
        return mShowComment;
    }
    
    public void setShowComment(boolean showComment)
    {
        this.mShowComment = showComment;
    }
    
}
