/*
 * Groups the images of one album: its name, cover path, member images and their count.
 */
package com.norsato.gallery.model;

import java.util.ArrayList;

public class GalleryBucket {
    public String name;
    public String coverPath;
    public ArrayList<FileImage> images;
    public int count;

    public GalleryBucket(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}
