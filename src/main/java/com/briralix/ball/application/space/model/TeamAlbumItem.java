/*
 * Mutable holder for a time label, a count, a title position and a list of string-keyed maps;
 * setMaps stores the list reference as given, without copying.
 */
package com.briralix.ball.application.space.model;

import java.util.List;
import java.util.Map;

public class TeamAlbumItem
{

    private String mAlbumTime;
    /**
     * Count and title position start at 0, and mMaps stays null until setMaps is called.
     */
    private int mCount = 0;
    private int mTitlePosition = 0;
    private List<Map<String, Object>> mMaps;

    public String getAlbumTime()
    {
        return mAlbumTime;
    }

    public void setAlbumTime(String albumTime)
    {
        this.mAlbumTime = albumTime;
    }
    
    public List<Map<String, Object>> getMaps()
    {
        return mMaps;
    }
    
    public int getCount()
    {
        return mCount;
    }
    
    public void setCount(int count)
    {
        this.mCount = count;
    }

    public void setMaps(List<Map<String, Object>> maps)
    {
        this.mMaps = maps;
    }
    
    public int getTitlePosition()
    {
        return mTitlePosition;
    }
    public void setTitlePosition(int titlePosition)
    {
        this.mTitlePosition = titlePosition;
    }
    
}
