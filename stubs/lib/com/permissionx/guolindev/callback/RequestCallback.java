/*
 * Stand-in for the PermissionX library (com.permissionx.guolindev), whose served builds need a
 * newer androidx than this app's 1.0.0 and a view-binding artifact that no registry here serves:
 * told the outcome of a permission request.
 */
package com.permissionx.guolindev.callback;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
