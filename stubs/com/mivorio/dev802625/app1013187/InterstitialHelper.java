/*
 * Stand-in for the ad network's interstitial ads: no ad ever loads or shows, so every pending
 * action runs at once.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.IMMEDIATE;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean shouldShow() {
        return false;
    }

    @Override
    protected void onAdClosed() {
    }
}
