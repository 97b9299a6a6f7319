package com.norsato.beautypluscamera.utility;

/**
 * Generic result callback; the result type depends on the caller, so receivers must cast it.
 */
public interface BICallBack {

    /**
     * Receive the result from the method in the callback
     */
    void onResult(Object result);
}
