package com.example.mideaoem.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the profile picture: a Bitmap as JPEG bytes, at full quality or compressed to the upload
 * size, and the bytes to a file.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * The largest picture uploaded, in bytes.
     */
    private static final int MAX_UPLOAD_BYTES = 100 * 1024;

    /**
     * Writes the bytes to path, making its folder when needed; a failed write is thrown to the
     * caller.
     */
    public static void saveImage(String path, byte[] data) throws IOException {
        File file = new File(path);
        File folder = file.getParentFile();
        // If the folder cannot be made, the FileOutputStream below throws instead.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close is only logged, so it cannot replace an exception from the
                    // write.
                    Log.e(TAG, "close " + path + " failed", e);
                }
            }
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 with no size limit; only compressImage2Bytes is bounded to the upload size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * JPEG bytes at the highest quality, in steps of 10, that stays within the upload size.
     */
    public static byte[] compressImage2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The loop stops at quality 10 even when the result is still too large, so it can exceed
        // MAX_UPLOAD_BYTES. For example, 180 KB at 100, 130 KB at 90 and 95 KB at 80 returns the
        // quality-80 bytes after three encodes.
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            quality -= 10;
            // Drops the previous attempt so the sizes do not add up.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
