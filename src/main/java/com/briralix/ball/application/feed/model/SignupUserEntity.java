/*
 * TeamMember subclass that keeps its own chosen flag in mChoosed, overriding isChoosed and
 * setChoosed so both read and write this field.
 */
package com.briralix.ball.application.feed.model;

import com.briralix.ball.application.team.model.TeamMember;

public class SignupUserEntity extends TeamMember {

    private boolean mChoosed;

    @Override
    public boolean isChoosed() {
        return mChoosed;
    }

    @Override
    public void setChoosed(boolean mChoosed) {
        this.mChoosed = mChoosed;
    }

}
