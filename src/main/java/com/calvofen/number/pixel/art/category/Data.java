/*
 * Stores one picture's state, moves it through a Parcel in a fixed field order, and orders entries
 * with the most recently updated first.
 */
package com.calvofen.number.pixel.art.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture entry with unlock, like, new-picture and play flags, progress, and an update time. It
 * is parcelled field by field.
 */
public class Data implements Parcelable,Comparable {
    private String picName;
    private boolean unlocked;
    private boolean liked;
    private boolean newPicture;
    private boolean played;
    private long updatedTime;
    private int progress;

    public Data() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from
     * one byte, with any nonzero value meaning true.
     */
    protected Data(Parcel in) {
        picName = in.readString();
        updatedTime = in.readLong();
        unlocked = in.readByte() != 0;
        liked = in.readByte() != 0;
        newPicture = in.readByte() != 0;
        played = in.readByte() != 0;
        progress = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picName);
        dest.writeLong(updatedTime);
        // Booleans go out as single bytes, 1 or 0, matching the != 0 decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (unlocked ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (newPicture ? 1 : 0));
        dest.writeByte((byte) (played ? 1 : 0));
        dest.writeInt(progress);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isNewPicture() {
        return newPicture;
    }

    public void setNewPicture(boolean newPicture) {
        this.newPicture = newPicture;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Delegates to compareTime, so sorting on this ordering puts the most recently updated entries
     * first; a non-Data argument fails the cast.
     */
    @Override
    public int compareTo(Object o) {
        return compareTime((Data) o);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their picName strings match, whatever their flags, progress
        // or time.
        return picName.equals(((Data)obj).getPicName());
    }

    /**
     * Compares the other entry's time against this one's, reversing natural order: with this at
     * 200 and another at 100, Long.compare(100, 200) is negative, so this entry sorts first.
     */
    public int compareTime(Data another) {
        return Long.compare(another.updatedTime, updatedTime);
    }
}
