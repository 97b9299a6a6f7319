/* Stand-in for the Facebook Audience Network SDK (an ad service this build does not use): no ad
 * ever loads or shows. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

// An empty banner: it takes no room.
public class AdView extends RelativeLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }
}
