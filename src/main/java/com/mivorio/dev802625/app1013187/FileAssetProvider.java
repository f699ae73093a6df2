/*
 * A read-only ContentProvider that serves files from the app's assets folder, where the URI path
 * without its leading slash is the asset path. openAssetFile and openTypedAssetFile open the asset
 * through AssetManager.openFd and throw FileNotFoundException with a localized message on failure.
 * query returns a one-row cursor with the name, the size when it is known, the type and a data
 * column. Every URI is reported as image/jpeg, and insert, delete and update change nothing.
 */
package com.mivorio.dev802625.app1013187;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every open and query call depends on it.
     */
    private AssetManager assets;

    /**
     * Static, so the message is built from the application context rather than the provider's own
     * context.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Removes the leading slash from the URI path to get the path relative to the assets folder;
     * null when the URI has no path.
     */
    private static String assetPath(final Uri uri) {
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No deletions
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No inserts
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String path = assetPath(uri);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd throws IOException for assets it cannot expose as a descriptor, such as
            // compressed ones. That error and a missing asset both end in the
            // FileNotFoundException below.
            return assets.openFd(path);
        } catch (IOException e) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are ignored.
        final String path = assetPath(uri);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        } catch (IOException e) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The size stays 0 when the path is missing or the asset cannot be opened; errors while
        // closing are ignored.
        long assetSize = 0;
        final String path = assetPath(uri);
        if (path != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    assetSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {

                    }
                }
            } catch (IOException e) {

            }
        }

        // A size of 0 drops the SIZE column entirely instead of reporting 0, so empty assets also
        // omit it. Example: the path "/images/a.jpg" opens asset "images/a.jpg" and reports the
        // name "a.jpg".
        final String[] columns = (assetSize == 0) ? new String[]{
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        } : new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };
        MatrixCursor cursor = new MatrixCursor(columns);

        // The DATA column holds the last path segment, not a filesystem path.
        cursor.addRow((assetSize == 0) ? new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[]{
                uri.getLastPathSegment(),
                assetSize,
                "image/jpeg",
                uri.getLastPathSegment()
        });

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No updates; returns 0 rows affected.
        return 0;
    }
}
