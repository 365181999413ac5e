package com.briralix.ball.application.map.model;

/**
 * Result of a reverse geocode: the address text, business area, region names, the point in degrees
 * and the result type. Fields stay null or 0 when the map result left them empty.
 */
public class AddressInfo {

    private String mAddress;
    private String mBusiness;
    /**
     * Province, city and district are the only fields with getters.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * Stored as float, so a double from the map loses the digits below about 1 m.
     */
    private float mLatitude;
    private float mLongitude;
    private int mType;

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setBusiness(String business) {
        this.mBusiness = business;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
