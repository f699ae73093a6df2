/*
 * Stand-in for the ad network's banner ads: no ad network is reached here, so no ad ever fills a
 * layout.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout layout) {
    }

    public static void load(Activity activity, LinearLayout layout) {
    }

    public static void load(Activity activity, LinearLayout layout, AdConstants.AdPlacement placement) {
    }

    public static void update() {
    }

    public static void refresh() {
    }
}
