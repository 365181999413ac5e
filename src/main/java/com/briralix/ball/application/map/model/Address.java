package com.briralix.ball.application.map.model;

/**
 * One place offered on the choose-address screen: a name, its address text, its city and the point
 * in degrees. A place picked on the map has no city, and -1 marks a coordinate the map did not
 * send.
 */
public class Address {

    private String mName;
    private String mAddress;
    private String mCity;
    /**
     * A float keeps about 7 significant digits. Near 116 degrees the steps are about 0.0000076
     * degrees, under 1 m.
     */
    private float mLatitude;
    private float mLongitude;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }
}
