/*
 * An abstract base activity for dashboard screens, where subclasses decide whether to hide the
 * action bar and whether to show a content ad. When the bar is shown, onCreate finds this
 * activity's position in the getActivityClasses list, then attaches and refreshes the ad banner.
 * The options menu adds a share item that starts a share intent. Other items go to ThemeIdResolver
 * and then to the superclass.
 */
package com.mivorio.dev802625.app1013187;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity
        extends MivorioRecyclerActivity {

    /**
     * -1 means the activity was not found in the list or the lookup was skipped because the action
     * bar is hidden.
     */
    int activeIndex = -1;
    private ImageView backgroundImage;
    
    protected abstract boolean isActionBarHidden();

    protected abstract boolean showsContentAd();

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (isActionBarHidden()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (activeIndex == -1) {
            int index = 0;
            final String[] classNames = getActivityClasses();
            final String currentClassName = getClass().getName();
            final String packagePrefix = getPackageName() + ".";
            // Entries are matched as names relative to the package, so the package name plus "."
            // must equal the fully qualified class name. If the loop ends without a match, index
            // equals the array length and is reset to -1.
            for (String className : classNames) {
                if (currentClassName.equals(packagePrefix + className)) break;

                ++index;
            }
            if (index >= classNames.length) {
                index = -1;
            }
            activeIndex = index;
        }
        
        if (showsContentAd()) {
            AdBanner.attach(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
        
        // Runs whether or not a banner was attached in this activity.
        AdBanner.update();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the menu resource is inflated, and it is always
        // shown in the action bar with an icon.
        MenuItem mi = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (mi != null) {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mi.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            Intent intent = DeviceCapabilities.createShareIntent(this);
            startActivity(intent);
            return true;
        } else {
            // Order matters: share is checked first, then ThemeIdResolver, then the superclass.
            // The method returns true if any of them handled the item.
            if (!ThemeIdResolver.handleOptionsItem(this, item)) {
                if (super.onOptionsItemSelected(item)) {
                    return true;
                }
            } else {
                return true;
            }

            return false;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

}
