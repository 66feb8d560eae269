/*
 * Stand-in for the PermissionX library (com.permissionx.guolindev), whose served builds need a
 * newer androidx than this app's 1.0.0 and a view-binding artifact that no registry here serves.
 * init(activity).permissions(...).request(callback) asks the user for the permissions not yet
 * granted, through a fragment without a view added to the activity, and tells the callback which
 * were granted and which denied.
 */
package com.permissionx.guolindev;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionX {

    private static final String FRAGMENT_TAG = "PermissionX";

    private final FragmentActivity activity;
    private List<String> permissions = new ArrayList<>();

    private PermissionX(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionX init(FragmentActivity activity) {
        return new PermissionX(activity);
    }

    public PermissionX permissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public void request(RequestCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onResult(true, granted, denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.granted = granted;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(denied.toArray(new String[0]), 1);
    }

    /**
     * Receives the user's answer and removes itself.
     */
    public static class RequestFragment extends Fragment {
        private RequestCallback callback;
        private List<String> granted;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            if (callback == null) {
                // Recreated by the system after the request: its caller is gone.
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            callback.onResult(denied.isEmpty(), granted, denied);
        }
    }
}
