/*
 * Exercises the photo viewing activity under Robolectric, one test per behaviour: open builds the
 * activity at an optional start position, page fetches the fragment view at the pager's current
 * item, and sharedPhoto unwraps the share chooser to reach the image URI. The tests cover the
 * pages' text and image, the share and wallpaper actions in both the options and the long-press
 * menu, caption visibility across recreation and page changes, and how AspectRatioImageView sizes
 * itself. The wallpaper action needs the storage permission granted and LegacyMediaStore
 * registered before its item is clicked.
 */
package com.mivorio.dev802625.app1013187;

import static com.mivorio.dev802625.app1013187.TestSupport.PHOTOS;
import static com.mivorio.dev802625.app1013187.TestSupport.await;
import static com.mivorio.dev802625.app1013187.TestSupport.contextItem;
import static com.mivorio.dev802625.app1013187.TestSupport.wallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev802625.app1013187.TestSupport.LegacyMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /**
     * With -1 the "index_position" extra is left off, so the activity picks its own start page,
     * which the first test expects to be 0; setup() drives the activity through creation to
     * resumed so the pager already holds its pages.
     */
    private static ActivityController<Gallery211265_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery211265_Content.class);
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery211265_Content.class, intent).setup();
    }

    private static View page(Gallery211265_Content screen) {
        int position = screen.pager.getCurrentItem();
        // Asks the adapter for the fragment at the current position and takes its view, so what
        // the tests inspect follows whatever page the pager shows.
        return ((PhotoViewerFragment) screen.pagerAdapter.instantiateItem(screen.pager, position)).getView();
    }

    private static Uri sharedPhoto(Gallery211265_Content screen) {
        // getNextStartedActivity consumes the recorded intent, so each share must be read exactly
        // once and in the order the activities were started.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionFromTheGivenPosition() throws Exception {
        assertEquals(0, open(-1).get().pager.getCurrentItem());

        Gallery211265_Content screen = open(2).get();
        // Four photos, and index 2 is the third of them, which is the one titled "Blue".
        assertEquals(4, screen.pagerAdapter.getCount());
        assertEquals(2, screen.pager.getCurrentItem());
        View page = page(screen);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // The bitmap is decoded off the main thread and posted back, so the drawable is only there
        // after await has idled the looper.
        await(() -> photo.getDrawable() != null);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void optionsMenuSetsAndSharesTheCurrentPhotoAndHasNoCaptionsItem() throws Exception {
        // Index 3 is the last of the four pages; file names count from 1, so it is shared as
        // photo_4.jpg.
        Gallery211265_Content screen = open(3).get();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
        assertEquals(Uri.parse("content://com.mivorio.dev802625.app1013187.provider.FileAssetProvider/"
                + PHOTOS + "photo_4.jpg"), sharedPhoto(screen));

        // Both the permission and the path-aware media store must be in place before the click, or
        // the wallpaper file cannot be written and recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LegacyMediaStore media = LegacyMediaStore.register();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper));
        assertTrue(wallpaper("wallpaper.jpg").exists());
        // paths.get(0) is the first insert into the freshly registered store, so the saved file
        // must be the only image inserted.
        assertEquals(wallpaper("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));
        // The share intent was already consumed above, so the next started activity is the chooser
        // wrapping ACTION_ATTACH_DATA.
        Intent attach = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void noWallpaperItemWhereSettingTheWallpaperIsNotAllowed() {
        // Set before the activity opens, so the menu is built with the disallowed state while
        // share stays available.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery211265_Content screen = open(0).get();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
    }

    @Test
    public void longPressOnThePhotoOffersTheSameActions() {
        Gallery211265_Content screen = open(1).get();
        View photo = page(screen).findViewById(R.id.photo);
        assertNotNull(contextItem(photo, 1));
        // Group 3 is the item that shares; from page 1 that shares photo_2.jpg, the same
        // index-to-name offset as in the options menu.
        assertTrue(screen.onContextItemSelected(contextItem(photo, 3)));
        assertTrue(sharedPhoto(screen).toString().endsWith(PHOTOS + "photo_2.jpg"));
    }

    @Test
    public void captionStateIsKeptAcrossRecreationAndGivenToPagesAsTheyShow() {
        ActivityController<Gallery211265_Content> controller = open(0);
        View panel = page(controller.get()).findViewById(R.id.caption_panel);
        assertEquals(View.GONE, panel.getVisibility());
        // The captions item is not in the options menu, so a bare item with its id is handed to
        // onOptionsItemSelected directly.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // recreate() destroys and rebuilds the activity, so a visible panel on the new page shows
        // the caption state was saved and restored.
        controller.recreate();
        Gallery211265_Content screen = controller.get();
        assertEquals(View.VISIBLE, page(screen).findViewById(R.id.caption_panel).getVisibility());
        screen.pager.setCurrentItem(3);
        // Idling the main looper lets the pager create page 3, which must pick up the current
        // caption state when it appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(screen).findViewById(R.id.caption_panel).getVisibility());
    }

    private static int[] measure(String sides, double widthRatio, int width, int height) {
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        // The ancestor itself is never measured or laid out, so its size comes only from these
        // layout params.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.fixedSides, sides)
                        .addAttribute(R.attr.ratioAncestor, "@id/pager")
                        .addAttribute(R.attr.widthRatio, String.valueOf(widthRatio))
                        .build());
        ancestor.addView(view);
        // A 200x100 drawable gives a 2:1 ratio, from which each expected size in the test below
        // follows.
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(200);
        image.setIntrinsicHeight(100);
        view.setImageDrawable(image);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void aspectRatioImageViewScalesTheImageAsItsSidesAndAncestorSay() {
        // Fit inside: a 300x300 box with a 2:1 image gives 300 wide and 300/2 = 150 high; width
        // fixed gives the same from width 300; height fixed at 100 gives width 100*2 = 200.
        assertEquals("fit inside", "300x150", size(measure("width|height", 1.0, 300, 300)));
        assertEquals("width fixed", "300x150", size(measure("width", 1.0, 300, 500)));
        assertEquals("height fixed", "200x100", size(measure("height", 1.0, 500, 100)));
        // The ancestor is 400 wide, so half of it bounds the width at 200.
        assertEquals("ancestor bound", "200x100", size(measure("width|height", 0.5, 300, 300)));
    }

    /**
     * Joins width and height as "WxH" so a failed assertion shows both sides at once.
     */
    private static String size(int[] size) {
        return size[0] + "x" + size[1];
    }
}
