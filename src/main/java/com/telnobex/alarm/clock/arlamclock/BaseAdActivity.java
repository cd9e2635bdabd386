/*
 * On creation, initializes the Audience Network SDK, builds an interstitial from the
 * fb_interstitial_ad_id string resource, attaches a listener that mostly logs, and starts the
 * first load. When the user dismisses a shown interstitial, the listener loads a fresh one and
 * then forwards the dismissal to interstitialListener, which subclasses may set. onDestroy
 * releases the optional banner and the interstitial before handing off to the superclass.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Base activity that loads a facebook interstitial ad
 * whenever the activity is created
 */
public class BaseAdActivity extends AppCompatActivity {

    private final String tag = BaseAdActivity.class.getSimpleName();

    /**
     * Created in onCreate, so a subclass that reaches it before calling super.onCreate finds it
     * null.
     */
    private InterstitialAd interstitialAd;

    AdView adView;
    /**
     * Optional hook for subclasses; only its onInterstitialDismissed is called, after the reload
     * below has been started.
     */
    InterstitialAdListener interstitialListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the first ad object is created and loaded below.
        AudienceNetworkAds.initialize(this);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad_id));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(tag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(tag, "Interstitial ad dismissed.");
                // Reloading on dismissal keeps a new interstitial on hand for the next time one is
                // shown.
                interstitialAd.loadAd();
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(tag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(tag, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {

        // adView is never assigned in this class, so it is null unless a subclass sets it.
        if (adView != null) {
            adView.destroy();
        }
        interstitialAd.destroy();

        super.onDestroy();
    }
}
