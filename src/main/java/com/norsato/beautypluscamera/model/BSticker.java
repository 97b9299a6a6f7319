package com.norsato.beautypluscamera.model;

import java.io.Serializable;

/**
 * One sticker image, named by its path in the app's assets, e.g. "1/heart.png".
 */
public class BSticker implements Serializable {

    public String path;

    public BSticker(String path) {
        this.path = path;
    }
}
