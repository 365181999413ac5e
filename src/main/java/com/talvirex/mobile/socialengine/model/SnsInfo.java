/*
 * Carries one share's content between activities as a Parcelable. A Parcel keeps values by
 * position, so writeToParcel and the private Parcel constructor must handle the five fields in the
 * same order. CREATOR is how Android rebuilds an instance from that stream.
 */
package com.talvirex.mobile.socialengine.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share: a title, the text, a link, and an image given either as a URL or local path
 * (mImage) or as a bitmap.
 */
public class SnsInfo implements Parcelable {

    public String mTitle;
    public String mContent;
    public String mLink;
    public String mImage;
    public Bitmap mBitmap;

    public SnsInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both. readParcelable is given Bitmap's class loader so that it can
     * rebuild the bitmap.
     */
    private SnsInfo(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mLink = in.readString();
        mImage = in.readString();
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mLink);
        dest.writeString(mImage);
        // A null bitmap is written as null and comes back as null.
        dest.writeParcelable(mBitmap, flags);
    }

    public static final Parcelable.Creator<SnsInfo> CREATOR = new Parcelable.Creator<SnsInfo>() {
        @Override
        public SnsInfo createFromParcel(Parcel in) {
            return new SnsInfo(in);
        }

        @Override
        public SnsInfo[] newArray(int size) {
            return new SnsInfo[size];
        }
    };
}
