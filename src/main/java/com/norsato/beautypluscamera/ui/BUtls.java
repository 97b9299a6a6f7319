package com.norsato.beautypluscamera.ui;

/**
 * How many times the done screen has been shown since home was created; no synchronisation.
 */
public class BUtls {
    public static int doneScreenCount = 0;
}
