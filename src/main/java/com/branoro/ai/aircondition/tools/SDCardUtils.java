package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text logs into the app's folder on external storage ("log" under its external files
 * directory, or under its internal files directory when no external storage is mounted).
 */
public class SDCardUtils {
    private static final String TAG = "SDCardUtils";

    /**
     * Lazily created singleton. initUtils must run once before anything is logged.
     */
    private static SDCardUtils sInstance;

    private File mLogDir;

    private SDCardUtils() {
    }

    public static synchronized SDCardUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SDCardUtils();
        }
        return sInstance;
    }

    public void initUtils(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. The internal files
        // directory is used instead.
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        mLogDir = dir;
    }

    /**
     * Appends one line to the named file; nothing is written before initUtils has run.
     */
    public synchronized void writeLog(String fileName, String content) {
        if (mLogDir == null) {
            return;
        }
        // The folder is checked on every write, so it is recreated if it has been removed.
        if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            Log.w(TAG, "cannot create " + mLogDir);
            return;
        }
        FileWriter writer = null;
        try {
            // The file is opened in append mode, written and closed on every call. Each call adds
            // exactly one line, ended by CRLF.
            writer = new FileWriter(new File(mLogDir, fileName), true);
            writer.write(content + "\r\n");
        } catch (IOException e) {
            Log.w(TAG, "writeLog " + fileName, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
