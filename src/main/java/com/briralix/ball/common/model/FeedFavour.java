package com.briralix.ball.common.model;

/**
 * Whether the login user has favoured one feed, so the feed lists can show it without asking the
 * server.
 */
public class FeedFavour extends BaseEntity {
    private int mFeedId;
    private int mFeedTag;
    /**
     * This count is held apart from the favour count in Feed, and this class does not keep them in
     * step.
     */
    private int mFavourCount;
    /** true once the login user has favoured the feed */
    private boolean mIsFavoured;

    public int getFeedId() {
        return mFeedId;
    }

    public void setFeedId(int feedId) {
        this.mFeedId = feedId;
    }

    public int getFeedTag() {
        return mFeedTag;
    }

    public void setFeedTag(int feedTag) {
        this.mFeedTag = feedTag;
    }

    public int getFavourCount() {
        return mFavourCount;
    }

    public void setFavourCount(int favourCount) {
        this.mFavourCount = favourCount;
    }

    public boolean isFavoured() {
        return mIsFavoured;
    }

    /**
     * A new object holds false until this is set; the getter isFavoured pairs with this setter.
     */
    public void setIsFavoured(boolean isFavoured) {
        this.mIsFavoured = isFavoured;
    }

    @Override
    public String toString() {
        return super.toString() + "mFeedId=" + mFeedId + ";mFeedTag=" + mFeedTag
                + ";mFavourCount=" + mFavourCount + ";mIsFavoured=" + mIsFavoured + ";";
    }
}
