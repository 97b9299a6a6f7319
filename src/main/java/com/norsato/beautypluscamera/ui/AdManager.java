/*
 * Wraps Facebook and AdMob ad calls. It creates Facebook interstitials that either show as soon as
 * they load or are held in a field to be shown later, adds a Facebook banner to a RelativeLayout
 * aligned to its top or bottom edge, and loads an AdMob banner view passed in by the caller. The
 * preload path keeps its state in interstitialAd: preloadInterstitial must run, and that ad must
 * finish loading, before showPreloadedInterstitial shows anything. A second preload replaces the
 * ad being held. Every method catches exceptions, and only addBannerAd reports one, as a toast.
 */
package com.norsato.beautypluscamera.ui;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Advertisement management component ( Mainly for Facebook and Admob )
 */
public class AdManager {

    com.facebook.ads.InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd admobInterstitialAd = null;


    /**
     * Creates and loads the interstitial, with a listener that shows it from the first callback.
     */
    public void loadAndShowInterstitial(final Context context) {
        try {
            // Kept in a local variable rather than in interstitialAd, so showPreloadedInterstitial
            // can never show this ad.
            final InterstitialAd interstitial = new InterstitialAd(context, "");
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Show the ad
                    interstitial.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
            interstitial.loadAd();
        } catch (Exception e) {

        }

    }

    public void addBannerAd(final Context context, RelativeLayout parentLayout, boolean top) {

        try {
            // The view is added before its params are read, so that the RelativeLayout parent
            // supplies default RelativeLayout.LayoutParams for the cast below.
            AdView adView = new AdView(context, "", AdSize.BANNER_HEIGHT_50);
            parentLayout.addView(adView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            if (top) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // Setting the params again applies the added alignment rule and requests a new layout.
            adView.setLayoutParams(params);
        } catch (Exception e) {
            // A failure here reaches the user as a long toast showing the exception message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }


    public void loadAdmobBanner(com.google.android.gms.ads.AdView adView) {
        try {
            // Builds a default request with no extra settings and starts loading it into the given
            // view.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Stores and loads the interstitial so showPreloadedInterstitial can show it later.
     */
    public void preloadInterstitial(final Context context) {
        try {
            interstitialAd = new com.facebook.ads.InterstitialAd(context, "");
            // Every callback is ignored; readiness is checked later through isAdLoaded instead.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {

        }
    }

    public void showPreloadedInterstitial(Context c) {
        try {
            // Shows only when an interstitial exists and isAdLoaded() says it has loaded.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {

        }
    }
}
