/*
 * Gson model of a startup ad: an image reference plus Facebook, Twitter, Instagram, website and
 * mobile strings, each read from the JSON key its annotation names. With no setters, only Gson
 * fills the fields, and a key missing from the response leaves its getter returning null.
 */
package net.lantavia.forrent.Update.API.GetStartUpAds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStartupAd {

    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("facebook")
    private String facebook;
    @Expose
    @SerializedName("twitter")
    private String twitter;
    @Expose
    @SerializedName("instagram")
    private String instagram;
    @Expose
    @SerializedName("website")
    private String website;
    @Expose
    @SerializedName("mobile")
    private String mobile;

    public String getImg() {
        return img;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWebsite() {
        return website;
    }

    public String getMobile() {
        return mobile;
    }
}
