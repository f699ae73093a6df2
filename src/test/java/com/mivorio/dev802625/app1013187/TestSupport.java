/*
 * Gives the tests the paths where photos and saved wallpapers are expected, a MediaStore provider
 * that records inserted image paths for checking, a wait that pumps the main looper while
 * background loads finish, and a lookup of context menu items by group.
 */
package com.mivorio.dev802625.app1013187;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

final class TestSupport {

    /**
     * Prefix of the photo assets; tests append photo_N.jpg to it, and it also forms the tail of
     * the content URIs that are shared.
     */
    static final String PHOTOS = "Gallery211265/gallery_1013187_802625_211265/";

    /**
     * Files land in a "Kakaroto Wallpapers" folder under the public Pictures directory.
     */
    static File wallpaper(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Kakaroto Wallpapers/" + name);
    }

    private TestSupport() {
    }

    /**
     * MediaStore as an app that targets SDK 25 has it: images are found and inserted by their
     * path. Robolectric's own media provider refuses paths, as it does for newer targets.
     */
    static final class LegacyMediaStore extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        /**
         * Each call registers a new, empty store for the MediaStore authority, so it must run
         * before the code that saves the wallpaper.
         */
        static LegacyMediaStore register() {
            LegacyMediaStore store = new LegacyMediaStore();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // The path is read as the first selection argument; a recorded path yields one row
            // whose _ID is its index, an unknown path yields an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list index, so the first insert returns uri/0; a duplicate path is
            // appended again, while query keeps returning its first index.
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds, as background loads post back to it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds; a condition that already holds returns at once without idling
        // the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets the background thread finish before idling runs whatever it
            // posted to the main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The item of the given group in the context menu that a long press on the view opens. */
    static MenuItem contextItem(View view, int group) {
        // The view fills this menu through its own context menu creation, and the first item with
        // a matching group is returned.
        ContextMenu menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }
}
