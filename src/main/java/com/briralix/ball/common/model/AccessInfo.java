package com.briralix.ball.common.model;

/**
 * Access token of a social network account bound to a user.
 */
public class AccessInfo extends BaseEntity {
    /**
     * Token fields joined with "&&&", e.g. "token&&&expiresIn&&&uid" for Weibo or
     * "token&&&openId" for QQ.
     */
    private String mInfo;

    /** 0 Weibo, 1 QQ */
    private int mType;

    /**
     * How many "&&&"-separated fields the string holds, and in what order, depends on mType.
     */
    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        return super.toString() + "mInfo=" + mInfo + ";mType=" + mType + ";";
    }
}
