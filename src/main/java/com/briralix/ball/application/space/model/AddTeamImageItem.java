/*
 * Mutable holder for a file name, count, path and a list of string-keyed maps, each with a plain
 * getter and setter; the list is stored and returned by reference.
 */
package com.briralix.ball.application.space.model;

import java.util.List;
import java.util.Map;

public class AddTeamImageItem
{
    /**
     * Fields are protected, so subclasses and classes in this package can use them directly.
     */
    protected String mFileName;
    protected int mCount;
    protected String mPath;
    protected List<Map<String, Object>> mAllImages;
    
    public String getFileName()
    {
        return mFileName;
    }
    public void setFileName(String fileName)
    {
        this.mFileName = fileName;
    }
    public int getCount()
    {
        return mCount;
    }
    
    public void setCount(int count)
    {
        this.mCount = count;
    }
    public String getPath()
    {
        return mPath;
    }
    public void setPath(String path)
    {
        this.mPath = path;
    }
    
    public List<Map<String, Object>> getAllImages()
    {
        return mAllImages;
    }
    
    public void setAllImages(List<Map<String, Object>> allImages)
    {
        this.mAllImages = allImages;
    }  
}
