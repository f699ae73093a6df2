/*
 * Starts activities through the interstitial: start hands showInterstitial a Runnable that calls
 * startActivity, so the interstitial decides when the activity opens. Tests may swap the
 * package-visible static interstitial.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities as the pending action of the app's interstitial.
 */
public final class ActivityLauncher {

    static InterstitialHelperBase interstitial = new InterstitialHelper();

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        interstitial.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
