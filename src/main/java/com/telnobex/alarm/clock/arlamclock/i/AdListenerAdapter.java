package com.telnobex.alarm.clock.arlamclock.i;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Only onAdLoaded() does anything: it makes the held view visible. Every other override is empty.
 */
public class AdListenerAdapter extends com.google.android.gms.ads.AdListener {
    private AdView adView;

    /**
     * context is accepted but not kept.
     */
    public AdListenerAdapter(Context context, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int i) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {
        this.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {

    }
}
