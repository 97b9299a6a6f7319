/*
 * Holds one image's MediaStore metadata plus a selection flag, and lets it travel between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position. CREATOR is the entry point
 * Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.norsato.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsato.gallery.utility.Utils;

public class FileImage implements Parcelable {
    public long mediaId;
    public String path;
    public String displayName;
    public long dateTaken;
    public String bucketName;
    public long extra;
    public boolean selected;
    public String type;
    public int width;
    public int height;

    public long size;
    private Utils utils;

    public FileImage(String type, long mediaId, String displayName, long dateTaken, String path, String bucketName, long extra, long size, int width, int height,int bucketId) {
        utils = Utils.getInstance();
        this.mediaId = mediaId;
        this.displayName = displayName;
        this.dateTaken = dateTaken;
        this.path = path;
        this.bucketName = bucketName;
        this.extra = extra;
        this.size = size;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(displayName);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Android finds this field by name to recreate FileImage objects and arrays, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<FileImage> CREATOR = new MyCreator();

    /**
     * Implements the raw Creator interface. The typed helpers fromParcel and newImageArray do the
     * work, and the overridden methods only delegate to them.
     */
    static class MyCreator implements Creator {

        public FileImage fromParcel(Parcel source) {
            return new FileImage(source);
        }

        public FileImage[] newImageArray(int size) {
            return new FileImage[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newImageArray(size);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * value read after it.
     */
    private FileImage(Parcel source) {
        mediaId = source.readLong();
        displayName = source.readString();
        dateTaken = source.readLong();
        path = source.readString();
        bucketName = source.readString();
        size = source.readLong();
        type = source.readString();
        width = source.readInt();
        height = source.readInt();
    }
}
