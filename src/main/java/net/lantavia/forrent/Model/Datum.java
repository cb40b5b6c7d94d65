/*
 * One record of image, logo, social links, website and phone number, all strings. With private
 * fields, no setters and no constructor, only reflection such as Gson can fill it; AdResponse and
 * RelatedAds hold lists of it.
 */
package net.lantavia.forrent.Model;

public class Datum {
    private String img;
    private String logo;
    private String facebook;
    private String twitter;
    private String instagram;
    private String website;
    private String mobile;

    public String getImg() {
        return img;
    }

    public String getLogo() {
        return logo;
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
