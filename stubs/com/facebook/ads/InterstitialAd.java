/* Stand-in for the Facebook Audience Network SDK (an ad service this build does not use): no ad
 * ever loads or shows. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    // Nothing loads, so the listener is never called.
    public void setAdListener(InterstitialAdListener listener) {
    }

    // Load: no ad server is reached, so nothing loads.
    public void loadAd() {
    }

    // Loaded: never.
    public boolean isAdLoaded() {
        return false;
    }

    // Show: there is nothing to show.
    public boolean show() {
        return false;
    }
}
