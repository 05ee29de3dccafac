/*
 * Groups a list of Data entries under a name and lets Android pass the group through a Parcel by
 * way of CREATOR.
 */
package com.calvofen.number.pixel.art.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Category implements Parcelable {
    private List<Data> items;
    private String name;

    /**
     * Reads the list that writeToParcel wrote, building each entry with Data.CREATOR; name is
     * never written, so it stays null here.
     */
    protected Category(Parcel in) {
        items = in.createTypedArrayList(Data.CREATOR);
    }

    public Category() {
    }

    public Category(String name) {
        this.name = name;
    }

    public List<Data> getItems() {
        return items;
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only items go into the parcel, so this single write must stay matched with the single
        // read in the Parcel constructor.
        dest.writeTypedList(items);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
