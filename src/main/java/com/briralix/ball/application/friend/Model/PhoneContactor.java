package com.briralix.ball.application.friend.Model;

/**
 * One phone number of a contact from the phone's address book, with the contact's name and the
 * upper-case pinyin sort key used to index the list by letter.
 */
public class PhoneContactor {

    private String mName;
    private String mPhoneNumber;
    /**
     * May be null when the contact had no sort key. Otherwise it is upper-case, so letters group
     * without regard to case.
     */
    private String mPinYin;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public void setPinYin(String pinYin) {
        mPinYin = pinYin;
    }
}
