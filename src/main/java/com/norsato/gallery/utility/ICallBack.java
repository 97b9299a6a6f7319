package com.norsato.gallery.utility;

/**
 * Called by the picker adapters with the item the user tapped.
 */
public interface ICallBack {
    void onCallBack(Object t);
}
