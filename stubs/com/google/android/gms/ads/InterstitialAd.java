/* Stand-in for Google Mobile Ads (an ad service this build does not use): no ad ever loads or
 * shows. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignored in this stub; the SDK throws if the ID is set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    // Loaded: never.
    public boolean isLoaded() {
        return false;
    }

    // Show: there is nothing to show.
    public void show() {
    }
}
