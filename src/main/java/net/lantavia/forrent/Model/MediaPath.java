/*
 * Pairs a media path string with a flag that marks it as an image path, and makes the pair
 * Parcelable so it can travel between components.
 */
package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaPath implements Parcelable {
    String path;
    boolean isImagePath;

    public MediaPath() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isImagePath() {
        return isImagePath;
    }

    public void setImagePath(boolean imagePath) {
        isImagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // The flag is written as a single byte, 1 for true and 0 for false. The constructor below
        // reads any nonzero byte back as true, and it must read the byte after the string, as it
        // is written here.
        dest.writeByte(this.isImagePath ? (byte) 1 : (byte) 0);
    }

    protected MediaPath(Parcel in) {
        this.path = in.readString();
        this.isImagePath = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaPath> CREATOR = new Parcelable.Creator<MediaPath>() {
        @Override
        public MediaPath createFromParcel(Parcel source) {
            return new MediaPath(source);
        }

        @Override
        public MediaPath[] newArray(int size) {
            return new MediaPath[size];
        }
    };
}
