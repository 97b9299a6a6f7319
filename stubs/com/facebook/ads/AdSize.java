/* Stand-in for the Facebook Audience Network SDK (an ad service this build does not use): no ad
 * ever loads or shows. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
