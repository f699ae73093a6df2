package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayHelper {

    private DisplayHelper() {
    }

    /**
     * @return whether the display is wider than its reference width, as in landscape
     */
    public static boolean useAdaptiveColumns(Context context) {
        // In portrait the width is the shorter side, so this is false. For example, 800x480 gives
        // true, and a square display gives false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }

    /**
     * @return the display's shorter side in pixels
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
