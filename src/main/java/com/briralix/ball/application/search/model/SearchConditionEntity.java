package com.briralix.ball.application.search.model;

/**
 * One option of a search filter list: the key sent as the filter value and the text shown. In the
 * district list the key is a district id, except for the "all districts" entry whose key is the
 * city id; the located district is marked to show a title above it.
 */
public class SearchConditionEntity {

    private int mKey;
    private String mValue;
    /**
     * True only for the "all districts" option, whose key is a city id rather than a district id.
     */
    private boolean mKeyIsCityId;
    /**
     * Marks the located district, which the filter list shows with a title line above it.
     */
    private boolean mShowTitle;

    public int getKey() {
        return mKey;
    }

    public void setKey(int key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public boolean isKeyIsCityId() {
        return mKeyIsCityId;
    }

    public void setKeyIsCityId(boolean keyIsCityId) {
        mKeyIsCityId = keyIsCityId;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }
}
