/*
 * Robolectric tests of the photo index Gallery211265 cover thumbnail loading through BitmapLoader
 * and ImageLoadTask, and the tap that opens the photo screen. They also cover the long-press
 * wallpaper and share actions, the FileAssetProvider content provider and how BitmapDecoder sizes
 * images. Before each test, openIndex starts a fresh resumed index and keeps its RecyclerView in
 * grid. longPress builds a context item for a tile and a group and requires the activity to handle
 * it.
 */
package com.mivorio.dev802625.app1013187;

import static com.mivorio.dev802625.app1013187.TestSupport.PHOTOS;
import static com.mivorio.dev802625.app1013187.TestSupport.wallpaper;
import static com.mivorio.dev802625.app1013187.TestSupport.await;
import static com.mivorio.dev802625.app1013187.TestSupport.contextItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mivorio.dev802625.app1013187.TestSupport.LegacyMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * The permission list handed back with each simulated permission result, and granted up front
     * where a test skips the request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The provider URI the share action is expected to produce for the tile at position 1: the
     * provider authority followed by the asset path.
     */
    private static final String SHARED_URI =
            "content://com.mivorio.dev802625.app1013187.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg";

    private Gallery211265 index;
    private RecyclerView grid;

    @Before
    public void openIndex() {
        index = Robolectric.setupActivity(Gallery211265.class);
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static byte[] asset(String path) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        // Relies on available() giving the full asset length; the assertion fails if a single read
        // returns fewer bytes.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        return bytes;
    }

    private void longPress(int position, int group) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        // The group selects the action, and assertTrue requires onContextItemSelected to report
        // the item as handled.
        assertTrue(index.onContextItemSelected(contextItem(item, group)));
    }

    @Test
    public void gridBindsEachThumbnailFromTheAssetsThenFromTheCache() throws Exception {
        assertEquals(4, grid.getAdapter().getItemCount());
        // Loads finish asynchronously, so the test waits until all four thumbnails have a
        // drawable.
        await(() -> {
            for (int i = 0; i < 4; i++) {
                if (thumbnail(i).getDrawable() == null) return false;
            }
            return true;
        });
        Bitmap first = ((BitmapDrawable) thumbnail(1).getDrawable()).getBitmap();
        assertEquals(96, first.getWidth());
        // ImageLoadTask clears the tag once it sets the image, so a null tag shows the load was
        // applied.
        assertNull(thumbnail(1).getTag());

        grid.getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding the same position yields the very same Bitmap instance, so the second bind
        // came from the cache and was not decoded again.
        assertSame(first, ((BitmapDrawable) thumbnail(1).getDrawable()).getBitmap());
    }

    @Test
    public void aLoadQueuedAsTheWorkerRunsOutOfWorkIsStillDecoded() throws Exception {
        // Repeated 200 times with a fresh loader each time, to exercise the moment when the worker
        // finishes the first load just as the second is queued.
        for (int i = 0; i < 200; i++) {
            BitmapLoader loader = BitmapLoader.create(index);
            List<BitmapDrawable> loaded = new ArrayList<>();
            // A null result means the drawable arrives later through the callback. Idling the main
            // looper lets that delivery happen.
            assertNull(loader.load(PHOTOS + "thumb_1.jpg", loaded::add));
            while (loaded.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(loader.load(PHOTOS + "thumb_2.jpg", loaded::add));
            await(() -> loaded.size() == 2);
        }
    }

    @Test
    public void aLoadThatArrivesAfterTheViewWasReboundIsDropped() {
        ImageView view = new ImageView(index);
        view.setTag(PHOTOS + "thumb_2.jpg");
        // The view's tag already names a newer path, so the result for thumb_1 is dropped: no
        // drawable is set and the tag stays.
        new ImageLoadTask(view, PHOTOS + "thumb_1.jpg").onLoaded(new BitmapDrawable(index.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals(PHOTOS + "thumb_2.jpg", view.getTag());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPosition() {
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery211265_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksPermissionThenCopiesThePhotoAndOffersSetAs() throws Exception {
        longPress(1, Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER);
        // Without the permission, the action only asks for it. Robolectric records that request as
        // an ACTION_REQUEST_PERMISSIONS activity start.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // The media scanner has found wallpaper.jpg already; wallpaper1.jpg is inserted.
        LegacyMediaStore.register().paths.add(wallpaper("wallpaper.jpg").getAbsolutePath());
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            // Each grant copies photo_2.jpg, the asset behind position 1, to a new file:
            // wallpaper.jpg first, then wallpaper1.jpg.
            index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
            assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), Files.readAllBytes(wallpaper(name).toPath()));
            Intent chooser = shadowOf(index).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The expected media id is the name length minus 13. "wallpaper.jpg" has 13
            // characters, giving id 0 for the scanned file; "wallpaper1.jpg" has 14, giving id 1
            // for the inserted one.
            assertEquals("content://media/external/images/media/" + (name.length() - 13), attach.getData().toString());
        }
        // The first broadcast the app sent asks the media scanner to scan a file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedPermissionSetsNothing() {
        longPress(1, Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER);
        shadowOf(index).getNextStartedActivity();
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(wallpaper("wallpaper.jpg").exists());
    }

    @Test
    public void withNoAppToSetItTheWallpaperManagerTakesThePhoto() throws Exception {
        // The permission is granted beforehand, so the long press goes straight to setting the
        // wallpaper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent. The
        // set-as chooser so finds no taker, and the screen falls back to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LegacyMediaStore.register();
        longPress(3, Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast is checked only after the wallpaper-changed broadcast is sent and the main
        // looper is idled to deliver it.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePhotoThroughTheProvider() {
        longPress(1, Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_SHARE);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra must be the provider URI rather than a file path, so a receiver reads
        // the photo through FileAssetProvider.
        assertEquals(Uri.parse(SHARED_URI), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheSharedAsset() throws Exception {
        ContentResolver resolver = index.getContentResolver();
        Uri uri = Uri.parse(SHARED_URI);
        InputStream in = resolver.openInputStream(uri);
        byte[] expected = asset(PHOTOS + "photo_2.jpg");
        byte[] served = new byte[expected.length];
        assertEquals(expected.length, in.read(served));
        in.close();
        assertArrayEquals(expected, served);

        assertEquals("image/jpeg", resolver.getType(uri));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        cursor.close();
    }

    @Test
    public void providerRefusesAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev802625.app1013187.provider.FileAssetProvider/none.jpg");
        try {
            index.getContentResolver().openInputStream(missing);
            // AssertionError is not a FileNotFoundException, so it escapes the catch and fails the
            // test whenever the open succeeds.
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void decoderHalvesUntilTheImageFitsAndRefusesWhatIsNoImage() throws Exception {
        Bitmap photo = BitmapDecoder.decode(index.getAssets().open(PHOTOS + "photo_1.jpg"), 100, 0);
        // With the width capped at 100 and the height unbounded, the sample size doubles until the
        // width divided by it is 100 or less. The decoded width comes out at 80.
        assertEquals(80, photo.getWidth());
        // Turning off invalid data makes the shadow reject the three bytes, so no size is found
        // and decode returns null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream(new byte[] {1, 2, 3}), 0, 0));
    }
}
