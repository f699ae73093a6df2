/*
 * Configures the launcher screen. Its section classes come from the activity_000_classes array,
 * its title from app_name and its layout from dashboard_main. It keeps the action bar visible and
 * leaves ads enabled.
 */
package com.mivorio.dev802625.app1013187;

/**
 * The launcher: a tile for each section of the app.
 */
public class Dashboard000 extends DashboardActivity {

    private static MivorioActivity.SettingsChecker settingsChecker = new MivorioActivity.SettingsChecker();

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean isAdsDisabled() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Always false, because SettingsChecker.isEnabled returns false for "none".
     */
    @Override
    protected boolean shouldShowAds() {
        return settingsChecker.isEnabled(this, "none");
    }

    @Override
    protected void inflateContentView() {
        setContentView(R.layout.dashboard_main);
    }
}
