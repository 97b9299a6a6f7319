/*
 * Callback contract with two click handlers, each receiving an untyped data object.
 */
package com.norsato.beautypluscamera.utility;

public interface BICallBackClick {

    void onPrimaryClick(Object data);
    void onSecondaryClick(Object data);
}
