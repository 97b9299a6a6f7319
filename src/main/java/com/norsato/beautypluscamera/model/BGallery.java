/*
 * Holds one gallery entry's id, title, date and selection flag, and carries them between
 * components through a Parcel.
 */
package com.norsato.beautypluscamera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gallery entry that can be passed in a Parcel
 */
public class BGallery implements Parcelable {

    private String title;
    private int id;

    private long dateAdded;

    public boolean selected;

    public BGallery(int id, long dateAdded, String title) {
        this.id = id;
        this.title = title;
        this.dateAdded = dateAdded;
    }

    public String getTitle() {
        return title;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (int, string, long, byte). Changing
     * one side without the other shifts every later field.
     */
    protected BGallery(Parcel in) {
        id = in.readInt();
        title = in.readString();
        dateAdded = in.readLong();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(dateAdded);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the Parcel
        // constructor reads any non-zero byte back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BGallery> CREATOR = new MyCreator();

    static class MyCreator implements Creator<BGallery> {
        public BGallery createFromParcel(Parcel source) {
            return new BGallery(source);
        }

        public BGallery[] newArray(int size) {
            return new BGallery[size];
        }
    }
}
