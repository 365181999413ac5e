package com.briralix.ball.common.model;

/**
 * One province, city or district of the static city database; a district's parent is its city and a
 * city's parent its province.
 */
public class CityInfo extends BaseEntity {
    /** linkage id of the area, the id the server knows it by */
    private int mCityId;
    /** linkage id of the enclosing area */
    private int mParentId;
    private String mName;
    /** true when other areas lie inside this one */
    private boolean mHasChild;
    private String mNamePinyin;

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        this.mCityId = cityId;
    }

    /**
     * Areas link only through these ids, so a district reaches its province in two steps: district
     * to city, then city to province.
     */
    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Named without "is"; its setter is setHasChild.
     */
    public boolean hasChild() {
        return mHasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.mHasChild = hasChild;
    }

    public String getNamePinyin() {
        return mNamePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.mNamePinyin = namePinyin;
    }

    @Override
    public String toString() {
        // mCityId and mParentId are the linkage ids, not the local mId printed before them.
        return super.toString() + "mCityId=" + mCityId + ";mParentId=" + mParentId
                + ";mName=" + mName + ";mHasChild=" + mHasChild + ";mNamePinyin=" + mNamePinyin
                + ";";
    }
}
