/* Stand-in for Google Mobile Ads (an ad service this build does not use): no ad ever loads or
 * shows. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
