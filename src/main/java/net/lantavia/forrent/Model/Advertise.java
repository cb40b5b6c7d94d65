/*
 * Collects the inputs of an ad form as a mutable bean of String fields, with the Arabic and
 * English title and description kept apart. The getters and setters do no checking or conversion,
 * so the price and coordinates stay text.
 */
package net.lantavia.forrent.Model;

import java.util.ArrayList;

/**
 * An ad being posted. images and video hold local file paths. It travels as Gson text between
 * fragments.
 */
public class Advertise {
    private String property_id;
    private String user_id;
    private String title_ar;
    private String title_en;
    private String description_ar;
    private String description_en;
    private String lat;
    private String _long;
    private String mobile;
    /**
     * Stored as given; nothing here parses the price or checks its format.
     */
    private String price;
    /**
     * getImages returns this same list, not a copy, so changing the returned list changes the ad.
     */
    private ArrayList<String> images;
    private String video;

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public void setTitle_ar(String title_ar) {
        this.title_ar = title_ar;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String get_long() {
        return _long;
    }

    public void set_long(String _long) {
        this._long = _long;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
