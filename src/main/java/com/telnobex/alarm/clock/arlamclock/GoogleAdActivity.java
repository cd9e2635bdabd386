package com.telnobex.alarm.clock.arlamclock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps a Google interstitial loaded. Subclasses can register one AdListener that is told of the
 * same callback after each reload.
 */
public class GoogleAdActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    AdListener adListener;

    /**
     * Loads an interstitial ad
     */
    private void loadAd() {
        // Create ad request.
        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // Add the test device ids to the ad's request object
        requestBuilder.addTestDevice("EC3EB00444C8C5C35852D66687F121A1");

        AdRequest adRequest = requestBuilder.build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    protected boolean setAdListener(AdListener adListener) {
        this.adListener = adListener;
        // This only stores the listener, and the result is always false.
        return false;
    }

    /**
     * Shows the interstitial when one is loaded, else does nothing. The listener is told when it
     * closes.
     */
    protected void showInterstitialAd(AdListener adListener) {
        setAdListener(adListener);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the interstitial and initialize it
        interstitialAd = new InterstitialAd(this);
        // The ad unit id must be set before the first loadAd below.
        interstitialAd.setAdUnitId(getString(R.string.id_interstitial_ads));

        // Create ad listener.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Reloads first, then forwards the callback to the registered listener, if any.
                loadAd();

                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });

        // Load ad
        loadAd();
    }
}
