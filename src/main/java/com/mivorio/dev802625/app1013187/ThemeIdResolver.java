package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

/**
 * Keeps the theme chosen from the dashboard's menu.
 */
public final class ThemeIdResolver {

    private static final String PREFERENCES = "theme";
    private static final String KEY_BACKGROUND_IMAGE = "background_image";

    private ThemeIdResolver() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return the chosen theme style; the one without a background image by default
     */
    public static int resolveThemeId(Activity activity) {
        // The photo screen uses a pinned style for the same choice instead of these.
        return preferences(activity).getBoolean(KEY_BACKGROUND_IMAGE, false)
                ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Stores the theme of a theme item and recreates the activity with it.
     * @return whether the item was a theme item
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        // Any other item is left for the caller to handle.
        if (id != R.id.theme_background_image && id != R.id.theme_no_image) {
            return false;
        }
        // apply writes to disk later but updates the stored value at once, so the recreated
        // activity reads the new choice.
        preferences(activity).edit().putBoolean(KEY_BACKGROUND_IMAGE, id == R.id.theme_background_image).apply();
        // Recreation is needed because the theme is set only in onCreate.
        activity.recreate();
        return true;
    }
}
