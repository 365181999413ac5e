/*
 * Holds one stadium's listing as a mutable bean. It carries an id and name, an address split from
 * province down to street plus a full address line, and float coordinates. It also has type,
 * lighting, opening-time and charge text, grass details, several contact fields, a recommended
 * flag, one image string and a list of image strings. Each field has a plain getter and setter
 * with no checks, so every value is stored exactly as given and unset fields stay 0, 0.0f, false
 * or null.
 */
package com.briralix.ball.common.model;

import java.util.List;

public class Stadium extends BaseEntity {
	private int mStadiumId;
	private String mName;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mAddress;
	/**
	 * Coordinates are floats, which keep about seven significant digits, so a value such as
	 * 116.39748 may be stored as a nearby float rather than exactly.
	 */
	private float mLatitude;
	private float mLongitude;
	private String mStadiumType;
	/**
	 * mHasLight is text, not a boolean; isRecommend is the only boolean in this class, and any yes
	 * or no reading of this field is left to callers.
	 */
	private String mHasLight;
	private String mOpenTime;
	/**
	 * Charge, opening time and charge type are all free text; nothing here parses them into
	 * numbers or times.
	 */
	private String mCharge;
	private String mChargeType;
	private String mDescrition;
	private String mGrassType;
	private String mGrassQuality;
	private String mContacterName;
	private String mContacterPhone;
	private String mContacterQQ;
	private String mContacterWechat;
	private String mContacterEmail;
	private boolean mIsRecommend;
	private String mImageUrl;
	/**
	 * mImages and mImageUrl are independent; setting one neither fills nor updates the other.
	 */
	private List<String> mImages;

	public int getStadiumId() {
		return mStadiumId;
	}

	public void setStadiumId(int stadiumId) {
		this.mStadiumId = stadiumId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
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

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		this.mStreet = street;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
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

	public String getStadiumType() {
		return mStadiumType;
	}

	public void setStadiumType(String stadiumType) {
		this.mStadiumType = stadiumType;
	}

	public String getHasLight() {
		return mHasLight;
	}

	public void setHasLight(String hasLight) {
		this.mHasLight = hasLight;
	}

	public String getOpenTime() {
		return mOpenTime;
	}

	public void setOpenTime(String openTime) {
		this.mOpenTime = openTime;
	}

	public String getCharge() {
		return mCharge;
	}

	public void setCharge(String charge) {
		this.mCharge = charge;
	}

	public String getChargeType() {
		return mChargeType;
	}

	public void setChargeType(String chargeType) {
		this.mChargeType = chargeType;
	}

	public String getDescrition() {
		return mDescrition;
	}

	public void setDescrition(String description) {
		this.mDescrition = description;
	}

	public String getGrassType() {
		return mGrassType;
	}

	public void setGrassType(String grassType) {
		this.mGrassType = grassType;
	}

	public String getGrassQuality() {
		return mGrassQuality;
	}

	public void setGrassQuality(String grassQuality) {
		this.mGrassQuality = grassQuality;
	}

	public String getContacterName() {
		return mContacterName;
	}

	public void setContacterName(String contacter) {
		this.mContacterName = contacter;
	}

	public String getContacterPhone() {
		return mContacterPhone;
	}

	public void setContacterPhone(String contacterPhone) {
		this.mContacterPhone = contacterPhone;
	}

	public String getContacterQQ() {
		return mContacterQQ;
	}

	public void setContacterQQ(String contacterQQ) {
		this.mContacterQQ = contacterQQ;
	}

	public String getContacterWechat() {
		return mContacterWechat;
	}

	public void setContacterWechat(String contacterWechat) {
		this.mContacterWechat = contacterWechat;
	}

	public String getContacterEmail() {
		return mContacterEmail;
	}

	public void setContacterEmail(String contacterEmail) {
		this.mContacterEmail = contacterEmail;
	}

	public boolean isRecommend() {
		return mIsRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.mIsRecommend = isRecommend;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this stadium; it is null
	 * until setImages is called.
	 */
	public List<String> getImages() {
		return mImages;
	}

	/**
	 * Keeps the caller's list reference without copying, so later edits the caller makes to that
	 * list show up here.
	 */
	public void setImages(List<String> images) {
		this.mImages = images;
	}

}
