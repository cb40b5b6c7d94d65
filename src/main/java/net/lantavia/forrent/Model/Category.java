package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the tree, filled by hand from the categories JSON (nameAr comes from "name").
 * Parcelable so it travels inside its Node.
 */
public class Category implements Parcelable {
    private String id;
    private String nameAr;
    private String nameEn;
    private String img;
    private String createdAt;
    private String updatedAt;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * The image URL as the server gave it, whatever the flag: its callers (false on the home grids,
     * true in the post-ad chooser) show no other use for it.
     */
    public String getImg(boolean chooser) {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameAr);
        dest.writeString(nameEn);
        dest.writeString(img);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    protected Category(Parcel in) {
        id = in.readString();
        nameAr = in.readString();
        nameEn = in.readString();
        img = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
