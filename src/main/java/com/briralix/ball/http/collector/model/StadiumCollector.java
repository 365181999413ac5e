/*
 * Holds one stadium record as plain mutable fields, each with a getter and setter. It adds two
 * derived views. toImageUrls flattens the nested ImageCollector list into plain URL strings, and
 * toString renders the scalar fields as key=value; pairs. The images list carries an
 * HttpSerializer annotation naming its element class. The object keeps no other state, and callers
 * may use the setters and getters in any order.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.HttpSerializer;

import java.util.ArrayList;
import java.util.List;

public class StadiumCollector {
    private int id;
    private String name;
    private String address;
    private String stadium_type;
    private String has_light;
    private String grass_type;
    private String grass_quality;
    private String open_time;
    private String desc;
    private String charge;
    private String contacter_name;
    private String contacter_phone;
    private String contacter_qq;
    private String contacter_wechat;
    private String contacter_email;
    private String province;
    private String city;
    private String district;
    /**
     * Longitude and latitude are primitive floats, so a record whose coordinates were never set
     * reads 0.0 for both rather than null.
     */
    private float longitude;
    private float latitude;
    /**
     * Like has_light, this is kept as a String rather than a boolean, so whatever text was stored
     * is returned and printed unchanged.
     */
    private String is_charge;

    /**
     * This single URL is separate from the images list; toImageUrls reads only the list and
     * ignores this field.
     */
    private String image_url;
    /**
     * The annotation's actualClass names ImageCollector as the element type of this list for
     * HttpSerializer's JSON handling.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ImageCollector.class)
    private List<ImageCollector> images;

    /**
     * Collects the image_url of each entry in images, in list order, skipping entries whose URL is
     * null. It returns null, not an empty list, when images is null or empty. For example, three
     * entries with URLs a, null and b give [a, b]. If every entry's URL is null, it returns an
     * empty list instead.
     */
    public List<String> toImageUrls() {
        // This starts as null, so a missing or empty images list reaches the caller as null;
        // callers must check for null before iterating.
        List<String> urls = null;
        if (images != null && images.size() > 0) {
            urls = new ArrayList<String>();
            for (ImageCollector ce : images) {
                // A null URL is dropped rather than added, so the result never contains null
                // elements.
                if (ce.getImage_url() != null) {
                    urls.add(ce.getImage_url());
                }
            }
        }
        return urls;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStadium_type() {
        return stadium_type;
    }

    public void setStadium_type(String stadium_type) {
        this.stadium_type = stadium_type;
    }

    public String getHas_light() {
        return has_light;
    }

    public void setHas_light(String has_light) {
        this.has_light = has_light;
    }

    public String getGrass_type() {
        return grass_type;
    }

    public void setGrass_type(String grass_type) {
        this.grass_type = grass_type;
    }

    public String getGrass_quality() {
        return grass_quality;
    }

    public void setGrass_quality(String grass_quality) {
        this.grass_quality = grass_quality;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getContacter_name() {
        return contacter_name;
    }

    public void setContacter_name(String contacter_name) {
        this.contacter_name = contacter_name;
    }

    public String getContacter_phone() {
        return contacter_phone;
    }

    public void setContacter_phone(String contacter_phone) {
        this.contacter_phone = contacter_phone;
    }

    public String getContacter_qq() {
        return contacter_qq;
    }

    public void setContacter_qq(String contacter_qq) {
        this.contacter_qq = contacter_qq;
    }

    public String getContacter_wechat() {
        return contacter_wechat;
    }

    public void setContacter_wechat(String contacter_wechat) {
        this.contacter_wechat = contacter_wechat;
    }

    public String getContacter_email() {
        return contacter_email;
    }

    public void setContacter_email(String contacter_email) {
        this.contacter_email = contacter_email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getIs_charge() {
        return is_charge;
    }

    public void setIs_charge(String is_charge) {
        this.is_charge = is_charge;
    }

    public List<ImageCollector> getImages() {
        return images;
    }

    public void setImages(List<ImageCollector> images) {
        this.images = images;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String toString() {
        // Each pair is written as key=value followed by ";", including the last. A null String
        // field prints as the text "null" and floats print in Float.toString form. An example is
        // "id=7;name=null;...;longitude=121.5;latitude=31.2;is_charge=1;image_url=null;".
        StringBuilder builder = new StringBuilder();
        super.toString();
        builder.append("id=");
        builder.append(id);
        builder.append(";");
        builder.append("name=");
        builder.append(name);
        builder.append(";");
        builder.append("address=");
        builder.append(address);
        builder.append(";");
        builder.append("stadium_type=");
        builder.append(stadium_type);
        builder.append(";");
        builder.append("has_light=");
        builder.append(has_light);
        builder.append(";");
        builder.append("grass_type=");
        builder.append(grass_type);
        builder.append(";");
        builder.append("grass_quality=");
        builder.append(grass_quality);
        builder.append(";");
        builder.append("open_time=");
        builder.append(open_time);
        builder.append(";");
        builder.append("desc=");
        builder.append(desc);
        builder.append(";");
        builder.append("charge=");
        builder.append(charge);
        builder.append(";");
        builder.append("contacter_name=");
        builder.append(contacter_name);
        builder.append(";");
        builder.append("contacter_phone=");
        builder.append(contacter_phone);
        builder.append(";");
        builder.append("contacter_qq=");
        builder.append(contacter_qq);
        builder.append(";");
        builder.append("contacter_wechat=");
        builder.append(contacter_wechat);
        builder.append(";");
        builder.append("contacter_email=");
        builder.append(contacter_email);
        builder.append(";");
        builder.append("province=");
        builder.append(province);
        builder.append(";");
        builder.append("city=");
        builder.append(city);
        builder.append(";");
        builder.append("district=");
        builder.append(district);
        builder.append(";");
        builder.append("longitude=");
        builder.append(longitude);
        builder.append(";");
        builder.append("latitude=");
        builder.append(latitude);
        builder.append(";");
        builder.append("is_charge=");
        builder.append(is_charge);
        builder.append(";");
        builder.append("image_url=");
        builder.append(image_url);
        builder.append(";");
        if (images != null) {
            images.toString();
        }
        return builder.toString();
    }
}
