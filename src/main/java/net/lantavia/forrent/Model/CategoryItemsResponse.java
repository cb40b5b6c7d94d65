/*
 * Holds one page of category results: a list of properties, a list of advertisements, and the
 * paging links and page numbers, all kept as strings. It implements Parcelable so a page can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, and CREATOR hands the constructor to the framework.
 */
package net.lantavia.forrent.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryItemsResponse implements Parcelable {
    /**
     * Both lists start empty, so a freshly built object returns a non-null list, but a setter or
     * the Parcel constructor can replace either list.
     */
    ArrayList<Property> properties = new ArrayList<>();
    ArrayList<Advertises> advertisments = new ArrayList<>();
    String first_page_url;
    String last_page_url;
    String next_page_url;
    String prev_page_url;
    /**
     * The current and last page numbers are stored as strings, so a caller must parse them before
     * comparing them or doing arithmetic.
     */
    String current_page;
    String last_page;


    public CategoryItemsResponse() {
    }

    public ArrayList<Property> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<Property> properties) {
        this.properties = properties;
    }

    public ArrayList<Advertises> getAdvertisments() {
        return advertisments;
    }

    public void setAdvertisments(ArrayList<Advertises> advertisments) {
        this.advertisments = advertisments;
    }

    public String getFirst_page_url() {
        return first_page_url;
    }

    public void setFirst_page_url(String first_page_url) {
        this.first_page_url = first_page_url;
    }

    public String getLast_page() {
        return last_page;
    }

    public void setLast_page(String last_page) {
        this.last_page = last_page;
    }

    public String getLast_page_url() {
        return last_page_url;
    }

    public void setLast_page_url(String last_page_url) {
        this.last_page_url = last_page_url;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public String getPrev_page_url() {
        return prev_page_url;
    }

    public void setPrev_page_url(String prev_page_url) {
        this.prev_page_url = prev_page_url;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes is the wire format: the two lists first, then the six strings,
        // and the Parcel constructor reads them back in this same order. A new field must go at
        // the same position in both methods, or every later field is read into the wrong slot.
        dest.writeTypedList(this.properties);
        dest.writeTypedList(this.advertisments);
        dest.writeString(this.first_page_url);
        dest.writeString(this.last_page_url);
        dest.writeString(this.next_page_url);
        dest.writeString(this.prev_page_url);
        dest.writeString(this.current_page);
        dest.writeString(this.last_page);
    }

    protected CategoryItemsResponse(Parcel in) {
        // createTypedArrayList rebuilds each element through the element type's own CREATOR, which
        // mirrors writeTypedList above.
        this.properties = in.createTypedArrayList(Property.CREATOR);
        this.advertisments = in.createTypedArrayList(Advertises.CREATOR);
        this.first_page_url = in.readString();
        this.last_page_url = in.readString();
        this.next_page_url = in.readString();
        this.prev_page_url = in.readString();
        this.current_page = in.readString();
        this.last_page = in.readString();

    }

    /**
     * The framework calls createFromParcel to rebuild an object from a Parcel, and it calls
     * newArray to size arrays when unparcelling many of them.
     */
    public static final Parcelable.Creator<CategoryItemsResponse> CREATOR = new Parcelable.Creator<CategoryItemsResponse>() {
        @Override
        public CategoryItemsResponse createFromParcel(Parcel source) {
            return new CategoryItemsResponse(source);
        }

        @Override
        public CategoryItemsResponse[] newArray(int size) {
            return new CategoryItemsResponse[size];
        }
    };
}
