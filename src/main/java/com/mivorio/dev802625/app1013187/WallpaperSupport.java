package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.widget.Toast;

/**
 * How wallpapers are set: through the set-as chooser, and with the screens' own WallpaperManager
 * fallback when no app takes it.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    public static boolean useChooser() {
        return true;
    }

    public static boolean canHandleMissingChooser() {
        return false;
    }

    /**
     * Only tells the user; nothing is retried.
     */
    public static void handleMissingChooser(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
