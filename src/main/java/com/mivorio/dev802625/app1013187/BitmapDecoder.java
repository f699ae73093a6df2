package com.mivorio.dev802625.app1013187;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by powers of two to fit the bounds; a bound of 0 is no bound.
 */
public final class BitmapDecoder {

    /**
     * Read by isConfigured and the getters; decode takes its own bounds as parameters instead.
     */
    static int maxWidth = 0;
    static int maxHeight = 0;

    private BitmapDecoder() {
    }

    public static boolean isConfigured() {
        return maxWidth > 0 || maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * @return the bitmap, or null when the stream holds no image
     */
    public static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException {
        // The stream is read once and decoded twice: for the size, then for the pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bounds-only decoding leaves the size at -1 for data that is no image, so null is
        // returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // Doubles until both sides fit. For example, at 320 wide with maxWidth 100, 160 is still
        // too wide and 80 fits, so the sample size is 4.
        int sampleSize = 1;
        while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
