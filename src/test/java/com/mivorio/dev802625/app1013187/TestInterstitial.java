/*
 * Gives fixed answers to the interstitial checks: getState returns the constructor's state, every
 * readiness and showing check returns the shows flag, and closing does nothing.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;

/**
 * An interstitial whose state and showing the tests choose.
 */
class TestInterstitial extends InterstitialHelperBase {

    private final int state;
    private final boolean shows;

    TestInterstitial(int state, boolean shows) {
        this.state = state;
        this.shows = shows;
    }

    @Override
    protected boolean isReady() {
        return shows;
    }

    @Override
    protected boolean canShowOn(Activity activity) {
        return shows;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isLoaded() {
        return shows;
    }

    @Override
    protected boolean shouldShow() {
        return shows;
    }

    @Override
    protected void onAdClosed() {
    }
}
