/*
 * Serializable root that holds the list of layout categories and the list of sticker categories,
 * each stored exactly as the constructor receives it.
 */
package com.norsato.beautypluscamera.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Main container for Frame Layouts
 */
public class BLayoutDefMain implements Serializable {

    public ArrayList<BLayoutDefinitionCategory> categories;
    public ArrayList<BStickerCategory> stickerCategories;

    public BLayoutDefMain(ArrayList<BLayoutDefinitionCategory> categories, ArrayList<BStickerCategory> stickerCategories) {
        this.categories = categories;
        this.stickerCategories = stickerCategories;
    }
}
