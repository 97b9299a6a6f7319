package com.norsato.magicfilter.utils;

/**
 * Result callback of the filter engine; receivers cast the result (a Bitmap for capture).
 */
public interface BICallBack {

    void onResult(Object result);
}
