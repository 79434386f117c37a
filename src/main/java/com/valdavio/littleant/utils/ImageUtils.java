/*
 * Compresses a bitmap into an in-memory byte array, either returned as is or wrapped in a stream.
 * The two short stream methods fix the format to JPEG and pass on to the three-argument one, which
 * does the work.
 */
package com.valdavio.littleant.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmaps to bytes for saving and uploading.
 */
public class ImageUtils {

    /** PNG bytes of the bitmap. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** JPEG at quality 100. */
    public static InputStream bitmap2InputStream(Bitmap bitmap) {
        return bitmap2InputStream(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /** JPEG at the given quality. */
    public static InputStream bitmap2InputStream(Bitmap bitmap, int quality) {
        return bitmap2InputStream(bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * The whole image is encoded before the stream is returned; the stream reads from a copy in
     * memory, so closing it is not required.
     */
    public static InputStream bitmap2InputStream(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
