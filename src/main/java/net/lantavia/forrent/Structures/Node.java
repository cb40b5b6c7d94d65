/*
 * Models one node of a category tree: an optional Category, a path string and a mutable list of
 * child nodes, with no link back to a parent. A whole tree can pass between Android components as
 * one Parcelable. Writing a node writes its children through their own writeToParcel, and reading
 * rebuilds them through CREATOR, recursively down to the leaves.
 */
package net.lantavia.forrent.Structures;

import android.os.Parcel;
import android.os.Parcelable;

import net.lantavia.forrent.Model.Category;

import java.util.ArrayList;

/**
 * A node of the category tree. The root has no data; path is the space-joined names of the
 * ancestors. Parcelable with its whole subtree.
 */
public class Node implements Parcelable {
    private Category data;
    private String path = "";
    private ArrayList<Node> children = new ArrayList<>();

    public Node() {
    }

    public Category getData() {
        return data;
    }

    public void setData(Category data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the live list, not a copy, so children are added by calling add on it.
     */
    public ArrayList<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor reads these three values in this same order; changing the order
        // in one place and not the other breaks unparcelling.
        dest.writeParcelable(data, flags);
        dest.writeString(path);
        dest.writeTypedList(children);
    }

    protected Node(Parcel in) {
        data = in.readParcelable(Category.class.getClassLoader());
        path = in.readString();
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<Node> CREATOR = new Parcelable.Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel source) {
            return new Node(source);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };
}
