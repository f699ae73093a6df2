package com.mivorio.dev802625.app1013187;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * @return whether this device or user may not set the wallpaper
     */
    public static boolean isWallpaperUnsupported() {
        // Uses the application context, so MivorioApplication must already have been created.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Before API 24 these checks are not made, and the wallpaper counts as supported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (!manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed());
    }

    /**
     * @return a chooser that shares a text naming the app and its store page
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text takes the app name and the package name as its format arguments.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
