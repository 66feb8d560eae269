/*
 * Both entry points read the EXIF orientation, turn it into degrees with readPictureDegree, rotate
 * the decoded bitmap with a matrix and write it with save. The Uri form always writes a new file,
 * while the path form rewrites its file only when a rotation is needed. Either way an IOException
 * is logged and the path is still returned.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns photos upright: a photo whose EXIF data says it was taken rotated is rotated back and
 * saved as JPEG.
 */
public class PhotoBitmapUtils {

    private static final String TAG = "PhotoBitmapUtils";

    /**
     * Copies the picked image into the file at path, upright, and returns path.
     */
    public static String amendRotatePhoto(Uri uri, String path, Context context) {
        try {
            // The image is opened twice because reading EXIF consumes the first stream; the second
            // stream is decoded from the start.
            InputStream exifStream = context.getContentResolver().openInputStream(uri);
            int degree = readPictureDegree(new ExifInterface(exifStream));
            exifStream.close();
            InputStream bitmapStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
            bitmapStream.close();
            // Saved even when no rotation is needed, so path gets a JPEG copy of the picked image
            // unless an exception stops it.
            save(rotate(bitmap, degree), path);
        } catch (IOException e) {
            Log.e(TAG, "amendRotatePhoto " + uri, e);
        }
        return path;
    }

    /**
     * Turns the photo in the file at path upright in place and returns path.
     */
    public static String amendRotatePhoto(String path, Context context) {
        try {
            int degree = readPictureDegree(new ExifInterface(path));
            if (degree != 0) {
                save(rotate(BitmapFactory.decodeFile(path), degree), path);
            }
        } catch (IOException e) {
            Log.e(TAG, "amendRotatePhoto " + path, e);
        }
        return path;
    }

    private static int readPictureDegree(ExifInterface exif) {
        // Mirrored or transposed orientations, and a missing tag, fall to the default and give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the result. A 90 or 270 turn swaps the sides, so 4000 by 3000
        // becomes 3000 by 4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void save(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        // JPEG at quality 90 replaces any file already at path.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
