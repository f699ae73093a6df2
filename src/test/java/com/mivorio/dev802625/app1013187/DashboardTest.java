/*
 * Robolectric tests of the launcher Dashboard000 check its tiles, the tile launch through the
 * interstitial, the share menu and theme switching. They also check how the grid picks its column
 * count and lets go of its adapter. Most tests start a resumed dashboard through launch and
 * inspect its recycler.
 */
package com.mivorio.dev802625.app1013187;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Dashboard000 launch() {
        // setupActivity takes the activity through create, start, resume and becoming visible, so
        // the recycler has laid out its tiles.
        return Robolectric.setupActivity(Dashboard000.class);
    }

    private static RecyclerView recycler(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void showsATilePerSectionUnderTheAppName() {
        Dashboard000 dashboard = launch();
        assertEquals("Photo Gallery", dashboard.getTitle().toString());
        RecyclerView recycler = recycler(dashboard);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One section is configured, so there is exactly one tile, labelled with its activity's
        // label.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Photos", ((TextView) recycler.getChildAt(0)).getText().toString());
    }

    @Test
    public void tileStartsItsSectionAsTheInterstitialsPendingAction() {
        // The interstitial is a static shared by every test, so the previous one is restored in
        // finally even if an assertion fails.
        InterstitialHelperBase previous = ActivityLauncher.interstitial;
        TestInterstitial interstitial = new TestInterstitial(AdState.ON_SHOWN, true);
        ActivityLauncher.interstitial = interstitial;
        try {
            Dashboard000 dashboard = launch();
            recycler(dashboard).getChildAt(0).performClick();
            // With ON_SHOWN, the tap only queues the launch; nothing starts until the ad is
            // reported shown.
            assertNull(shadowOf(dashboard).getNextStartedActivity());

            interstitial.onAdShown();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Gallery211265.class.getName(), started.getComponent().getClassName());
        } finally {
            ActivityLauncher.interstitial = previous;
        }
    }

    @Test
    public void shareOffersATextNamingTheApp() {
        Dashboard000 dashboard = launch();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Photo Gallery") && text.contains(dashboard.getPackageName()));
    }

    @Test
    public void themeChoiceIsKeptAndThePhotoScreenUsesItsPinnedTwin() {
        ActivityController<Dashboard000> controller = Robolectric.buildActivity(Dashboard000.class).setup();
        Dashboard000 dashboard = controller.get();
        // With no stored choice, the theme without a background image is used.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, dashboard.getThemeResId());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.theme_background_image));
        // The menu item stores the choice and calls recreate. Idling the main looper lets the
        // recreation finish, after which the controller holds a new instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.DetailOverrides_UnpinnedWithBackgroundImage, controller.get().getThemeResId());
        assertNotSame(dashboard, controller.get());

        Gallery211265_Content photos = Robolectric.setupActivity(Gallery211265_Content.class);
        // The photo screen takes the pinned style that matches the stored background-image choice.
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, photos.getThemeResId());
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void gridFollowsTheReferenceWidthOnceTheRecyclerHasAWidth() {
        RecyclerView recycler = recycler(launch());
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        // 470 / 3 columns is closest to the reference 320 / 2.
        assertEquals(3, grid.getSpanCount());

        // Removing and re-adding the recycler runs detach and attach again; the span count must
        // still be three afterwards.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(3, grid.getSpanCount());
    }

    @Test
    public void gridKeepsTheRequestedColumnsAtTheReferenceWidth() {
        GridLayoutManager grid = (GridLayoutManager) recycler(launch()).getLayoutManager();
        // Under the default portrait qualifiers the width is the shorter side, so it equals the
        // reference width and the requested two columns stay.
        assertEquals(2, grid.getSpanCount());
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() {
        RecyclerView recycler = recycler(launch());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from its parent detaches it, and the detaching recycler clears its
        // adapter.
        assertNull(recycler.getAdapter());
    }
}
