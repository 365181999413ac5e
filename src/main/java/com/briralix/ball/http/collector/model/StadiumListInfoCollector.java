/*
 * Holds one stadium row from a list reply, read through getters and printed in full by toString.
 * It has no setters or conversion.
 */
package com.briralix.ball.http.collector.model;

/**
 * One stadium of a stadium list; recommend 1 marks a recommended one.
 */
public class StadiumListInfoCollector {
    private int id;
    private String name;
    private String stadium_type;
    private String address;
    /**
     * recommend is a raw int; any value other than 1 is simply not recommended.
     */
    private int recommend;
    private String image_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStadium_type() {
        return stadium_type;
    }

    public String getAddress() {
        return address;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append(";");
        sb.append("name=").append(name).append(";");
        sb.append("stadium_type=").append(stadium_type).append(";");
        sb.append("address=").append(address).append(";");
        sb.append("recommend=").append(recommend).append(";");
        sb.append("image_url=").append(image_url).append(";");
        return sb.toString();
    }
}
