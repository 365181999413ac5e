/*
 * Carries the details of one place returned by a map search: name, city, address, phone number,
 * postal code and a GeoPoint position. LocationHelper builds one of these for each search hit, and
 * PointsOverlay reads the first entry's point, name and address to draw its pin and bubble. Every
 * field is a plain value set without checks.
 */
package com.briralix.ball.application.map.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class GeoPoints {

    private String mName;
    private String mCity;
    private String mAddress;
    /**
     * Position in the SDK's integer form, in millionths of a degree, the same scale LocationHelper
     * reads back through getLatitudeE6.
     */
    private GeoPoint mPoint;
    private String mPhoneNumber;
    private String mPostCode;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setPoint(GeoPoint point) {
        this.mPoint = point;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phone) {
        this.mPhoneNumber = phone;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public void setPostCode(String postCode) {
        this.mPostCode = postCode;
    }
}
