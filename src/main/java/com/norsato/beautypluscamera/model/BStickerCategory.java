package com.norsato.beautypluscamera.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sticker category
 */
public class BStickerCategory implements Serializable {

    /**
     * Stickers list is stored as given, with no copy.
     */
    public Integer id;
    public String name;
    public ArrayList<BSticker> stickers;

    public BStickerCategory(Integer id, String name, ArrayList<BSticker> stickers) {
        this.id = id;
        this.name = name;
        this.stickers = stickers;
    }
}
