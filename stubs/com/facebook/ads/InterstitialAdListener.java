/* Stand-in for the Facebook Audience Network SDK (an ad service this build does not use): no ad
 * ever loads or shows. */
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void a(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
