package com.briralix.ball.application.match.model;

/**
 * This bean class defines match information. According to this class, user can
 * get necessary information about one match.
 */
public class MatchInfo
{
    private int mMatchId;// Record the id of the match.
    /**
     * The list adapter ignores this for online matches and derives the file name from the URL
     * instead.
     */
    private String mOppTeamHead; // Record the image name.
    private String mOppTeamHeadUrl; // Record the image URL.
    private String mOppTeamName; // Record the name of the opponent team.
    private String mMatchPlace; // Record the match place.
    private String mMatchResult; // Record the match result.
    /**
     * The list shows scores above 99 as 99.
     */
    private int mSelfScore; // Record the score of our team.
    private int mOppScore; // REcord the score of opponent team.
    /**
     * Selects the header image source: a remote URL when true, a fixed offline image when false.
     */
    private boolean mIsOnlineMatch; // Record whether the match is online or
                                    // not.
    private boolean mIsCompetitionMatch; // Record whether the match is
                                         // competition or not.
    private long mMatchTime; // Record the match time.
    /**
     * The list adapter compares this with RESULT_TYPE_SHOW_SCORE, so any value other than 1
     * behaves like 0.
     */
    private int mShowType; // Can be 0 or 1, 0 means show mMatchResult, 1 means
                           // show scores.
    private int mOppGroupId; // Record the opponent group's id.
    private int mMatchStatus; // Indicate the match status.

    public int getMatchId()
    {
        return mMatchId;
    }

    public void setMatchId(int matchId)
    {
        this.mMatchId = matchId;
    }

    public String getOppTeamHead()
    {
        return mOppTeamHead;
    }

    public void setOppTeamHead(String oppTeamHead)
    {
        this.mOppTeamHead = oppTeamHead;
    }

    public String getOppTeamHeadUrl()
    {
        return mOppTeamHeadUrl;
    }

    public void setOppTeamHeadUrl(String oppTeamHeadUrl)
    {
        this.mOppTeamHeadUrl = oppTeamHeadUrl;
    }

    public String getOppTeamName()
    {
        return mOppTeamName;
    }

    public void setOppTeamName(String oppTeamName)
    {
        this.mOppTeamName = oppTeamName;
    }

    public String getMatchResult()
    {
        return mMatchResult;
    }

    public void setMatchResult(String matchResult)
    {
        this.mMatchResult = matchResult;
    }

    public int getSelfScore()
    {
        return mSelfScore;
    }

    public void setSelfScore(int selfScore)
    {
        this.mSelfScore = selfScore;
    }

    public int getOppScore()
    {
        return mOppScore;
    }

    public void setOppScore(int oppScore)
    {
        this.mOppScore = oppScore;
    }

    public int getShowType()
    {
        return mShowType;
    }

    public void setShowType(int showType)
    {
        this.mShowType = showType;
    }

    public long getMatchTime()
    {
        return mMatchTime;
    }

    public void setMatchTime(long matchTime)
    {
        this.mMatchTime = matchTime;
    }

    public boolean isOnlineMatch()
    {
        return mIsOnlineMatch;
    }

    public void setIsOnlineMatch(boolean isOnlineMatch)
    {
        this.mIsOnlineMatch = isOnlineMatch;
    }

    public boolean isCompetitionMatch()
    {
        return mIsCompetitionMatch;
    }

    public void setIsCompetitionMatch(boolean isCompetitionMatch)
    {
        this.mIsCompetitionMatch = isCompetitionMatch;
    }

    public int getOppGroupId()
    {
        return mOppGroupId;
    }

    public void setOppGroupId(int oppGroupId)
    {
        this.mOppGroupId = oppGroupId;
    }

    public int getMatchStatus()
    {
        return mMatchStatus;
    }

    public void setMatchStatus(int matchStatus)
    {
        this.mMatchStatus = matchStatus;
    }

    public String getMatchPlace()
    {
        return mMatchPlace;
    }

    public void setMatchPlace(String matchPlace)
    {
        this.mMatchPlace = matchPlace;
    }
}
