package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its method
 * signatures; SDK 35's android-all lacks it, and without it WallpaperManager can't be loaded.
 */
public final class WallpaperDescription {
}
