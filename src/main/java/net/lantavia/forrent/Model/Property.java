/*
 * Stores a sub-type's id, its names in both languages, its parent category id and its image URL,
 * and parcels them for passing between screens. writeToParcel and the Parcel constructor handle
 * the five strings in the same order, and CREATOR exposes the constructor to Android.
 */
package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-type of a category (or an offer category), filled by hand from JSON; image comes from
 * "img". Id "-1" is the client's own "All" entry.
 */
public class Property implements Parcelable {
    private String id;
    private String name_ar;
    private String name_en;
    /**
     * Set and parcelled but never returned; there is no getter for it.
     */
    private String category_id;
    private String image;

    public Property() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor below. Adding a field means writing and
        // reading it at the same position in both.
        dest.writeString(id);
        dest.writeString(name_ar);
        dest.writeString(name_en);
        dest.writeString(category_id);
        dest.writeString(image);
    }

    protected Property(Parcel in) {
        id = in.readString();
        name_ar = in.readString();
        name_en = in.readString();
        category_id = in.readString();
        image = in.readString();
    }

    /**
     * Android finds this field by name to rebuild a Property from a parcel. newArray returns a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel source) {
            return new Property(source);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };
}
