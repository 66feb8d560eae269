package com.branoro.ai.aircondition.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the app's jobs, asked for only where not yet granted; the answer comes
 * back to the activity's onRequestPermissionsResult under the request code.
 */
public class PermissionUtils {

    private static final int REQUEST_ALL = 100;
    private static final int REQUEST_NETWORK = 101;
    private static final int REQUEST_LOCATION = 102;
    private static final int REQUEST_STORAGE = 103;

    private static final String[] NETWORK = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Location (to read Wi-Fi names), storage and camera, asked for together.
     */
    public static void requestAllPermission(Activity activity) {
        checkAndRequestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_ALL);
    }

    public static void requestNetWorkPermission(Activity activity) {
        checkAndRequestPermission(activity, NETWORK, REQUEST_NETWORK);
    }

    public static void requestLocationPermission(Activity activity) {
        checkAndRequestPermission(activity, LOCATION, REQUEST_LOCATION);
    }

    public static void requestStoragePermission(Activity activity) {
        checkAndRequestPermission(activity, STORAGE, REQUEST_STORAGE);
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for those of the permissions that are not granted; the context must be an activity.
     */
    public static void checkAndRequestPermission(Context context, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Opens the camera to take a photo into the file; the result comes back under requestCode.
     */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(captureIntent(activity, file), requestCode);
    }

    public static void startActionCapture(Fragment fragment, File file, int requestCode) {
        fragment.startActivityForResult(captureIntent(fragment.getActivity(), file), requestCode);
    }

    /**
     * The camera gets the file through the app's FileProvider, with leave to write it; a file URI
     * may not leave the app.
     */
    private static Intent captureIntent(Context context, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
