/*
 * Decodes image files at reduced size to limit memory use. It also shrinks a photo in place by
 * decoding it sampled down and overwriting the same file with a JPEG.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * This bounds both sides; sampling stops before either side would fall below it, so a larger
     * source keeps at least this size.
     */
    private static final int MAX_SIZE = 1280;

    /**
     * Shrinks the photo at path (longest side about 1280 px, JPEG 80) and writes it back to the
     * same file, without adding it to the gallery. Returns the path.
     */
    public static String compressBitmapNotSaveAlbum(String path, Activity activity) {
        Bitmap bitmap = getSmallBitmap(path, MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            // A file that cannot be decoded is left untouched and its path is returned.
            return path;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream empties the file, which is why the bitmap has to be fully decoded
            // in memory before this point.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e("BitmapUtils", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("BitmapUtils", e.toString());
                }
            }
            // Recycled in finally so the pixels are freed on both success and failure; the bitmap
            // must not be used afterwards.
            bitmap.recycle();
        }
        return path;
    }

    /**
     * Decodes the file sampled down to about reqWidth x reqHeight.
     */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles while both halved sides still meet the request. For 4000x3000 with 1280x1280
        // this gives 2 (2000x1500), since 4 would give 1000x750. If the bounds cannot be read the
        // loop never runs.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
