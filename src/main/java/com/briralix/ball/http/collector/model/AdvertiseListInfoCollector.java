/*
 * Model for one advertisement list entry: a title, an image url, an int type and an optional
 * AdvertiseTypeInfoCollector holding the detail. It does not extend BaseCollector, so toString
 * builds only its own text.
 */
package com.briralix.ball.http.collector.model;

public class AdvertiseListInfoCollector {

    private String title;            // advertise title
    private String image_url;        // advertise image url address
    private int type;                // advertise type 
    private AdvertiseTypeInfoCollector type_info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdvertiseTypeInfoCollector getType_info() {
        return type_info;
    }

    public void setType_info(AdvertiseTypeInfoCollector type_info) {
        this.type_info = type_info;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        super.toString();
        sb.append("title=");
        sb.append(title);
        sb.append(";");
        sb.append("image_url=");
        sb.append(image_url);
        sb.append(";");
        sb.append("type=");
        sb.append(type);
        sb.append(";");
        if (type_info != null) {
            sb.append(type_info.toString());
        }
        return sb.toString();
    }
}
