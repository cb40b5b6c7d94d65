/*
 * Models a listed ad, with every server field as a string plus a list of image entries, and lets
 * it cross activities as a Parcelable. writeToParcel and the Parcel constructor mirror each other
 * field by field, ending with the typed image list, and CREATOR connects the two. The nested
 * Images class follows the same pattern for its single URL. Some fields, such as status and
 * category_id, can be set and parcelled but have no getter.
 */
package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An ad as the server lists it, filled by hand from JSON or by Gson (field names are the JSON
 * keys). Parcelable so it can go to the detail screen.
 */
public class Advertises implements Parcelable {
    private String id;
    private String property_id;
    private String user_id;
    private String category_id;
    private String title_ar;
    private String title_en;
    private String description_ar;
    private String description_en;
    private String price;
    private String video;
    private String lat;
    /**
     * The JSON key is the Java keyword long, so this annotation maps it onto _long for Gson.
     */
    @SerializedName("long")
    private String _long;
    private String status;
    private String mobile;
    private String created_at;
    private List<Images> images;

    /**
     * The no-argument form, used when fields are filled one by one or through Gson.
     */
    public Advertises() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract: the Parcel constructor must read the same fields in
        // exactly this order. A new field goes into both at the same position. A mismatch shifts
        // every later value; for example, title_ar would receive title_en.
        dest.writeString(id);
        dest.writeString(property_id);
        dest.writeString(user_id);
        dest.writeString(category_id);
        dest.writeString(title_ar);
        dest.writeString(title_en);
        dest.writeString(description_ar);
        dest.writeString(description_en);
        dest.writeString(price);
        dest.writeString(video);
        dest.writeString(lat);
        dest.writeString(_long);
        dest.writeString(status);
        dest.writeString(mobile);
        dest.writeString(created_at);
        // writeTypedList writes a length, -1 for a null list, then each Images.
        // createTypedArrayList reads that back and returns null for -1.
        dest.writeTypedList(images);
    }

    /**
     * Rebuilds an ad from a parcel written by writeToParcel. It is protected, so outside the
     * package and subclasses only CREATOR calls it.
     */
    protected Advertises(Parcel in) {
        id = in.readString();
        property_id = in.readString();
        user_id = in.readString();
        category_id = in.readString();
        title_ar = in.readString();
        title_en = in.readString();
        description_ar = in.readString();
        description_en = in.readString();
        price = in.readString();
        video = in.readString();
        lat = in.readString();
        _long = in.readString();
        status = in.readString();
        mobile = in.readString();
        created_at = in.readString();
        // Images.CREATOR rebuilds each element. The result is an ArrayList, whatever List type was
        // written.
        images = in.createTypedArrayList(Images.CREATOR);
    }

    /**
     * Android looks up this exact static field by name when unparcelling; renaming or removing it
     * makes reading an Advertises from an intent fail.
     */
    public static final Parcelable.Creator<Advertises> CREATOR = new Parcelable.Creator<Advertises>() {
        @Override
        public Advertises createFromParcel(Parcel source) {
            return new Advertises(source);
        }

        @Override
        public Advertises[] newArray(int size) {
            // Used for arrays of ads; the elements start as null.
            return new Advertises[size];
        }
    };

    /**
     * One image of the ad, holding only a URL string. Gson fills img from each object of the
     * "images" array.
     */
    public static class Images implements Parcelable {
        private String img;

        public Images() {
        }

        public String getImg() {
            return img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img);
        }

        /**
         * Reads back the single string that writeToParcel wrote.
         */
        protected Images(Parcel in) {
            img = in.readString();
        }

        /**
         * The outer class's writeTypedList and createTypedArrayList depend on this field, so it
         * must stay public and static.
         */
        public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel source) {
                return new Images(source);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };
    }
}
