package com.telnobex.alarm.clock.arlamclock.i;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Only d() does anything: it makes the held view visible. Every other override is empty.
 */
public class AdListenerAdapter extends com.google.android.gms.ads.b_2 {
    private AdView adView;

    /**
     * context is accepted but not kept.
     */
    public AdListenerAdapter(Context context, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        this.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void e() {

    }
}
