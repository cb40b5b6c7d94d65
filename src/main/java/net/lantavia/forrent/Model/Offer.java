/*
 * Carries one offer's id, Arabic and English titles, image URL and social links, and parcels them
 * so an offer picked from a list can be rebuilt in another activity. writeToParcel and the Parcel
 * constructor handle the same seven strings in the same order, and CREATOR connects the
 * constructor to Android's unparcelling.
 */
package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offer, filled by hand from the offers JSON (image comes from "img"). Parcelable so it can
 * go to OfferDetailActivity.
 */
public class Offer implements Parcelable {
    private String id;
    private String titleEn;
    private String titleAr;
    private String image;
    private String facebook;
    private String twitter;
    private String instagram;

    public Offer() {
    }

    /**
     * The id has a setter but no getter, yet it is still written to and read from the parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. For example, swapping titleEn and
        // titleAr here would show each title in the other language after the trip.
        dest.writeString(id);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(image);
        dest.writeString(facebook);
        dest.writeString(twitter);
        dest.writeString(instagram);
    }

    /**
     * Null strings survive the round trip, since writeString and readString both handle null.
     */
    protected Offer(Parcel in) {
        id = in.readString();
        titleEn = in.readString();
        titleAr = in.readString();
        image = in.readString();
        facebook = in.readString();
        twitter = in.readString();
        instagram = in.readString();
    }

    /**
     * Android finds this static field by name when reading an Offer from an intent; without it the
     * detail screen cannot rebuild the offer.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
