package com.briralix.ball.common.model;

/**
 * Base of the stored models: the local row id and the id of the user logged in when the row was
 * written, so that each login sees only its own rows.
 */
public class BaseEntity {
    /** local row id, 0 until the row is stored */
    protected int mId;

    /** id of the login user that owns the row */
    protected int mLoginId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getLoginId() {
        return mLoginId;
    }

    public void setLoginId(int loginId) {
        this.mLoginId = loginId;
    }

    /**
     * Starts the "name=value;" line that the subclasses continue with their own fields.
     */
    @Override
    public String toString() {
        // Each pair ends in ";" so a subclass can append its own pairs directly; a new object
        // gives "mId=0;mLoginId=0;".
        return "mId=" + mId + ";mLoginId=" + mLoginId + ";";
    }
}
