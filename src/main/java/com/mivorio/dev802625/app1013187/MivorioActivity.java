package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the chosen theme, inflates the content and loads ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdsDisabled();

    protected abstract String getScreenName();

    /**
     * @return the app's activity class names, relative to the package
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void inflateContentView();

    /**
     * Empty here, so ads load only where a subclass overrides this.
     */
    public void loadAds() {
    }

    protected int getActivityTheme() {
        return ThemeIdResolver.resolveThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses call this after onCreate. Ads load only when shouldShowAds is true and ads aren't
     * disabled.
     */
    protected void setUpActivity() {
        inflateContentView();
        setTitle(getActivityTitle());
        if (shouldShowAds() && !isAdsDisabled()) {
            loadAds();
        }
    }

    public static class SettingsChecker {

        /**
         * @return whether ads of the given network are on; "none" turns them off
         */
        public boolean isEnabled(Context context, String adNetwork) {
            // Any network but "none" counts as enabled, and so does null.
            return !"none".equals(adNetwork);
        }
    }
}
