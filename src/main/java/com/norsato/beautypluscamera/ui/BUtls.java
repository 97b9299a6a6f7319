package com.norsato.beautypluscamera.ui;

/**
 * Global mutable value shared by every caller; no synchronisation.
 */
public class BUtls {
    public static int sharedValue = 0;
}
