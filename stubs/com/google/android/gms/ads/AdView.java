/* Stand-in for Google Mobile Ads (an ad service this build does not use): no ad ever loads or
 * shows. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// An empty banner, usable in layouts: it takes no room.
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Load: nothing loads.
    public void loadAd(AdRequest request) {
    }
}
